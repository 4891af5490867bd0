/*
 * Feeds byte lists to the status, version and model parsers and checks three things: the
 * ParseStatus each returns, the range of bytes it claims, and the values it keeps afterwards. Each
 * parse call takes the data and a count of bytes available. Too few bytes give Incomplete, and
 * unrecognised bytes give Failure. One DetailedStatusParser is reused to show that its status
 * stays null after a failure and is replaced by each later successful reply.
 */
import android.util.Range
import app.parser.BasicStatusParser
import app.parser.DetailedStatusParser
import app.parser.EscapeModelParser
import app.parser.ParseStatus
import app.parser.SmVersionParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParserTest {
    /**
     * Turns ints into bytes so that replies can be written as hex literals.
     */
    private fun bytes(vararg values: Int) = values.map { it.toByte() }

    /**
     * Builds a reply as the header bytes followed by the text's ASCII bytes.
     */
    private fun reply(header: List<Byte>, text: String) = header + text.toByteArray(Charsets.US_ASCII).toList()

    @Test
    fun statusParsersKeepTheStatusTheyRead() {
        val basic = BasicStatusParser()
        // An empty list with zero bytes cannot be decided yet, so it is Incomplete rather than
        // Failure.
        assertEquals(ParseStatus.Incomplete, basic.parse(emptyList(), 0).status)
        assertEquals(ParseStatus.Failure, basic.parse(bytes(0x01), 1).status)
        val basicResult = basic.parse(bytes(0x33, 0x00), 2)
        assertEquals(ParseStatus.Success, basicResult.status)
        // The claimed range is Range(0, 1), although two bytes were offered.
        assertEquals(Range(0, 1), basicResult.range)
        val basicStatus = basic.status!!
        assertTrue(basicStatus.paperEmpty && basicStatus.coverOpen && basicStatus.hasError)

        val detailed = DetailedStatusParser()
        assertEquals(ParseStatus.Incomplete, detailed.parse(emptyList(), 0).status)
        assertEquals(ParseStatus.Failure, detailed.parse(bytes(0x11), 1).status)
        assertNull(detailed.status)
        // The test expects 0x58 to mean paper empty with an error, plus paperJamError set in
        // reserved. Later, 0x30 means paper near empty without an error.
        assertEquals(ParseStatus.Success, detailed.parse(bytes(0x58), 1).status)
        val detailedStatus = detailed.status!!
        assertTrue(detailedStatus.paperEmpty && detailedStatus.hasError)
        assertFalse(detailedStatus.paperNearEmpty)
        assertEquals(true, detailedStatus.reserved["paperJamError"])
        assertEquals(false, detailedStatus.reserved["paperSeparatorError"])

        assertEquals(ParseStatus.Success, detailed.parse(bytes(0x30), 1).status)
        assertTrue(detailed.status!!.paperNearEmpty)
        assertFalse(detailed.status!!.hasError)
    }

    @Test
    fun versionAndModelParsersReadTheModelName() {
        val version = SmVersionParser()
        // The two leading bytes come before the version text, and the reply ends with a newline
        // and then a NUL.
        val data = reply(bytes(0x41, 0x42), "SM-T300Ver1.0\n\u0000")
        val result = version.parse(data, data.size)
        assertEquals(ParseStatus.Success, result.status)
        // The range starts at 2, past the two header bytes, and runs to the end of the data.
        assertEquals(Range(2, data.size), result.range)
        // The model name is the text before "Ver", so "SM-T300Ver1.0" gives "SM-T300".
        assertEquals("SM-T300", version.modelName)

        // Without the trailing NUL the reply is still Incomplete. The full reply is also
        // Incomplete when only 4 bytes are said to be available.
        val unterminated = reply(emptyList(), "SM-T300Ver1.0\n")
        assertEquals(ParseStatus.Incomplete, SmVersionParser().parse(unterminated, unterminated.size).status)
        assertEquals(ParseStatus.Incomplete, SmVersionParser().parse(data, 4).status)
        // Model text the parser doesn't know fails, even though the reply is well formed.
        val unknown = reply(emptyList(), "SM-X100Ver1.0\n\u0000")
        assertEquals(ParseStatus.Failure, SmVersionParser().parse(unknown, unknown.size).status)

        val escape = EscapeModelParser()
        // Unlike the version parser, the escape parser keeps its four header bytes inside the
        // claimed range, Range(0, size).
        val model = reply(bytes(0x1B, 0x23, 0x2A, 0x2C), "BSC10Ver1.0\n\u0000")
        val modelResult = escape.parse(model, model.size)
        assertEquals(ParseStatus.Success, modelResult.status)
        assertEquals(Range(0, model.size), modelResult.range)
        assertEquals("BSC10", escape.modelName)

        // Text without a version part fails, and offering only 5 bytes of the good reply gives
        // Incomplete.
        val noVersion = reply(bytes(0x1B, 0x23, 0x2A, 0x2C), "BSC10\n\u0000")
        assertEquals(ParseStatus.Failure, EscapeModelParser().parse(noVersion, noVersion.size).status)
        assertEquals(ParseStatus.Incomplete, EscapeModelParser().parse(model, 5).status)
    }
}
