/*
 * Text that Action.PrintQRCode encodes into a QR code.
 */
package com.starmicronics.stario10.starxpandcommand.printer

class QRCodeParameter(val content: String)
