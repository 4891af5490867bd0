/*
 * Resolves model and emulation for a USB device port from the USB product name, using the device
 * held by the port or else one found by identifier.
 */
package printer.model

import app.usb.discovery.UsbPrinterDiscovery
import printer.sdk.core.port.UsbDevicePort
import app.util.getEmulation
import android.content.Context
import com.starmicronics.stario10.StarIO10NotFoundException
import com.starmicronics.stario10.log.Logger

class UsbDeviceModelConnector(override val port: UsbDevicePort, val context: Context) : ModelConnector(port) {
    override fun connect(portNumber: Int) {
        val device = port.device ?: UsbPrinterDiscovery.findDevice(
            port.identifier,
            context
        )

        // A missing product name counts as not found here, because findModelByProductName would
        // otherwise quietly return StarPrinterModel.Unknown for null.
        if (device == null || device.productName == null) {
            val e = StarIO10NotFoundException("Device not found.")

            Logger.get(this).log { e }
            throw e
        }

        model = PrinterModelInfo.lookup.findModelByProductName(device.productName)
        emulation = model.getEmulation()
    }
}
