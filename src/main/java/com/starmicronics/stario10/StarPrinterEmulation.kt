/*
 * Printer command languages; Unknown is ModelConnector's starting value.
 */
package com.starmicronics.stario10

enum class StarPrinterEmulation {
    Unknown,
    StarLine,
    StarGraphic,
    StarPRNT,
    EscPos,
    StarDot
}
