package app.parser

/**
 * A parser for a reply that names the printer model; modelName is set once a reply is parsed.
 */
abstract class ResponseParser : Parser {
    /**
     * This is public and writable, and it stays null until a reply has been parsed.
     */
    var modelName: String? = null
}
