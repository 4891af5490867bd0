/*
 * Builds the printer category of a document as an ordered map of recorded steps. Actions and
 * styles are delegated to shared PrinterBaseBuilder helpers that receive this builder's parameters
 * map, so the order of the calls decides the order of the recorded steps. Two methods nest other
 * builders: add copies another printer builder, and addPageMode runs an area step and then copies
 * a filled PageModeBuilder. Every method returns the same instance for chaining.
 */
package com.starmicronics.stario10.starxpandcommand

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
import com.starmicronics.stario10.starxpandcommand.printer.Pdf417Parameter
import com.starmicronics.stario10.starxpandcommand.printer.QRCodeParameter

class PrinterBuilder {
    /**
     * The category key is set once here, and none of the shown methods changes it.
     */
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "Printer")

    fun actionCut(type: CutType): PrinterBuilder = this.also {
        // Cut, feed and feed-line exist only on this builder; PageModeBuilder has no counterpart
        // for them.
        PrinterBaseBuilder.actionCut(parameters, type)
    }

    fun actionFeed(height: Double): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionFeed(parameters, height)
    }

    fun actionFeedLine(lines: Int): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionFeedLine(parameters, lines)
    }

    fun actionPrintBarcode(parameter: BarcodeParameter): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionPrintBarcode(parameters, parameter)
    }

    fun actionPrintImage(parameter: ImageParameter): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionPrintImage(parameters, parameter)
    }

    fun actionPrintLogo(parameter: LogoParameter): PrinterBuilder = this.also {
        // Logo printing is offered only here, not inside page mode.
        PrinterBaseBuilder.actionPrintLogo(parameters, parameter)
    }

    fun actionPrintPdf417(parameter: Pdf417Parameter): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionPrintPdf417(parameters, parameter)
    }

    fun actionPrintQRCode(parameter: QRCodeParameter): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionPrintQRCode(parameters, parameter)
    }

    fun actionPrintText(content: String): PrinterBuilder = this.also {
        PrinterBaseBuilder.actionPrintText(parameters, content)
    }

    fun add(builder: PrinterBuilder): PrinterBuilder = this.also {
        // The other builder is copied with toMap, so its later top-level changes are not reflected
        // here. Its contents list object is shared, though, so steps appended to it afterwards
        // still appear in this builder's output.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }

    fun addPageMode(parameter: PageModeAreaParameter, builder: PageModeBuilder): PrinterBuilder = this.also {
        // The area helper runs before the page-mode map is appended, so whatever it records into
        // this map comes ahead of the page-mode content it belongs to. Keep this order when
        // changing the method.
        PrinterBaseBuilder.stylePageModeArea(parameters, parameter)
        // The page-mode builder is copied with toMap at call time. Adding the same builder twice
        // puts two separate copies into contents, and both copies share that builder's contents
        // list.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }

    /**
     * Alignment is available on this builder but not inside page mode.
     */
    fun styleAlignment(position: Alignment): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleAlignment(parameters, position)
    }

    fun styleBold(enable: Boolean): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleBold(parameters, enable)
    }

    fun styleCharacterSpace(width: Double): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleCharacterSpace(parameters, width)
    }

    fun styleCjkCharacterPriority(types: List<CjkCharacterType>): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleCjkCharacterPriority(parameters, types)
    }

    fun styleFont(type: FontType): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleFont(parameters, type)
    }

    fun styleHorizontalPositionBy(position: Double): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalPositionBy(parameters, position)
    }

    fun styleHorizontalPositionTo(position: Double): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalPositionTo(parameters, position)
    }

    fun styleHorizontalTabPositions(positions: List<Int>): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalTabPositions(parameters, positions)
    }

    fun styleInternationalCharacter(type: InternationalCharacterType): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleInternationalCharacter(parameters, type)
    }

    fun styleInvert(enable: Boolean): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleInvert(parameters, enable)
    }

    fun styleLineSpace(height: Double): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleLineSpace(parameters, height)
    }

    fun styleMagnification(parameter: MagnificationParameter): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleMagnification(parameters, parameter)
    }

    fun styleSecondPriorityCharacterEncoding(types: CharacterEncodingType): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleSecondPriorityCharacterEncoding(parameters, types)
    }

    fun styleUnderLine(enable: Boolean): PrinterBuilder = this.also {
        PrinterBaseBuilder.styleUnderLine(parameters, enable)
    }
}
