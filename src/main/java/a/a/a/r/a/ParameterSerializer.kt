package a.a.a.r.a

import com.google.gson.FormattingStyle
import com.google.gson.GsonBuilder

/**
 * Writes command parameters as JSON text, keys in map order, laid out with the given newline and
 * indent.
 */
class ParameterSerializer(newline: String, indent: String) {
    private val gson = GsonBuilder()
        .setFormattingStyle(FormattingStyle.PRETTY.withNewline(newline).withIndent(indent))
        .disableHtmlEscaping()
        .create()

    fun serialize(parameters: Map<String, Any>): String = gson.toJson(parameters)
}
