/*
 * Presenter mode flags and hold time, e.g. loop, retract, 30.
 */
package com.starmicronics.stario10.starxpandcommand.presenter

class ModeParameter(val loop: Boolean, val hold: Boolean, val retract: Boolean, val holdTime: Int)
