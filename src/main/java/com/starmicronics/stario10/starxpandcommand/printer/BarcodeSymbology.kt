/*
 * Barcode kinds, written lower case, e.g. Code39 as "code39".
 */
package com.starmicronics.stario10.starxpandcommand.printer

enum class BarcodeSymbology {
    Code128,
    Code39,
    Jan13
}
