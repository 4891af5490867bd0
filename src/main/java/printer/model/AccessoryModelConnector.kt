/*
 * Resolves the printer model and emulation for an accessory port from the accessory's model
 * string. It uses the accessory held by the port, or else one looked up by identifier. If neither
 * exists, it logs and throws StarIO10NotFoundException without setting either value.
 */
package printer.model

import app.usb.discovery.AccessoryLocator
import printer.sdk.core.port.AccessoryPort
import app.util.getEmulation
import android.content.Context
import com.starmicronics.stario10.StarIO10NotFoundException
import com.starmicronics.stario10.log.Logger

class AccessoryModelConnector(override val port: AccessoryPort, val context: Context) : ModelConnector(port) {
    override fun connect(portNumber: Int) {
        val accessory = port.accessory
            ?: AccessoryLocator.lookup.findAccessory(
                port.identifier,
                context
            )
                ?: run {
                    val e = StarIO10NotFoundException("Device not found.")

                    Logger.get(this).log { e }
                    throw e
                }

        // Matched against model-name patterns, which only one table entry sets, so any other model
        // string gives StarPrinterModel.Unknown.
        model = PrinterModelInfo.lookup.findModelByModelName(accessory.model)
        emulation = model.getEmulation()
    }
}
