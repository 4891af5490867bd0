package com.starmicronics.stario10.starxpandcommand

/**
 * The command text of an enum value: its name in snake case, e.g. SimplifiedChinese gives
 * "simplified_chinese".
 */
object StarXpandCommandParameterConverter {
    private val wordStart = Regex("([a-z0-9])([A-Z])")

    /**
     * An uppercase letter after a lowercase letter or digit starts a word, and Jan13 gives
     * "jan13".
     */
    fun convert(value: Enum<*>): String = value.name.replace(wordStart, "$1_$2").lowercase()
}
