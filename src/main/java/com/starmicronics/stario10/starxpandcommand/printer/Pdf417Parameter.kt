/*
 * Text that Action.PrintPdf417 encodes into a PDF417 symbol.
 */
package com.starmicronics.stario10.starxpandcommand.printer

class Pdf417Parameter(val content: String)
