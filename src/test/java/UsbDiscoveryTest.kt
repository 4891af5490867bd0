/*
 * Tests USB and USB accessory discovery through StarDeviceDiscoveryManagerFactory, as well as
 * which manager class the factory picks and what it refuses. Devices and accessories are attached
 * with the testing fixtures before a manager starts. The Recorder then gathers what onPrinterFound
 * reports until onDiscoveryFinished. The tests settle which attached devices count as printers and
 * which identifier each gets. They also show that a UsbAccessory search reports plain USB printers
 * too, and that a context without a USB service makes startDiscovery throw.
 */
import android.content.Context
import android.content.ContextWrapper
import org.robolectric.RuntimeEnvironment
import app.usb.discovery.CompositeDiscoveryManager
import app.usb.discovery.LanDiscoveryManager
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import com.starmicronics.stario10.StarIO10ArgumentException
import com.starmicronics.stario10.StarIO10ErrorCode
import com.starmicronics.stario10.StarIO10IllegalHostDeviceStateException
import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.attachUsbAccessory
import testing.attachUsbDevice
import testing.startRecording

@RunWith(RobolectricTestRunner::class)
class UsbDiscoveryTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun discoversStarUsbPrintersOnly() {
        // Five devices, of which only two should be reported: SN-1 by its serial, and the 003
        // device by its path because it has no serial. The device that refuses its serial, the one
        // with another vendor id and the one with no interfaces are all left out.
        attachUsbDevice(context, "/dev/bus/usb/001/002", "Star TSP143IIIU", "SN-1")
        attachUsbDevice(context, "/dev/bus/usb/001/003", "Star TSP143IIIU", null)
        attachUsbDevice(context, "/dev/bus/usb/001/004", "Star TSP143IIIU", "SN-3", refuseSerial = true)
        attachUsbDevice(context, "/dev/bus/usb/001/005", "Other printer", "SN-4", vendorId = 0x1234)
        attachUsbDevice(context, "/dev/bus/usb/001/006", "Star TSP143IIIU", "SN-5", interfaceCount = 0)

        val recorder = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Usb), context).startRecording().await()

        // Sorting makes the comparison independent of report order; the "/" path sorts before
        // "SN-1".
        val printers = recorder.printers.sortedBy { it.connectionSettings.identifier }
        assertEquals(listOf("/dev/bus/usb/001/003", "SN-1"), printers.map { it.connectionSettings.identifier })
        for (printer in printers) {
            assertEquals(StarPrinterModel.TSP100IIIU, printer.information.model)
            assertEquals(StarPrinterEmulation.StarGraphic, printer.information.emulation)
            assertEquals(InterfaceType.Usb, printer.connectionSettings.interfaceType)
        }
        assertEquals(1, recorder.finished.get())
    }

    @Test
    fun discoversUsbPrintersAndAccessories() {
        attachUsbDevice(context, "/dev/bus/usb/001/002", "Star TSP143IIIU", "SN-1")
        attachUsbAccessory(context, "Star TSP143IV", "ACC-1")

        // Only UsbAccessory is requested, yet the test expects both the accessory and the plain
        // USB printer to be found.
        val manager = StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.UsbAccessory), context)
        val recorder = manager.startRecording().await()

        // associateBy keys the printers by interface type; the set check requires exactly Usb and
        // UsbAccessory to appear.
        val found = recorder.printers.associateBy { it.connectionSettings.interfaceType }
        assertEquals(setOf(InterfaceType.Usb, InterfaceType.UsbAccessory), found.keys)
        assertEquals(StarPrinterModel.TSP100IIIU, found.getValue(InterfaceType.Usb).information.model)
        val accessory = found.getValue(InterfaceType.UsbAccessory)
        assertEquals(StarPrinterModel.TSP100IV, accessory.information.model)
        assertEquals(StarPrinterEmulation.StarPRNT, accessory.information.emulation)
        assertEquals("ACC-1", accessory.connectionSettings.identifier)
        assertEquals(1, recorder.finished.get())
    }

    @Test
    fun refusesDiscoveryWithoutUsbService() {
        // A wrapper context that hides only the USB service, so every other service still comes
        // from the application.
        val noUsb = object : ContextWrapper(context) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.USB_SERVICE) null else super.getSystemService(name)
        }
        for (type in listOf(InterfaceType.Usb, InterfaceType.UsbAccessory)) {
            val manager = StarDeviceDiscoveryManagerFactory.create(listOf(type), noUsb)
            // The failure comes from startDiscovery, not from create, and it carries the
            // UsbUnavailable code.
            val e = assertThrows(StarIO10IllegalHostDeviceStateException::class.java) { manager.startDiscovery() }
            assertEquals(StarIO10ErrorCode.UsbUnavailable, e.errorCode)
        }
    }

    @Test
    fun factoryChoosesManagersAndRefusesUnsupportedInterfaces() {
        // An empty list, Bluetooth alone and Unknown alone are each rejected by create.
        for (types in listOf(emptyList(), listOf(InterfaceType.Bluetooth), listOf(InterfaceType.Unknown))) {
            assertThrows(StarIO10ArgumentException::class.java) {
                StarDeviceDiscoveryManagerFactory.create(types, context)
            }
        }
        // A repeated Lan still yields a plain LanDiscoveryManager, while mixing Lan and Usb gives
        // a CompositeDiscoveryManager.
        assertTrue(
            StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan, InterfaceType.Lan), context)
                is LanDiscoveryManager
        )
        assertTrue(
            StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan, InterfaceType.Usb), context)
                is CompositeDiscoveryManager
        )
    }
}
