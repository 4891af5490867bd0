/*
 * Checks two things under Robolectric. First, the library's log file under filesDir gets entries
 * only between StarIO10Logger.start and stop. Second, printer information, connection settings and
 * parsed status print in the expected toString form. The log test places a Usb manager creation
 * and a failing USB connect between start and stop, with the Lan and UsbAccessory creations
 * outside, then reads the one file produced. The description test builds its printer from a device
 * attached with attachUsbDevice.
 */
import android.content.Context
import app.parser.BasicStatusParser
import app.usb.discovery.UsbPrinterDiscovery
import com.starmicronics.stario10.InterfaceType
import com.starmicronics.stario10.StarDeviceDiscoveryManagerFactory
import com.starmicronics.stario10.StarIO10Logger
import com.starmicronics.stario10.StarIO10NotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import printer.model.UsbDeviceModelConnector
import printer.sdk.core.port.UsbDevicePort
import testing.attachUsbDevice
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogAndDescriptionTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun writesLibraryLogOnlyWhileStarted() {
        // The folder the test expects the library to log into; it should stay empty until the
        // logger is started.
        val logs = File(context.filesDir, "com.starmicronics.stario10/logs")
        val logger = StarIO10Logger.getInstance(context)
        // This is created before start, so its create call must not show up in the log; the
        // assertFalse on "Lan" below checks that.
        StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Lan), context)
        assertTrue(logs.listFiles().isNullOrEmpty())

        logger.start()
        try {
            // Only this create and the failed connect fall inside the logging window.
            StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.Usb), context)
            assertThrows(StarIO10NotFoundException::class.java) {
                // No device with serial SN-9 is attached, so connect fails, and the test expects
                // "Device not found." in the log.
                UsbDeviceModelConnector(UsbDevicePort("SN-9"), context).connect(0)
            }
        } finally {
            // stop sits in finally so that the logger is stopped even when the assertion inside
            // fails.
            logger.stop()
        }
        StarDeviceDiscoveryManagerFactory.create(listOf(InterfaceType.UsbAccessory), context)

        // single() requires exactly one log file, and its text should open with the OS line and
        // contain the app package line.
        val text = logs.listFiles()!!.single().readText()
        assertTrue(text.startsWith("- OS: 35\n"))
        assertTrue(text.contains("- App: ${context.packageName}\n"))
        assertTrue(text.contains("create(interfaceTypes: [Usb])"))
        assertTrue(text.contains("Device not found."))
        assertFalse(text.contains("Lan"))
        assertFalse(text.contains("UsbAccessory"))
    }

    @Test
    fun describesPrinterInformationStatusAndSettings() {
        // createPrinter turns the attached device into a StarPrinter without running a discovery.
        val device = attachUsbDevice(context, "/dev/bus/usb/001/002", "Star TSP143IIIU", "SN-1")
        val printer = UsbPrinterDiscovery(context).createPrinter(device)

        val information = printer.information.toString()
        assertTrue(information, information.startsWith("model : TSP100IIIU, emulation : StarGraphic"))
        assertTrue(information, information.contains("connectionIdentifier : StarConnectionIdentifier(usbSerialNumber=SN-1)"))
        // The serial and the UsbDevice itself are kept in reserved. Unlike the LAN printer in
        // LanDiscoveryTest, there is no deviceModel key.
        assertEquals("SN-1", printer.information.reserved["usbSerialNumber"])
        assertEquals(device, printer.information.reserved["usbDevice"])
        assertFalse(printer.information.reserved.containsKey("deviceModel"))
        assertEquals(
            "identifier : SN-1, interfaceType : Usb, autoSwitchInterface : false",
            printer.connectionSettings.toString()
        )

        val parser = BasicStatusParser()
        // One status byte, given with a length of 1; the expected text reads it as cover open with
        // an error, but paper not empty.
        parser.parse(listOf(0x32.toByte()), 1)
        val status = parser.status!!.toString()
        assertTrue(status, status.startsWith("hasError : true, coverOpen : true, drawerOpenCloseSignal : false, paperEmpty : false"))
    }
}
