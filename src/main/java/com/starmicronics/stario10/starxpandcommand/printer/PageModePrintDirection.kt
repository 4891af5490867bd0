/*
 * Page mode print direction; TopToBottom is written as "top_to_bottom".
 */
package com.starmicronics.stario10.starxpandcommand.printer

enum class PageModePrintDirection {
    TopToBottom,
    BottomToTop,
    LeftToRight,
    RightToLeft
}
