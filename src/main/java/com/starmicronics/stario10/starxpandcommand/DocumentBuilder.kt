package com.starmicronics.stario10.starxpandcommand

/**
 * One document of a command, under the "Document" category: its printer and melody speaker parts
 * in the order they were added.
 */
class DocumentBuilder {
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "Document")

    /**
     * toMap copies the builder's top-level keys, so keys added to the builder later are left out.
     */
    fun addPrinter(builder: PrinterBuilder): DocumentBuilder = this.also {
        // The list is made on the first add, and any other type under contents throws
        // ClassCastException.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }

    fun addMelodySpeaker(builder: MelodySpeakerBuilder): DocumentBuilder = this.also {
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }
}
