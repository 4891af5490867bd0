package com.starmicronics.stario10.starxpandcommand

/**
 * Bezel settings under the "Bezel" category.
 */
class BezelSettingBuilder {
    /**
     * category is put first and stays the first key when serialized.
     */
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "Bezel")
}
