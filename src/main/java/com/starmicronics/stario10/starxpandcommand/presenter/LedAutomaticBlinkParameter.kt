/*
 * LED, on time and off time, e.g. Holding, 100, 200.
 */
package com.starmicronics.stario10.starxpandcommand.presenter

class LedAutomaticBlinkParameter(val type: LedType, val onTime: Int, val offTime: Int)
