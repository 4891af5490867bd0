/*
 * Shared helpers for the Robolectric tests. They put USB devices and accessories into the shadow
 * UsbManager and record what a discovery manager reports through its callback. Attach devices
 * before starting a discovery. Then use startRecording to set the callback and start in one step,
 * and call await to block until the search ends.
 */
package testing

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarPrinter
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Attaches a USB device to Robolectric's UsbManager, with permission granted. A device with
 * refuseSerial throws SecurityException when its serial number is read.
 */
fun attachUsbDevice(
    context: Context,
    name: String,
    productName: String?,
    serial: String?,
    vendorId: Int = 0x519,
    interfaceCount: Int = 1,
    refuseSerial: Boolean = false
): UsbDevice {
    // Every interface gets the same fixed values; an interfaceCount of 0 leaves the configuration
    // with none, which discovery is expected to skip.
    val configuration = UsbConfiguration(1, "printer", 0, 0)
    configuration.setInterfaces(Array(interfaceCount) { UsbInterface(it, 0, "printer", 7, 1, 2) })
    // The serial goes both to the builder and through this reader, and the reader is what throws
    // when refuseSerial is set.
    val reader = object : IUsbSerialReader.Stub() {
        override fun getSerial(packageName: String?): String? =
            if (refuseSerial) throw SecurityException("serial refused") else serial
    }
    val device = UsbDevice.Builder(
        name, vendorId, 1, 0, 0, 0, "Star", productName, "1.0", arrayOf(configuration), serial,
        false, false, false, false, false
    ).build(reader)
    shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager).addOrUpdateUsbDevice(device, true)
    return device
}

fun attachUsbAccessory(context: Context, model: String, serial: String): UsbAccessory {
    val accessory = UsbAccessory("Star", model, "printer", "1.0", "", serial)
    shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager).setAttachedUsbAccessory(accessory)
    return accessory
}

/**
 * Records what a discovery reports; await() waits for onDiscoveryFinished, then a little longer
 * so that a second one would be counted too.
 */
class Recorder : StarDeviceDiscoveryManager.Callback {
    /**
     * Thread-safe holders, since the callbacks may arrive on a thread other than the one running
     * the test.
     */
    val printers = CopyOnWriteArrayList<StarPrinter>()
    val finished = AtomicInteger()
    /**
     * The latch opens on the first finish; any later finish still raises the finished count.
     */
    private val done = CountDownLatch(1)

    override fun onPrinterFound(printer: StarPrinter) {
        printers.add(printer)
    }

    override fun onDiscoveryFinished() {
        finished.incrementAndGet()
        done.countDown()
    }

    fun await(): Recorder = this.also {
        assertTrue("discovery did not finish", done.await(10, TimeUnit.SECONDS))
        Thread.sleep(200)
    }
}

/**
 * The callback is set before startDiscovery so that no report is missed.
 */
fun StarDeviceDiscoveryManager.startRecording(): Recorder = Recorder().also {
    callback = it
    startDiscovery()
}
