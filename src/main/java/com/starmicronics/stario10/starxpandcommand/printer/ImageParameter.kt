/*
 * A Bitmap sent as Base64 PNG, with its print width.
 */
package com.starmicronics.stario10.starxpandcommand.printer

import android.graphics.Bitmap

class ImageParameter(val image: Bitmap, val width: Int)
