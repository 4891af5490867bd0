/*
 * Finds an ESC # * , header, takes the ASCII text after it up to a newline followed by NUL as the
 * firmware name, and resolves that name to a model through PrinterModelInfo. When the model has a
 * name and a version is present, the inherited modelName is set. The span from the header to just
 * past the NUL is then returned.
 */
package app.parser

import android.util.Range
import app.command.EscapeHeaderBytes
import printer.model.PrinterModelInfo
import app.util.getName
import com.starmicronics.stario10.StarPrinterModel

class EscapeModelParser : ResponseParser() {

    private val pattern = EscapeHeaderBytes.bytes.toList()

    override fun getPattern(): List<Byte> = pattern

    override fun parse(data: List<Byte>, length: Int): ParseResult {
        data class Match(val firmwareName: String, val range: Range<Int>)

        // Four header bytes plus the newline and NUL make six, the shortest reply that can match.
        if (length < 6) {
            return ParseResult(ParseStatus.Incomplete)
        }

        var match: Match? = null
        for (position in 0..length - 6) {
            if (data[position] != 0x1B.toByte() || // ESC
                data[position + 1] != 0x23.toByte() || // #
                data[position + 2] != 0x2A.toByte() || // *
                data[position + 3] != 0x2C.toByte() // ,
            ) {
                continue
            }

            for (end in position + 4 until length) {
                if (data[end - 1] != 0x0A.toByte() || // \n
                    data[end] != 0x00.toByte() // \0
                ) {
                    continue
                }

                val firmwareName = String(data.toByteArray().copyOfRange(position + 4, end - 1), Charsets.US_ASCII)
                match = Match(firmwareName, Range(position, end + 1))
                break
            }

            // The first header with a terminator wins. A header without one lets the scan move on,
            // and no complete reply yields Incomplete so more bytes can arrive.
            if (match != null || position == length - 6) break
        }

        val found = match ?: return ParseResult(ParseStatus.Incomplete)

        val model = PrinterModelInfo.lookup.findModelByFirmwareName(found.firmwareName)
        val modelName = model.getName()
        // the version only has to be present, it is not kept
        val version = if (model == StarPrinterModel.SP700) {
            found.firmwareName.substring(2)
        } else {
            found.firmwareName.split("Ver").takeIf { it.count() == 2 }?.last()
        }

        if (modelName != null && version != null) {
            this.modelName = modelName
            return ParseResult(ParseStatus.Success, found.range)
        }

        return ParseResult(ParseStatus.Failure)
    }

}
