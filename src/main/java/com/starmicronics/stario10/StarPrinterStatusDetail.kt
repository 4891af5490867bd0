/*
 * Holds optional detail values for a printer status, each left null until code in this module sets
 * it, because the setters are internal while reads are public.
 */
package com.starmicronics.stario10

/**
 * There is no equals override, so two instances compare by identity; StarPrinterStatus equality
 * never reaches them anyway.
 */
class StarPrinterStatusDetail {
    var unrecoverableError: Boolean? = null
        internal set
    var sramAccessError: Boolean? = null
        internal set
    var flashAccessError: Boolean? = null
        internal set
    /**
     * A null value means nothing was set, which is different from zero.
     */
    var connectedInterface: Int? = null
        internal set
    var receiveBufferOverflow: Boolean? = null
        internal set
    var printUnitOpen: Boolean? = null
        internal set
    var drawerOpenError: Boolean? = null
        internal set
    var cutterError: Boolean? = null
        internal set
    var sensorAdjustmentError: Boolean? = null
        internal set
    var boardOverTemperature: Boolean? = null
        internal set
    var boardThermistorError: Boolean? = null
        internal set
    var etbCounter: Int? = null
        internal set
    var paperJamError: Boolean? = null
        internal set
    var printHeadOverTemperature: Boolean? = null
        internal set
    var printHeadThermistorError: Boolean? = null
        internal set
    var paperPresent: Boolean? = null
        internal set
    var eepromAccessError: Boolean? = null
        internal set
    var paperSeparatorError: Boolean? = null
        internal set
    var version: Int? = null
        internal set
}
