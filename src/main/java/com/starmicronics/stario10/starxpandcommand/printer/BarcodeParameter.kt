/*
 * Barcode data and kind, e.g. "0123" with Code128.
 */
package com.starmicronics.stario10.starxpandcommand.printer

class BarcodeParameter(val content: String, val symbology: BarcodeSymbology)
