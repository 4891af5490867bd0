/*
 * Turns a single basic status byte into a StarPrinterStatus. The first byte must carry both the
 * bit16 and bit32 flags. Its bit1 is then read as paper empty and bit2 as cover open, and either
 * one sets hasError. On success the result replaces `status` and the span from index 0 to 1 is
 * reported. An empty buffer yields Incomplete, and a byte lacking either flag yields Failure with
 * `status` left unchanged.
 */
package app.parser

import android.util.Range
import app.command.BasicStatusBytes
import app.usb.util.BitFlags
import app.util.toUnsigned
import com.starmicronics.stario10.StarPrinterStatus

class BasicStatusParser : Parser {

    /**
     * Holds the last successfully parsed status and stays null until parse succeeds.
     */
    var status: StarPrinterStatus? = null

    private val pattern = BasicStatusBytes.bytes.toList()

    override fun getPattern(): List<Byte> = pattern

    override fun parse(data: List<Byte>, length: Int): ParseResult {
        if (length == 0) {
            return ParseResult(ParseStatus.Incomplete)
        }

        fun BitFlags.isBasicStatusByte(): Boolean {
            return containsFlags(BitFlags.bit16) && containsFlags(BitFlags.bit32)
        }

        if (!BitFlags(data[0].toUnsigned()).isBasicStatusByte()) {
            return ParseResult(ParseStatus.Failure)
        }

        val statusByte = data[0]

        val printerStatus = StarPrinterStatus()

        val paperEmpty = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit1)
        val coverOpen = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit2)

        printerStatus.paperEmpty = paperEmpty
        printerStatus.coverOpen = coverOpen
        printerStatus.hasError = paperEmpty || coverOpen

        this.status = printerStatus

        return ParseResult(ParseStatus.Success, Range(0, 1))
    }

}
