package printer.sdk.core.port

import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbDevice
import com.starmicronics.stario10.printerinformation.StarNicInformation

/**
 * Where a printer is reached; each port may already hold what was found out about it.
 */
sealed class Port

/**
 * The information is optional; when given, a connector can tell the model without any reply from
 * the address.
 */
class NicPort(val address: String, val nicInformation: StarNicInformation? = null) : Port()

class UsbDevicePort(val identifier: String, val device: UsbDevice? = null) : Port()

class AccessoryPort(val identifier: String, val accessory: UsbAccessory? = null) : Port()
