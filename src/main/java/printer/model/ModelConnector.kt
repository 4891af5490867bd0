package printer.model

import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import printer.sdk.core.port.Port

/**
 * Tells the model and emulation of the printer behind a port.
 */
abstract class ModelConnector(open val port: Port) {
    /**
     * Model and emulation both start as Unknown; connect either sets them or throws.
     */
    var model: StarPrinterModel = StarPrinterModel.Unknown

    var emulation: StarPrinterEmulation = StarPrinterEmulation.Unknown

    abstract fun connect(portNumber: Int)
}
