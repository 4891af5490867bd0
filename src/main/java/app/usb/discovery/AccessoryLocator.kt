/*
 * Reports each USB accessory that is attached to the host as a StarPrinter. discover gets the
 * accessory list from the shared AccessoryLookup and turns each accessory into a printer with
 * createPrinter. Each printer goes straight to the callback, and the pass ends only when
 * finishWhenDone is set. BasePrinterDiscovery runs discover on a coroutine and calls
 * checkUsbAvailable first. A printer's model comes from the accessory's model text, and its
 * emulation comes from that model.
 */
package app.usb.discovery

import android.content.Context
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import app.usb.util.DiscoveryOptions
import app.util.getEmulation
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10IllegalHostDeviceStateException
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.StarPrinterInformation
import com.starmicronics.stario10.printerinformation.UsbAccessoryInformation
import printer.model.PrinterModelInfo

/**
 * Discovers printers attached as USB accessories.
 */
class AccessoryLocator(context: Context) : BasePrinterDiscovery(context) {

    /**
     * Throws UsbUnavailable when the host gives no USB service, so startDiscovery fails before any
     * pass begins.
     */
    override fun checkUsbAvailable() {
        context.getSystemService(Context.USB_SERVICE)
            ?: throw StarIO10IllegalHostDeviceStateException("USB unavailable.", StarIO10ErrorCode.UsbUnavailable)
    }

    override suspend fun discover(callback: StarDeviceDiscoveryManager.Callback, options: DiscoveryOptions) {
        for (accessory in lookup.listAccessories(context)) {
            callback.onPrinterFound(createPrinter(accessory))
        }

        // Without finishWhenDone, this pass never reports its own end.
        if (options.finishWhenDone) {
            callback.onDiscoveryFinished()
        }
    }

    fun createPrinter(accessory: UsbAccessory): StarPrinter {
        val connectionSettings = StarConnectionSettings(interfaceType = InterfaceType.UsbAccessory)
        // Without a serial, the identifier keeps whatever StarConnectionSettings gave it.
        accessory.serial?.let { connectionSettings.identifier = it }

        val printerInformation = StarPrinterInformation()
        printerInformation.usbAccessoryInformation = UsbAccessoryInformation(accessory)
        // The model is looked up by the accessory's model name, and the emulation is then derived
        // from that model.
        printerInformation.model = PrinterModelInfo.lookup.findModelByModelName(accessory.model)
        printerInformation.emulation = printerInformation.model.getEmulation()

        return StarPrinter(printerInformation, connectionSettings, context)
    }

    class AccessoryLookup {
        /**
         * The accessory with that serial, or the first one for the default identifier, as
         * UsbPrinterDiscovery.findDevice does.
         */
        fun findAccessory(identifier: String, context: Context): UsbAccessory? =
            listAccessories(context).firstOrNull {
                "FirstFoundDevice__DefinedByStar" == identifier || identifier == it.serial
            }

        /**
         * Returns an empty list when UsbManager reports no accessory list.
         */
        fun listAccessories(context: Context): List<UsbAccessory> {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            return usbManager.accessoryList?.toList() ?: emptyList()
        }
    }

    companion object {
        /**
         * The lookup has no fields, so all instances share one.
         */
        val lookup = AccessoryLookup()
    }
}
