/*
 * Tests LAN printer discovery and the NIC model connector under Robolectric. Each test starts a
 * LanPrinter in the same process and sets the Wi-Fi address through Robolectric shadows.
 * setWifiAddress must run before a discovery manager starts, because the results checked here
 * depend on that address. Each discovery test hands the manager a Recorder through startRecording
 * and awaits it. It then checks the one printer found and that onDiscoveryFinished ran exactly
 * once. The connector test drives NicModelConnector directly, first against a live LanPrinter port
 * and then against a UDP socket that never answers.
 */
import android.content.Context
import android.net.wifi.WifiManager
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import com.starmicronics.stario10.StarIO10CommunicationException
import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import com.starmicronics.stario10.printerinformation.StarNicInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import printer.model.NicModelConnector
import printer.sdk.core.port.NicPort
import standin.LanPrinter
import testing.startRecording
import java.net.DatagramSocket
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class LanDiscoveryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The model text the printer reports. The tests expect it to map to TSP100IIILAN with
     * StarGraphic emulation, and to come back unchanged under reserved["deviceModel"].
     */
    private val modelText = "TSP143IIILAN (STR_T-001)"

    /**
     * Replaces the WifiManager's connection info. With a null address the new ShadowWifiInfo gets
     * no address at all, which the second test uses to get a discovery that finds nothing.
     */
    private fun setWifiAddress(address: String?) {
        val info = ShadowWifiInfo.newInstance()
        address?.let { shadowOf(info).setInetAddress(InetAddress.getByName(it)) }
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    @Test
    fun discoversLanPrinter() {
        // use closes the printer when the block ends, even if an assertion fails.
        LanPrinter(modelText).start().use {
            setWifiAddress("127.0.0.1")
            val manager = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan), context)
            // 1500 ms bounds the search, while Recorder.await still allows up to 10 seconds for it
            // to finish.
            manager.discoveryTime = 1500

            val recorder = manager.startRecording().await()

            // single() fails the test if the printer is reported zero times or more than once.
            val printer = recorder.printers.single()
            assertEquals(StarPrinterModel.TSP100IIILAN, printer.information.model)
            assertEquals(StarPrinterEmulation.StarGraphic, printer.information.emulation)
            assertEquals(InterfaceType.Lan, printer.connectionSettings.interfaceType)
            assertEquals("127.0.0.1", printer.connectionSettings.identifier)
            assertEquals(modelText, printer.information.reserved["deviceModel"])
            // Recorder.await sleeps 200 ms after the first finish, so a second onDiscoveryFinished
            // would raise this count to 2.
            assertEquals(1, recorder.finished.get())
        }
    }

    @Test
    fun finishesWithoutWifiAddressAndWhenStopped() {
        setWifiAddress(null)
        // Without a Wi-Fi address the LAN search is expected to end with no printers, yet still
        // report its finish once.
        val withoutWifi = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan), context).startRecording().await()
        assertEquals(0, withoutWifi.printers.size)
        assertEquals(1, withoutWifi.finished.get())

        setWifiAddress("127.0.0.1")
        val manager = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan), context)
        // With a 60 second discovery time, the 10 second bound below shows that stopDiscovery
        // ended the search, not the timer.
        manager.discoveryTime = 60000
        val started = System.currentTimeMillis()
        val recorder = manager.startRecording()
        // The 200 ms pause lets discovery get underway before it is stopped.
        Thread.sleep(200)
        manager.stopDiscovery()
        recorder.await()
        assertTrue(System.currentTimeMillis() - started < 10000)
        assertEquals(1, recorder.finished.get())
    }

    @Test
    fun nicModelConnectorTellsModelFromPrinterAnswer() {
        // Here the connector is given the printer's port directly instead of finding it through
        // discovery.
        LanPrinter(modelText, 0).start().use { printer ->
            val connector = NicModelConnector(NicPort("127.0.0.1"))
            connector.connect(printer.port)
            assertEquals(StarPrinterModel.TSP100IIILAN, connector.model)
            assertEquals(StarPrinterEmulation.StarGraphic, connector.emulation)
        }

        // A bound UDP socket that never replies; DatagramSocket(0) takes any free local port.
        DatagramSocket(0).use { silent ->
            val known = NicModelConnector(NicPort("127.0.0.1", StarNicInformation("127.0.0.1", "BSC10 (ESP-001)")))
            known.connect(silent.localPort)
            assertEquals(StarPrinterModel.BSC10, known.model)
            assertEquals(StarPrinterEmulation.EscPos, known.emulation)

            // Without such information and with no answer, connect is expected to throw a
            // communication exception.
            assertThrows(StarIO10CommunicationException::class.java) {
                NicModelConnector(NicPort("127.0.0.1")).connect(silent.localPort)
            }
        }
    }
}
