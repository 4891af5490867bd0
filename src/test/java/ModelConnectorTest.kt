/*
 * Tests how the USB device and USB accessory model connectors settle a printer's model and
 * emulation from what Robolectric's UsbManager reports. It also checks the PrinterModelInfo lookup
 * table and the StarPrinterModel extension helpers. Each connector is built over a port holding an
 * identifier, and connect(0) must be called before model and emulation are read. Devices and
 * accessories are attached first with the testing fixtures, so that the connector can find them by
 * serial, by device name or through a UsbDevice held in the port.
 */
import android.content.Context
import app.util.getEmulation
import app.util.getName
import app.util.getStarXpandCommandParserModelName
import com.starmicronics.stario10.StarConnectionSettings
import com.starmicronics.stario10.StarIO10NotFoundException
import com.starmicronics.stario10.StarPrinterEmulation
import com.starmicronics.stario10.StarPrinterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import printer.model.AccessoryModelConnector
import printer.model.PrinterModelInfo
import printer.model.UsbDeviceModelConnector
import printer.sdk.core.port.AccessoryPort
import printer.sdk.core.port.UsbDevicePort
import testing.attachUsbAccessory
import testing.attachUsbDevice

@RunWith(RobolectricTestRunner::class)
class ModelConnectorTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun usbDeviceConnectorTellsModelFromProductName() {
        // Two devices: the first is matched by its serial, while the second has no serial, so only
        // its device name can find it.
        attachUsbDevice(context, "/dev/bus/usb/001/002", "Star TSP143IIIU", "SN-1")
        val bsc10 = attachUsbDevice(context, "/dev/bus/usb/001/003", "Star BSC10", null)

        // apply runs connect(0) and returns the connector, so model and emulation are read after
        // connecting.
        val bySerial = UsbDeviceModelConnector(UsbDevicePort("SN-1"), context).apply { connect(0) }
        assertEquals(StarPrinterModel.TSP100IIIU, bySerial.model)
        assertEquals(StarPrinterEmulation.StarGraphic, bySerial.emulation)

        // The identifier here is the device path, matched against the UsbDevice name because this
        // device has no serial.
        val byName = UsbDeviceModelConnector(UsbDevicePort("/dev/bus/usb/001/003"), context).apply { connect(0) }
        assertEquals(StarPrinterModel.BSC10, byName.model)
        assertEquals(StarPrinterEmulation.EscPos, byName.emulation)

        // The identifier matches nothing attached, but the port carries the UsbDevice, and the
        // test expects that device to be used.
        val held = UsbDeviceModelConnector(UsbDevicePort("not attached", bsc10), context).apply { connect(0) }
        assertEquals(StarPrinterModel.BSC10, held.model)
    }

    @Test
    fun usbDeviceConnectorRefusesMissingDeviceOrProductName() {
        // A device with a serial but no product name, so its model cannot be told from the name.
        attachUsbDevice(context, "/dev/bus/usb/001/002", null, "SN-2")

        // Three failing cases: SN-2 matches a device without a product name, SN-9 matches nothing,
        // and the default StarConnectionSettings identifier is tried too. Each must throw
        // StarIO10NotFoundException.
        for (identifier in listOf("SN-2", "SN-9", StarConnectionSettings().identifier)) {
            assertThrows(StarIO10NotFoundException::class.java) {
                UsbDeviceModelConnector(UsbDevicePort(identifier), context).connect(0)
            }
        }
    }

    @Test
    fun accessoryConnectorTellsModelFromAccessoryModel() {
        attachUsbAccessory(context, "Star TSP143IV", "ACC-1")

        // The accessory is expected to be found both by its serial and by the default settings
        // identifier.
        for (identifier in listOf("ACC-1", StarConnectionSettings().identifier)) {
            val connector = AccessoryModelConnector(AccessoryPort(identifier), context).apply { connect(0) }
            assertEquals(StarPrinterModel.TSP100IV, connector.model)
            assertEquals(StarPrinterEmulation.StarPRNT, connector.emulation)
        }
        // A serial that doesn't match the attached accessory is refused.
        assertThrows(StarIO10NotFoundException::class.java) {
            AccessoryModelConnector(AccessoryPort("ACC-9"), context).connect(0)
        }
    }

    @Test
    fun modelTableAnswersLookupsAndUnknown() {
        // Each finder is given a matching string and a non-matching one. Firmware names carry a
        // version suffix, and device names carry a bracketed part. Product names must match
        // exactly, so an extra " X" gives Unknown. findModelByModelName does not accept a USB
        // product name, and findModelByName takes the hyphenated form only.
        val lookup = PrinterModelInfo.lookup
        assertEquals(StarPrinterModel.SM_T300, lookup.findModelByFirmwareName("SM-T300Ver1.0"))
        assertEquals(StarPrinterModel.Unknown, lookup.findModelByFirmwareName("XYZ"))
        assertEquals(StarPrinterModel.TSP650II, lookup.findModelByDeviceName("TSP654 (STR_T-001)"))
        assertEquals(StarPrinterModel.Unknown, lookup.findModelByDeviceName(null))
        assertEquals(StarPrinterModel.FVP10, lookup.findModelByProductName("Star FVP10"))
        assertEquals(StarPrinterModel.Unknown, lookup.findModelByProductName("Star FVP10 X"))
        assertEquals(StarPrinterModel.Unknown, lookup.findModelByModelName("Star TSP143IIIU"))
        assertEquals(StarPrinterModel.mC_Print2, lookup.findModelByName("mC-Print2"))
        assertEquals(StarPrinterModel.Unknown, lookup.findModelByName("mC_Print2"))

        // The names can differ from the enum constant: mPOP gives "POP10" and SK1_2xx gives
        // "SK1_2XX". Unknown gives null names and Unknown emulation.
        assertEquals("POP10", StarPrinterModel.mPOP.getName())
        assertEquals("SK1_2XX", StarPrinterModel.SK1_2xx.getStarXpandCommandParserModelName())
        assertEquals(StarPrinterEmulation.StarDot, StarPrinterModel.SP700.getEmulation())
        assertNull(StarPrinterModel.Unknown.getName())
        assertNull(StarPrinterModel.Unknown.getStarXpandCommandParserModelName())
        assertEquals(StarPrinterEmulation.Unknown, StarPrinterModel.Unknown.getEmulation())
    }
}
