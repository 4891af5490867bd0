package com.starmicronics.stario10

/**
 * startDiscovery returns at once; each printer found is reported once through the callback, then
 * onDiscoveryFinished once, when the discovery is done or stopDiscovery ends it early.
 */
interface StarDeviceDiscoveryManager {
    /**
     * How long a discovery may run, in milliseconds.
     */
    var discoveryTime: Int

    /**
     * Set it before startDiscovery; the managers read it at each report.
     */
    var callback: Callback?

    fun startDiscovery()

    fun stopDiscovery()

    interface Callback {
        fun onPrinterFound(printer: StarPrinter)

        fun onDiscoveryFinished()
    }
}
