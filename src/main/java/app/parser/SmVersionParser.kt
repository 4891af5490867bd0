/*
 * Finds a reply that starts with the ASCII text "SM-" and ends in a newline followed by NUL,
 * keeping the header as part of the firmware name. That name is resolved to a model through
 * PrinterModelInfo. A model name plus exactly one "Ver" sets the inherited modelName and returns
 * the span from the header to just past the NUL.
 */
package app.parser

import android.util.Range
import app.command.HeaderBytes
import printer.model.PrinterModelInfo
import app.util.getName

class SmVersionParser : ResponseParser() {

    private val pattern = HeaderBytes.bytes.toList()

    override fun getPattern(): List<Byte> = pattern

    override fun parse(data: List<Byte>, length: Int): ParseResult {
        data class Match(val firmwareName: String, val range: Range<Int>)

        // "SM-" plus the newline and NUL is five bytes, the shortest possible match.
        if (length < 5) {
            return ParseResult(ParseStatus.Incomplete)
        }

        var match: Match? = null
        for (position in 0..length - 5) {
            if (data[position] != 0x53.toByte() || // S
                data[position + 1] != 0x4D.toByte() || // M
                data[position + 2] != 0x2D.toByte() // -
            ) {
                continue
            }

            for (end in position + 3 until length) {
                if (data[end - 1] != 0x0A.toByte() || // \n
                    data[end] != 0x00.toByte() // \0
                ) {
                    continue
                }

                val firmwareName = String(data.toByteArray().copyOfRange(position, end - 1), Charsets.US_ASCII)
                match = Match(firmwareName, Range(position, end + 1))
                break
            }

            if (match != null || position == length - 5) break
        }

        val found = match ?: return ParseResult(ParseStatus.Incomplete)

        val modelName = PrinterModelInfo.lookup.findModelByFirmwareName(found.firmwareName).getName()
        // the version only has to be present, it is not kept
        val version = found.firmwareName.split("Ver").takeIf { it.count() == 2 }?.last()

        if (modelName != null && version != null) {
            this.modelName = modelName
            return ParseResult(ParseStatus.Success, found.range)
        }

        return ParseResult(ParseStatus.Failure)
    }

}
