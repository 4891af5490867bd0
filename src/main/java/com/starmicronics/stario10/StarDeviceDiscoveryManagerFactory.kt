/*
 * Builds a discovery manager for one or more interface types. The public create rejects an empty
 * list and removes duplicates. For a single type it returns that type's manager directly; for
 * several it wraps one manager per type in a CompositeDiscoveryManager. The private overload maps
 * each type to its concrete manager, and for UsbAccessory it combines USB and accessory discovery.
 * Empty or unsupported input is logged and then thrown as StarIO10ArgumentException.
 */
package com.starmicronics.stario10

import android.content.Context
import app.usb.discovery.AccessoryLocator
import app.usb.discovery.BasePrinterDiscovery
import app.usb.discovery.CompositeDiscoveryManager
import app.usb.discovery.LanDiscoveryManager
import app.usb.discovery.UsbPrinterDiscovery
import com.starmicronics.stario10.log.Logger

class StarDeviceDiscoveryManagerFactory {

    companion object {
        /**
         * <p style="margin:0; padding:0">Creates instance of StarDeviceDiscoveryManager.</p>
         * <p style="margin:0; padding:0">Specify interface that you want discovered from List<[InterfaceType]>.</p>
         * @param interfaceTypes Interface that you want discovered.
         * @param context Current context.
         * @return A instance of StarDeviceDiscoveryManager.
         */
        fun create(interfaceTypes: List<InterfaceType>, context: Context): StarDeviceDiscoveryManager {
            val logger = Logger.get(this)
            logger.log { "create(interfaceTypes: $interfaceTypes)" }

            // Empty input is rejected here, and the exception is logged before it is thrown so the
            // failure shows in the log.
            if (interfaceTypes.isEmpty()) {
                val exception = StarIO10ArgumentException("Interface is not specified.")
                logger.log { "${exception.javaClass.simpleName}: ${exception.message}" }
                throw exception
            }

            // Duplicates are dropped first, so [Lan, Lan] becomes [Lan] and takes the
            // single-manager path, returning a plain LanDiscoveryManager with no composite
            // wrapper.
            val list = interfaceTypes.distinct()
            if (list.size == 1) return create(interfaceTypes.first(), context)

            val discoveryManagers = ArrayList<StarDeviceDiscoveryManager>()
            for (interfaceType in list) {
                discoveryManagers.add(create(interfaceType, context))
            }
            return CompositeDiscoveryManager(discoveryManagers, context)
        }

        private fun create(interfaceType: InterfaceType, context: Context): StarDeviceDiscoveryManager {
            val logger = Logger.get(this)
            logger.log { "create(interfaceType: $interfaceType)" }

            return when (interfaceType) {
                InterfaceType.Usb -> UsbPrinterDiscovery(context)
                InterfaceType.Lan -> LanDiscoveryManager(context)
                InterfaceType.UsbAccessory -> CompositeDiscoveryManager(
                    listOf<BasePrinterDiscovery>(UsbPrinterDiscovery(context), AccessoryLocator(context)),
                    context
                )
                else -> {
                    val exception = StarIO10ArgumentException("Not supported interface.")
                    logger.log { "${exception.javaClass.simpleName}: ${exception.message}" }
                    throw exception
                }
            }
        }
    }
}
