/*
 * Assembles the top-level command tree, with a title and a version, from documents and an optional
 * pre-setting. Reading commands turns the tree into a string through ParameterSerializer.
 */
package com.starmicronics.stario10.starxpandcommand

import a.a.a.r.a.ParameterSerializer

class StarXpandCommandBuilder {
    private val parameters: LinkedHashMap<String, Any> = linkedMapOf("title" to "StarXpandCommand", "version" to VERSION)

    var preSetting: PreSettingBuilder? = null

    fun addDocument(builder: DocumentBuilder): StarXpandCommandBuilder = this.also {
        // Unlike the nested builders, no toMap copy is taken here; builder.parameters is added as
        // returned.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters) }
    }

    // The pre-setting is placed first in the contents only while serializing.
    val commands: String
        get() = (parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() } as MutableList<Any>)
            .let { contents ->
                preSetting?.also {
                    // Index 0 places the pre-setting ahead of every document in the serialized
                    // output.
                    contents.add(0, it.parameters)
                }
                ParameterSerializer("\n", "\t").serialize(parameters).also {
                    if (null != preSetting) {
                        // Removing the entry again keeps repeated reads from stacking pre-setting
                        // entries. Reading commands still leaves an empty contents list behind
                        // when no document was added.
                        contents.removeAt(0)
                    }
                }
            }

    companion object {
        private const val VERSION = "1.0.0"
    }
}
