/*
 * Fans one startDiscovery out to every child manager. All children get the same relay, which
 * forwards each printer as it comes and counts down their finishes.
 */
package app.usb.discovery

import android.content.Context
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarPrinter
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs several discoveries as one: every printer they find is passed on, and onDiscoveryFinished
 * comes once, after all of them have finished.
 */
class CompositeDiscoveryManager(
    private val managers: List<StarDeviceDiscoveryManager>,
    context: Context
) : StarDeviceDiscoveryManager {

    /**
     * Each set also pushes the same time to every child.
     */
    override var discoveryTime: Int = 10000
        set(value) {
            field = value
            managers.forEach { it.discoveryTime = value }
        }

    override var callback: StarDeviceDiscoveryManager.Callback? = null

    override fun startDiscovery() {
        // Counts the children still running; with 2 managers, the caller hears onDiscoveryFinished
        // only on the second finish.
        val running = AtomicInteger(managers.size)
        val relay = object : StarDeviceDiscoveryManager.Callback {
            override fun onPrinterFound(printer: StarPrinter) {
                callback?.onPrinterFound(printer)
            }

            override fun onDiscoveryFinished() {
                if (running.decrementAndGet() == 0) callback?.onDiscoveryFinished()
            }
        }
        for (manager in managers) {
            // The relay is set before each child starts, so that child's reports reach this
            // composite.
            manager.callback = relay
            manager.startDiscovery()
        }
    }

    override fun stopDiscovery() {
        managers.forEach { it.stopDiscovery() }
    }
}
