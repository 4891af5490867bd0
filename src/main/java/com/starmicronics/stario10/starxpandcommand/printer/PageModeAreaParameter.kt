/*
 * Page mode area size as Doubles, e.g. 48.0 by 30.0.
 */
package com.starmicronics.stario10.starxpandcommand.printer

class PageModeAreaParameter(val width: Double, val height: Double)
