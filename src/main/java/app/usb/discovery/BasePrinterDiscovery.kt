package app.usb.discovery

import android.content.Context
import app.usb.util.DiscoveryOptions
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarPrinter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one pass of discover() on a coroutine and makes sure the caller hears onDiscoveryFinished
 * exactly once, whether the pass ends by itself or stopDiscovery ends it.
 */
abstract class BasePrinterDiscovery(val context: Context) : StarDeviceDiscoveryManager {

    override var discoveryTime: Int = 10000

    override var callback: StarDeviceDiscoveryManager.Callback? = null

    private var job: Job? = null

    /**
     * It starts true so that stopDiscovery before any start reports nothing.
     */
    private val finished = AtomicBoolean(true)

    /**
     * Throws when the host cannot discover over this interface.
     */
    abstract fun checkUsbAvailable()

    abstract suspend fun discover(callback: StarDeviceDiscoveryManager.Callback, options: DiscoveryOptions)

    override fun startDiscovery() {
        // This is checked before any state changes, so a throw leaves the manager idle.
        checkUsbAvailable()

        finished.set(false)
        val reporter = object : StarDeviceDiscoveryManager.Callback {
            override fun onPrinterFound(printer: StarPrinter) {
                // Printers found after finishing, for example after stopDiscovery, are dropped.
                if (!finished.get()) callback?.onPrinterFound(printer)
            }

            override fun onDiscoveryFinished() = finish()
        }
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                discover(reporter, DiscoveryOptions(finishWhenDone = true))
            } finally {
                // This also runs on cancellation or failure, so finish is always reached.
                finish()
            }
        }
    }

    override fun stopDiscovery() {
        job?.cancel()
        finish()
    }

    private fun finish() {
        // compareAndSet lets only the first of the competing calls notify the callback.
        if (finished.compareAndSet(false, true)) callback?.onDiscoveryFinished()
    }
}
