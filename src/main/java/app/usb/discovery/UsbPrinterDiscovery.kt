/*
 * Finds attached USB devices that have at least one interface and vendor ID 0x519, and turns each
 * one into a StarPrinter for a discovery callback. discover scans the USB manager in passes 10 ms
 * apart, reporting every matching device on each pass. It stops after one pass only when
 * options.finishWhenDone is set. createPrinter requests permission before reading the serial
 * number, which becomes the connection identifier, with the device name as fallback. The companion
 * object applies the same filter to resolve such an identifier back to a UsbDevice.
 */
package app.usb.discovery

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import app.usb.util.DiscoveryOptions
import app.usb.util.UsbPermissionHelper
import app.util.getEmulation
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10IllegalHostDeviceStateException
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.StarPrinterInformation
import com.starmicronics.stario10.log.Logger
import com.starmicronics.stario10.printerinformation.UsbDeviceInformation
import kotlinx.coroutines.delay
import printer.model.PrinterModelInfo

/**
 * Discovers for USB connection printers.
 *
 * Printers can be discovered by discover().
 */
class UsbPrinterDiscovery(context: Context
): BasePrinterDiscovery(context) {
    /**
     * Throws, after logging, when the system offers no USB service, so callers can check before
     * discover casts that service to UsbManager.
     */
    override fun checkUsbAvailable() {
        val usbUnavailableException = when (context.getSystemService(Context.USB_SERVICE)) {
            null -> StarIO10IllegalHostDeviceStateException(
                "USB unavailable.",
                StarIO10ErrorCode.UsbUnavailable
            )
            else -> null
        }
        if (usbUnavailableException != null) {
            Logger.get(this).log { usbUnavailableException }
            throw usbUnavailableException
        }
    }

    override suspend fun discover(
        callback: StarDeviceDiscoveryManager.Callback,
        options: DiscoveryOptions
    ) {

        // The list is rebuilt on every pass, so a device that stays attached is reported again on
        // each pass unless finishWhenDone ends the loop.
        while (true) {
            val discoveredUsbDeviceList = ArrayList<UsbDevice>()

            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            for (usbDevice in usbManager.deviceList.values) {
                if (usbDevice == null) continue

                if (usbDevice.interfaceCount == 0) continue
                // Devices with no interfaces or with any other vendor ID are skipped.
                if (usbDevice.vendorId != 0x519) continue

                discoveredUsbDeviceList.add(usbDevice)
            }

            for (usbDevice in discoveredUsbDeviceList) {
                // A SecurityException skips only this device; the rest of the pass is still
                // reported.
                try {
                    callback.onPrinterFound(createPrinter(usbDevice))
                } catch (e: SecurityException) {
                    // e.g. user denies permission
                }
            }

            if (options.finishWhenDone) {
                callback.onDiscoveryFinished()
                break
            }

            // delay suspends without blocking a thread and is cancellable, so cancelling the
            // coroutine is what ends the loop when finishWhenDone is false.
            delay(10L)
        }
    }

    fun createPrinter(usbDevice: UsbDevice): StarPrinter {
        val connectionSettings = StarConnectionSettings()
        connectionSettings.interfaceType = InterfaceType.Usb
        val printerInformation = StarPrinterInformation()

        printerInformation.usbDeviceInformation = UsbDeviceInformation(usbDevice)

        // From Android Q on, reading serialNumber without permission throws SecurityException, so
        // permission is requested first; discover catches that exception if it is still thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UsbPermissionHelper(context, 5000).requestPermission(usbDevice)
        }

        val serialNumber = usbDevice.serialNumber

        // Example: a serial "A1" sets both the identifier and usbSerialNumber to "A1"; with a null
        // serial the identifier falls back to deviceName and usbSerialNumber is left unset.
        when (serialNumber != null) {
            true -> {
                connectionSettings.identifier = serialNumber
                printerInformation.connectionIdentifier.usbSerialNumber = serialNumber
            }
            false -> connectionSettings.identifier = usbDevice.deviceName
        }

        // A missing product name is looked up as the empty string rather than null.
        val productName = usbDevice.productName ?: ""

        printerInformation.model = PrinterModelInfo.lookup.findModelByProductName(productName)

        printerInformation.emulation = printerInformation.model.getEmulation()

        return StarPrinter(printerInformation, connectionSettings, context)
    }

    companion object UsbDeviceLookup {
        /**
         * Returns the first listed device that matches, or null if none does. The literal
         * "FirstFoundDevice__DefinedByStar" matches whichever device is listed first. Any other
         * identifier must equal the device name or the serial number.
         */
        fun findDevice(identifier: String, context: Context): UsbDevice? {
            for (usbDevice in listDevices(context)) {
                // The serial is read, and permission may be requested, for each device checked,
                // even one that would already match by name.
                val serialNumber = readSerialNumber(usbDevice, context)

                if (
                    "FirstFoundDevice__DefinedByStar" == identifier ||
                    identifier == usbDevice.deviceName ||
                    (serialNumber != null && identifier == serialNumber)
                ) {
                    return usbDevice
                }
            }

            return null
        }

        fun readSerialNumber(usbDevice: UsbDevice, context: Context): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                UsbPermissionHelper(context, 5000).requestPermission(usbDevice)
            }

            return usbDevice.serialNumber
        }

        /**
         * Applies the same filter as discover, but takes a single snapshot without polling.
         */
        fun listDevices(context: Context): List<UsbDevice> {
            val discoveredUsbDeviceList = mutableListOf<UsbDevice>()

            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            for (usbDevice in usbManager.deviceList.values) {
                if (usbDevice == null) continue

                if (usbDevice.interfaceCount == 0) continue
                if (usbDevice.vendorId != 0x519) continue

                discoveredUsbDeviceList.add(usbDevice)
            }

            return discoveredUsbDeviceList
        }
    }
}
