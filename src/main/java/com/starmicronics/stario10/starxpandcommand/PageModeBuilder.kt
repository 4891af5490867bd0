/*
 * Builds the content of a page-mode area as an ordered map tagged with the PageMode category.
 * Almost every method passes this builder's own parameters map to the matching shared
 * PrinterBaseBuilder helper, which does the recording, so page mode and the printer builder record
 * steps through the same code. The method set differs from PrinterBuilder: it offers print
 * direction and vertical positioning, but no cut, feed, logo or alignment.
 * PrinterBuilder.addPageMode consumes the filled map by copying it into the printer's contents.
 */
package com.starmicronics.stario10.starxpandcommand

import com.starmicronics.stario10.starxpandcommand.printer.BarcodeParameter
import com.starmicronics.stario10.starxpandcommand.printer.CharacterEncodingType
import com.starmicronics.stario10.starxpandcommand.printer.CjkCharacterType
import com.starmicronics.stario10.starxpandcommand.printer.FontType
import com.starmicronics.stario10.starxpandcommand.printer.ImageParameter
import com.starmicronics.stario10.starxpandcommand.printer.InternationalCharacterType
import com.starmicronics.stario10.starxpandcommand.printer.PageModePrintDirection
import com.starmicronics.stario10.starxpandcommand.printer.Pdf417Parameter
import com.starmicronics.stario10.starxpandcommand.printer.QRCodeParameter

class PageModeBuilder {
    /**
     * This map is passed by reference to every helper call below, so all recorded steps land in
     * this one map, in call order.
     */
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "PageMode")

    fun actionPrintBarcode(parameter: BarcodeParameter): PageModeBuilder = this.also {
        // The helper works on the map, and this.also then returns the same builder, which is what
        // allows chaining.
        PrinterBaseBuilder.actionPrintBarcode(parameters, parameter)
    }

    fun actionPrintImage(parameter: ImageParameter): PageModeBuilder = this.also {
        PrinterBaseBuilder.actionPrintImage(parameters, parameter)
    }

    fun actionPrintPdf417(parameter: Pdf417Parameter): PageModeBuilder = this.also {
        PrinterBaseBuilder.actionPrintPdf417(parameters, parameter)
    }

    fun actionPrintQRCode(parameter: QRCodeParameter): PageModeBuilder = this.also {
        PrinterBaseBuilder.actionPrintQRCode(parameters, parameter)
    }

    fun actionPrintText(content: String): PageModeBuilder = this.also {
        PrinterBaseBuilder.actionPrintText(parameters, content)
    }

    /**
     * Nests another page-mode builder. Its map is copied with toMap at this moment, so top-level
     * keys set on it later are not seen here. Its contents list, however, is the same list object,
     * so steps appended to it afterwards still show up. An empty builder adds a map that holds
     * only its category.
     */
    fun add(builder: PageModeBuilder): PageModeBuilder = this.also {
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }

    fun styleBold(enable: Boolean): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleBold(parameters, enable)
    }

    fun styleCharacterSpace(width: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleCharacterSpace(parameters, width)
    }

    fun styleCjkCharacterPriority(types: List<CjkCharacterType>): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleCjkCharacterPriority(parameters, types)
    }

    fun styleFont(type: FontType): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleFont(parameters, type)
    }

    fun styleHorizontalPositionBy(position: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalPositionBy(parameters, position)
    }

    fun styleHorizontalPositionTo(position: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalPositionTo(parameters, position)
    }

    fun styleHorizontalTabPositions(positions: List<Int>): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleHorizontalTabPositions(parameters, positions)
    }

    fun styleInternationalCharacter(type: InternationalCharacterType): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleInternationalCharacter(parameters, type)
    }

    fun styleInvert(enable: Boolean): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleInvert(parameters, enable)
    }

    fun styleLineSpace(height: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleLineSpace(parameters, height)
    }

    fun styleMagnification(parameter: MagnificationParameter): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleMagnification(parameters, parameter)
    }

    /**
     * Print direction exists only on this builder, not on PrinterBuilder, and is recorded through
     * the same helper pattern as the other styles.
     */
    fun stylePrintDirection(direction: PageModePrintDirection): PageModeBuilder = this.also {
        PrinterBaseBuilder.stylePrintDirection(parameters, direction)
    }

    fun styleSecondPriorityCharacterEncoding(type: CharacterEncodingType): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleSecondPriorityCharacterEncoding(parameters, type)
    }

    fun styleUnderLine(enable: Boolean): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleUnderLine(parameters, enable)
    }

    /**
     * Vertical positioning, both the By and To forms, is offered here but not on PrinterBuilder.
     */
    fun styleVerticalPositionBy(position: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleVerticalPositionBy(parameters, position)
    }

    fun styleVerticalPositionTo(position: Double): PageModeBuilder = this.also {
        PrinterBaseBuilder.styleVerticalPositionTo(parameters, position)
    }
}
