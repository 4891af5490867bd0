/*
 * Extension helpers used by the printer code. They read model attributes from
 * PrinterModelInfo.models with fallbacks for unlisted models, find USB endpoints, convert bytes
 * and strings, derive subnet masks and remove list ranges.
 */
package app.util

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import printer.model.PrinterModelInfo
import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import java.net.InetAddress
import java.net.NetworkInterface

fun StarPrinterModel.getEmulation(): StarPrinterEmulation =
    PrinterModelInfo.models[this]?.emulation ?: StarPrinterEmulation.Unknown

fun StarPrinterModel.getName(): String? =
    PrinterModelInfo.models[this]?.name

fun StarPrinterModel.getStarXpandCommandParserModelName(): String? =
    PrinterModelInfo.models[this]?.starXpandCommandParserModelName

/**
 * Keeps the low eight bits, so a byte of -1 becomes 255.
 */
fun Byte.toUnsigned(): Int = toInt() and 0xFF

/**
 * Only interface 0 is examined, and its first inbound endpoint is returned, or null if it has
 * none.
 */
fun UsbDevice.endPointIn(): UsbEndpoint? {
    return getInterface(0).run {
        (0 until endpointCount).map { getEndpoint(it) }.firstOrNull { it.direction == UsbConstants.USB_DIR_IN }
    }
}

fun UsbDevice.endPointOut(): UsbEndpoint? {
    return getInterface(0).run {
        (0 until endpointCount)
            .map { getEndpoint(it) }
            .firstOrNull { it.direction == UsbConstants.USB_DIR_OUT }
    }
}

/**
 * Removes every occurrence of the character anywhere in the string, not only at the ends.
 */
fun String.trim(char: Byte): String {
    return replace(char.toInt().toChar().toString(), "")
}

fun InetAddress.getSubnetMask(): String {
    val networkInterface = NetworkInterface.getByInetAddress(this)
    val maskBits = networkInterface.interfaceAddresses.last().networkPrefixLength
    // The infix shl binds looser than minus, so the shift is 32 minus the prefix. For a prefix of
    // 24, the four extracted bytes give 255.255.255.0.
    val connectionMask = 0xFFFFFFFFL shl 32 - maskBits
    val subNetMask = InetAddress.getByAddress(
        byteArrayOf(
            (connectionMask and 0xff000000L shr 24).toInt().toByte(),
            (connectionMask and 0xff0000L shr 16).toInt().toByte(),
            (connectionMask and 0xff00L shr 8).toInt().toByte(),
            (connectionMask and 0xffL).toInt().toByte()
        )
    )

    return subNetMask.hostAddress
}

/**
 * Removes indices from `from` inclusive to `to` exclusive, so equal bounds remove nothing.
 */
fun <T> MutableList<T>.removeRange(from: Int, to: Int) {
    subList(from, to).clear()
}
