/*
 * Runs the library end to end in a single test that prints what it finds instead of asserting. The
 * setup has to come before startDiscovery, because the LAN printer, the Wi-Fi address and the USB
 * device must all exist when the search begins. A CountDownLatch released in onDiscoveryFinished
 * lets the test wait for the search. Only then does it close the LAN printer and build the receipt
 * commands.
 */
package example

import android.content.Context
import android.net.wifi.WifiManager
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManager
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import com.starmicronics.stario10.StarIO10Logger
import com.starmicronics.stario10.StarPrinter
import com.starmicronics.stario10.starxpandcommand.DocumentBuilder
import com.starmicronics.stario10.starxpandcommand.PrinterBuilder
import com.starmicronics.stario10.starxpandcommand.StarXpandCommandBuilder
import com.starmicronics.stario10.starxpandcommand.printer.CutType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import standin.LanPrinter
import testing.attachUsbDevice
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * What an app does with the library, with Robolectric as the Android host: discover the printers
 * on the LAN and on USB, then build the command text for a receipt. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Logging is started and never stopped here, so the rest of the run goes into the library
        // log.
        StarIO10Logger.getInstance(context).start()

        // The host's part: a LAN printer on loopback, the Wi-Fi address pointed at loopback, and
        // one USB printer attached.
        val lanPrinter = LanPrinter("TSP143IIILAN (STR_T-001)").start()
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        attachUsbDevice(context, "/dev/bus/usb/001/002", "Star TSP143IIIU", "SN-0001")

        val finished = CountDownLatch(1)
        val manager = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan, InterfaceType.Usb), context)
        // The search lasts 2000 ms, and the latch wait below allows up to 10 seconds.
        manager.discoveryTime = 2000
        manager.callback = object : StarDeviceDiscoveryManager.Callback {
            override fun onPrinterFound(printer: StarPrinter) {
                val information = printer.information
                val settings = printer.connectionSettings
                println("Found ${information.model} (${information.emulation}) over ${settings.interfaceType} at ${settings.identifier}")
            }

            override fun onDiscoveryFinished() {
                println("Discovery finished")
                finished.countDown()
            }
        }
        manager.startDiscovery()
        // The result of await is ignored, so if the search has not finished in 10 seconds the run
        // simply carries on.
        finished.await(10, TimeUnit.SECONDS)
        // The printer is closed only after discovery, because it has to answer during the search.
        lanPrinter.close()

        // The receipt prints one line of text and then makes a partial cut; it is wrapped in a
        // document, and the resulting command string is printed.
        val receipt = PrinterBuilder().actionPrintText("Hello, printer\n").actionCut(CutType.Partial)
        println(StarXpandCommandBuilder().addDocument(DocumentBuilder().addPrinter(receipt)).commands)
    }
}
