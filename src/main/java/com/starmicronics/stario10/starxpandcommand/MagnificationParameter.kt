/*
 * Character scale factors, written as integers, e.g. 2 and 3.
 */
package com.starmicronics.stario10.starxpandcommand

class MagnificationParameter(val width: Int, val height: Int)
