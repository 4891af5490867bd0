/*
 * Turns a single detailed status byte into a StarPrinterStatus. The first byte qualifies only when
 * bit1 is clear and bit16 is set. Its other flags are then mapped onto top-level and detail
 * fields, the result replaces `status`, and the span from index 0 to 1 is reported. An empty
 * buffer yields Incomplete, and a non-matching byte yields Failure with `status` left as it was.
 */
package app.parser

import android.util.Range
import app.command.DetailedStatusBytes
import app.usb.util.BitFlags
import app.util.toUnsigned
import com.starmicronics.stario10.StarPrinterStatus

class DetailedStatusParser : Parser {

    var status: StarPrinterStatus? = null

    private val pattern = DetailedStatusBytes.bytes.toList()

    override fun getPattern(): List<Byte> = pattern

    override fun parse(data: List<Byte>, length: Int): ParseResult {
        if (length == 0) {
            return ParseResult(ParseStatus.Incomplete)
        }

        fun BitFlags.isDetailedStatusByte(): Boolean {
            return !containsFlags(BitFlags.bit1) && containsFlags(BitFlags.bit16)
        }

        if (!BitFlags(data[0].toUnsigned()).isDetailedStatusByte()) {
            return ParseResult(ParseStatus.Failure)
        }

        val statusByte = data[0]

        val printerStatus = StarPrinterStatus()

        val paperSeparatorError = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit2)

        // Either bit4 or bit32 counts as paper near empty.
        val paperNearEmpty =
            BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit4) || BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit32)

        val paperEmpty = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit8)

        val paperJamError = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit64)

        val drawerOpenCloseSignal = BitFlags(statusByte.toUnsigned()).containsFlags(BitFlags.bit128)

        printerStatus.detail.paperSeparatorError = paperSeparatorError
        printerStatus.paperNearEmpty = paperNearEmpty
        printerStatus.paperEmpty = paperEmpty
        printerStatus.detail.paperJamError = paperJamError
        printerStatus.drawerOpenCloseSignal = drawerOpenCloseSignal
        // Near-empty paper and the drawer signal are reported but not counted as errors, so only
        // the separator, empty-paper and jam flags set hasError.
        printerStatus.hasError = paperSeparatorError || paperEmpty || paperJamError

        this.status = printerStatus

        return ParseResult(ParseStatus.Success, Range(0, 1))
    }

}
