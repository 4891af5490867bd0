package app.parser

import android.util.Range

/**
 * Reads one kind of printer reply from the bytes received so far.
 */
interface Parser {
    /**
     * The bytes that ask for, or start, this reply.
     */
    fun getPattern(): List<Byte>

    /**
     * The range in the result is an android.util.Range, so both of its ends are inclusive.
     */
    fun parse(data: List<Byte>, length: Int): ParseResult
}

/**
 * range is the part of the data the reply took up, when it was parsed.
 */
data class ParseResult(val status: ParseStatus, val range: Range<Int>? = null)

enum class ParseStatus {
    Success,
    Failure,
    Incomplete
}
