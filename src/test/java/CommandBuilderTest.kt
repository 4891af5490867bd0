/*
 * Builds one full command that uses every builder kind and checks the JSON text it produces. The
 * text is read twice, checked for its newline-and-tab header and its unescaped angle brackets, and
 * then parsed with org.json to walk the tree. PreSetting must come first and the Document second.
 * Inside the Document, the printer steps come first and then the melody speaker sounds.
 * RobolectricTestRunner supplies the Android Bitmap and Base64 classes on the JVM.
 */
import android.graphics.Bitmap
import com.starmicronics.stario10.starxpandcommand.BezelSettingBuilder
import com.starmicronics.stario10.starxpandcommand.DocumentBuilder
import com.starmicronics.stario10.starxpandcommand.MagnificationParameter
import com.starmicronics.stario10.starxpandcommand.MelodySpeakerBuilder
import com.starmicronics.stario10.starxpandcommand.PageModeBuilder
import com.starmicronics.stario10.starxpandcommand.PreSettingBuilder
import com.starmicronics.stario10.starxpandcommand.PresenterSettingBuilder
import com.starmicronics.stario10.starxpandcommand.PrinterBuilder
import com.starmicronics.stario10.starxpandcommand.StarXpandCommandBuilder
import com.starmicronics.stario10.starxpandcommand.melodyspeaker.DriveOneTimeSoundParameter
import com.starmicronics.stario10.starxpandcommand.melodyspeaker.DriveRegisteredSoundParameter
import com.starmicronics.stario10.starxpandcommand.melodyspeaker.SoundStorageArea
import com.starmicronics.stario10.starxpandcommand.presenter.LedAutomaticBlinkParameter
import com.starmicronics.stario10.starxpandcommand.presenter.LedType
import com.starmicronics.stario10.starxpandcommand.presenter.ModeParameter
import com.starmicronics.stario10.starxpandcommand.printer.BarcodeParameter
import com.starmicronics.stario10.starxpandcommand.printer.BarcodeSymbology
import com.starmicronics.stario10.starxpandcommand.printer.CharacterEncodingType
import com.starmicronics.stario10.starxpandcommand.printer.CutType
import com.starmicronics.stario10.starxpandcommand.printer.ImageParameter
import com.starmicronics.stario10.starxpandcommand.printer.LogoParameter
import com.starmicronics.stario10.starxpandcommand.printer.PageModeAreaParameter
import com.starmicronics.stario10.starxpandcommand.printer.PageModePrintDirection
import com.starmicronics.stario10.starxpandcommand.printer.Pdf417Parameter
import com.starmicronics.stario10.starxpandcommand.printer.QRCodeParameter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandBuilderTest {
    /**
     * Lists each entry's method name; optString gives "" for an entry with no method, such as a
     * nested PageMode block.
     */
    private fun JSONArray.methods() = (0 until length()).map { getJSONObject(it).optString("method") }

    @Test
    fun buildsCommandText() {
        // A page mode block built on its own, which addPageMode nests into the printer steps.
        val pageMode = PageModeBuilder()
            .stylePrintDirection(PageModePrintDirection.TopToBottom)
            .actionPrintText("page")
        val printer = PrinterBuilder()
            .styleBold(true)
            .styleMagnification(MagnificationParameter(2, 3))
            .styleSecondPriorityCharacterEncoding(CharacterEncodingType.SimplifiedChinese)
            .actionPrintText("Hello <Star>\n")
            .actionPrintBarcode(BarcodeParameter("0123", BarcodeSymbology.Code128))
            .actionPrintQRCode(QRCodeParameter("qr"))
            .actionPrintPdf417(Pdf417Parameter("pdf"))
            .actionPrintImage(ImageParameter(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 4))
            .actionPrintLogo(LogoParameter("01"))
            .addPageMode(PageModeAreaParameter(48.0, 30.0), pageMode)
            .actionCut(CutType.Partial)
        // The one-time sound bytes 1, 2, 3 are expected back as the Base64 text "AQID".
        val melody = MelodySpeakerBuilder()
            .actionDriveOneTimeSound(DriveOneTimeSoundParameter(listOf<Byte>(1, 2, 3)).setVolume(5))
            .actionDriveRegisteredSound(DriveRegisteredSoundParameter(SoundStorageArea.Area1, 2))
        val builder = StarXpandCommandBuilder()
            .addDocument(DocumentBuilder().addPrinter(printer).addMelodySpeaker(melody))
        // preSetting is set after addDocument, yet it is still expected first in contents.
        builder.preSetting = PreSettingBuilder()
            .addPresenterSetting(
                PresenterSettingBuilder()
                    .settingLedAutomaticBlink(LedAutomaticBlinkParameter(LedType.Holding, 100, 200))
                    .settingMode(ModeParameter(loop = true, hold = false, retract = true, holdTime = 30))
            )
            .addBezelSetting(BezelSettingBuilder())

        val text = builder.commands
        // Reading commands a second time must give equal text.
        assertEquals(text, builder.commands)
        // Title and version must lead, before contents, laid out with a newline and tab indent.
        assertTrue(text.startsWith("{\n\t\"title\": \"StarXpandCommand\",\n\t\"version\": \"1.0.0\",\n\t\"contents\""))
        // The angle brackets must stay as typed, and the newline must appear as a backslash
        // followed by n.
        assertTrue(text.contains("Hello <Star>\\n"))

        val contents = JSONObject(text).getJSONArray("contents")
        // Exactly two top-level entries are expected: PreSetting, then Document.
        assertEquals(2, contents.length())
        val preSetting = contents.getJSONObject(0)
        assertEquals("PreSetting", preSetting.getString("category"))
        val presenter = preSetting.getJSONArray("contents").getJSONObject(0)
        // LedType.Holding must be written as "holding".
        assertEquals("holding", presenter.getJSONArray("contents").getJSONObject(0).getJSONObject("parameter").getString("type"))
        assertEquals("Bezel", preSetting.getJSONArray("contents").getJSONObject(1).getString("category"))

        val document = contents.getJSONObject(1)
        assertEquals("Document", document.getString("category"))
        val printerPart = document.getJSONArray("contents").getJSONObject(0)
        val steps = printerPart.getJSONArray("contents")
        // The order must match the call order. The empty name at index 10 is the PageMode block,
        // which has no method and follows its Style.PageModeArea step.
        assertEquals(
            listOf(
                "Style.Bold", "Style.Magnification", "Style.SecondPriorityCharacterEncoding", "Action.PrintText",
                "Action.PrintBarcode", "Action.PrintQRCode", "Action.PrintPdf417", "Action.PrintImage",
                "Action.PrintLogo", "Style.PageModeArea", "", "Action.Cut"
            ),
            steps.methods()
        )
        // Height 3 comes from MagnificationParameter(2, 3).
        assertEquals(3, steps.getJSONObject(1).getJSONObject("parameter").getInt("height"))
        assertEquals("simplified_chinese", steps.getJSONObject(2).getJSONObject("parameter").getString("type"))
        assertEquals("code128", steps.getJSONObject(4).getJSONObject("parameter").getString("symbology"))
        val image = steps.getJSONObject(7).getJSONObject("parameter")
        assertEquals(4, image.getInt("width"))
        // Only checks that the 4 by 4 bitmap produced some Base64 PNG text.
        assertTrue(image.getString("source").isNotEmpty())
        val page = steps.getJSONObject(10)
        assertEquals("PageMode", page.getString("category"))
        assertEquals(listOf("Style.PrintDirection", "Action.PrintText"), page.getJSONArray("contents").methods())
        // The cut added after the page mode block must still be the last step.
        assertEquals("partial", steps.getJSONObject(11).getJSONObject("parameter").getString("type"))

        val sounds = document.getJSONArray("contents").getJSONObject(1).getJSONArray("contents")
        assertEquals("AQID", sounds.getJSONObject(0).getJSONObject("parameter").getString("source"))
        // SoundStorageArea.Area1 must be written as "area1".
        assertEquals("area1", sounds.getJSONObject(1).getJSONObject("parameter").getString("area"))
    }
}
