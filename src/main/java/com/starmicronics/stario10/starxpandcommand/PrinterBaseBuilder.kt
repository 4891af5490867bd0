/*
 * Turns printing steps into nested maps that are later written out as JSON text. Each public
 * method converts its arguments and passes them to add. Enums go through
 * StarXpandCommandParameterConverter, and images become Base64 PNG. add appends a
 * method-and-parameter map to the "contents" list of the map it is given. The builders own those
 * maps, and this object keeps no state of its own. So the order in contents is always the order of
 * the calls on that map.
 */
package com.starmicronics.stario10.starxpandcommand

import android.graphics.Bitmap
import android.util.Base64
import com.starmicronics.stario10.starxpandcommand.printer.Alignment
import com.starmicronics.stario10.starxpandcommand.printer.BarcodeParameter
import com.starmicronics.stario10.starxpandcommand.printer.CharacterEncodingType
import com.starmicronics.stario10.starxpandcommand.printer.CjkCharacterType
import com.starmicronics.stario10.starxpandcommand.printer.CutType
import com.starmicronics.stario10.starxpandcommand.printer.FontType
import com.starmicronics.stario10.starxpandcommand.printer.ImageParameter
import com.starmicronics.stario10.starxpandcommand.printer.InternationalCharacterType
import com.starmicronics.stario10.starxpandcommand.printer.LogoParameter
import com.starmicronics.stario10.starxpandcommand.printer.PageModeAreaParameter
import com.starmicronics.stario10.starxpandcommand.printer.PageModePrintDirection
import com.starmicronics.stario10.starxpandcommand.printer.Pdf417Parameter
import com.starmicronics.stario10.starxpandcommand.printer.QRCodeParameter
import java.io.ByteArrayOutputStream

/**
 * The printing steps that PrinterBuilder and PageModeBuilder share. Each call appends one
 * {"method": ..., "parameter": {...}} entry to the "contents" of the map it is given.
 */
internal object PrinterBaseBuilder {

    /**
     * getOrPut creates the list only on the first step, and later steps append to it in call
     * order. linkedMapOf keeps the parameter keys in the order given, e.g. width before height.
     */
    private fun add(parameters: LinkedHashMap<String, Any>, method: String, vararg parameter: Pair<String, Any>) {
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents ->
                (contents as MutableList<Map<String, Any>>).add(
                    linkedMapOf("method" to method, "parameter" to linkedMapOf(*parameter))
                )
            }
    }

    /**
     * Enum values go as snake-case text, e.g. CutType.Partial becomes "partial".
     */
    fun actionCut(parameters: LinkedHashMap<String, Any>, type: CutType) =
        add(parameters, "Action.Cut", "type" to StarXpandCommandParameterConverter.convert(type))

    /**
     * Feed takes a Double height, while FeedLine counts whole lines.
     */
    fun actionFeed(parameters: LinkedHashMap<String, Any>, height: Double) =
        add(parameters, "Action.Feed", "height" to height)

    fun actionFeedLine(parameters: LinkedHashMap<String, Any>, lines: Int) =
        add(parameters, "Action.FeedLine", "lines" to lines)

    /**
     * The symbology is converted, e.g. Code128 to "code128"; the content goes as given.
     */
    fun actionPrintBarcode(parameters: LinkedHashMap<String, Any>, parameter: BarcodeParameter) =
        add(
            parameters, "Action.PrintBarcode",
            "content" to parameter.content,
            "symbology" to StarXpandCommandParameterConverter.convert(parameter.symbology)
        )

    /**
     * The image goes as Base64 PNG data with the width it is printed at.
     */
    fun actionPrintImage(parameters: LinkedHashMap<String, Any>, parameter: ImageParameter) {
        // PNG is lossless, so the quality value of 100 does not change the bytes.
        val png = ByteArrayOutputStream()
        parameter.image.compress(Bitmap.CompressFormat.PNG, 100, png)
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        add(
            parameters, "Action.PrintImage",
            "source" to Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP),
            "width" to parameter.width
        )
    }

    /**
     * The logo goes only by its key code, under "key_code".
     */
    fun actionPrintLogo(parameters: LinkedHashMap<String, Any>, parameter: LogoParameter) =
        add(parameters, "Action.PrintLogo", "key_code" to parameter.keyCode)

    fun actionPrintPdf417(parameters: LinkedHashMap<String, Any>, parameter: Pdf417Parameter) =
        add(parameters, "Action.PrintPdf417", "content" to parameter.content)

    fun actionPrintQRCode(parameters: LinkedHashMap<String, Any>, parameter: QRCodeParameter) =
        add(parameters, "Action.PrintQRCode", "content" to parameter.content)

    fun actionPrintText(parameters: LinkedHashMap<String, Any>, content: String) =
        add(parameters, "Action.PrintText", "content" to content)

    fun styleAlignment(parameters: LinkedHashMap<String, Any>, position: Alignment) =
        add(parameters, "Style.Alignment", "position" to StarXpandCommandParameterConverter.convert(position))

    fun styleBold(parameters: LinkedHashMap<String, Any>, enable: Boolean) =
        add(parameters, "Style.Bold", "enable" to enable)

    fun styleCharacterSpace(parameters: LinkedHashMap<String, Any>, width: Double) =
        add(parameters, "Style.CharacterSpace", "width" to width)

    /**
     * Each type is converted in list order, e.g. [Japanese, Korean] gives ["japanese", "korean"],
     * so the list order carries the priority.
     */
    fun styleCjkCharacterPriority(parameters: LinkedHashMap<String, Any>, types: List<CjkCharacterType>) =
        add(parameters, "Style.CjkCharacterPriority", "types" to types.map { StarXpandCommandParameterConverter.convert(it) })

    fun styleFont(parameters: LinkedHashMap<String, Any>, type: FontType) =
        add(parameters, "Style.Font", "type" to StarXpandCommandParameterConverter.convert(type))

    /**
     * By and To both write a "position" Double; only the method name tells them apart.
     */
    fun styleHorizontalPositionBy(parameters: LinkedHashMap<String, Any>, position: Double) =
        add(parameters, "Style.HorizontalPositionBy", "position" to position)

    fun styleHorizontalPositionTo(parameters: LinkedHashMap<String, Any>, position: Double) =
        add(parameters, "Style.HorizontalPositionTo", "position" to position)

    /**
     * The tab positions go as the given list of Ints.
     */
    fun styleHorizontalTabPositions(parameters: LinkedHashMap<String, Any>, positions: List<Int>) =
        add(parameters, "Style.HorizontalTabPositions", "positions" to positions)

    fun styleInternationalCharacter(parameters: LinkedHashMap<String, Any>, type: InternationalCharacterType) =
        add(parameters, "Style.InternationalCharacter", "type" to StarXpandCommandParameterConverter.convert(type))

    fun styleInvert(parameters: LinkedHashMap<String, Any>, enable: Boolean) =
        add(parameters, "Style.Invert", "enable" to enable)

    fun styleLineSpace(parameters: LinkedHashMap<String, Any>, height: Double) =
        add(parameters, "Style.LineSpace", "height" to height)

    /**
     * Width and height go as integers, e.g. MagnificationParameter(2, 3) gives width 2 and height
     * 3.
     */
    fun styleMagnification(parameters: LinkedHashMap<String, Any>, parameter: MagnificationParameter) =
        add(parameters, "Style.Magnification", "width" to parameter.width, "height" to parameter.height)

    /**
     * Width and height go as Doubles, e.g. 48.0 and 30.0.
     */
    fun stylePageModeArea(parameters: LinkedHashMap<String, Any>, parameter: PageModeAreaParameter) =
        add(parameters, "Style.PageModeArea", "width" to parameter.width, "height" to parameter.height)

    /**
     * Direction goes as snake-case text, e.g. TopToBottom gives "top_to_bottom".
     */
    fun stylePrintDirection(parameters: LinkedHashMap<String, Any>, direction: PageModePrintDirection) =
        add(parameters, "Style.PrintDirection", "direction" to StarXpandCommandParameterConverter.convert(direction))

    /**
     * For example, SimplifiedChinese gives "simplified_chinese".
     */
    fun styleSecondPriorityCharacterEncoding(parameters: LinkedHashMap<String, Any>, type: CharacterEncodingType) =
        add(parameters, "Style.SecondPriorityCharacterEncoding", "type" to StarXpandCommandParameterConverter.convert(type))

    fun styleUnderLine(parameters: LinkedHashMap<String, Any>, enable: Boolean) =
        add(parameters, "Style.UnderLine", "enable" to enable)

    /**
     * Like the horizontal pair, By and To differ only in the method name.
     */
    fun styleVerticalPositionBy(parameters: LinkedHashMap<String, Any>, position: Double) =
        add(parameters, "Style.VerticalPositionBy", "position" to position)

    fun styleVerticalPositionTo(parameters: LinkedHashMap<String, Any>, position: Double) =
        add(parameters, "Style.VerticalPositionTo", "position" to position)
}
