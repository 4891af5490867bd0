/*
 * Returns at once if permission is already held. Otherwise it registers a receiver for its own
 * action and asks UsbManager for permission with a PendingIntent for that action. It then blocks
 * on a latch until a broadcast arrives or timeoutMillis passes. Only the arrival of the answer is
 * awaited; its content is never read.
 */
package app.usb.util

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Asks UsbManager for permission to a device and waits for the answer at most timeoutMillis.
 */
class UsbPermissionHelper(private val context: Context, private val timeoutMillis: Long) {

    fun requestPermission(device: UsbDevice) {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        if (usbManager.hasPermission(device)) return

        // Counted down by any broadcast of the action, whether permission was granted or denied.
        val answered = CountDownLatch(1)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                answered.countDown()
            }
        }
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        // The exported flag exists from API 33, and not exported limits the receiver to this app's
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        try {
            // setPackage makes the broadcast explicit, so only this app receives it.
            val intent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
            usbManager.requestPermission(
                device,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE)
            )
            // Returns after at most timeoutMillis, whether or not an answer came.
            answered.await(timeoutMillis, TimeUnit.MILLISECONDS)
        } finally {
            // The receiver is unregistered in every case, including a timeout or a throw.
            context.unregisterReceiver(receiver)
        }
    }

    companion object {
        private const val ACTION_USB_PERMISSION = "com.starmicronics.stario10.USB_PERMISSION"
    }
}
