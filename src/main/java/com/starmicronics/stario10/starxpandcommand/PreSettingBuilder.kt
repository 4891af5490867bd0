/*
 * Groups bezel and presenter settings into a PreSetting-category map. Each add call appends a
 * toMap copy of the given builder's parameters to one contents list, in call order.
 */
package com.starmicronics.stario10.starxpandcommand

class PreSettingBuilder {
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "PreSetting")

    fun addBezelSetting(builder: BezelSettingBuilder): PreSettingBuilder = this.also {
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }

    fun addPresenterSetting(builder: PresenterSettingBuilder): PreSettingBuilder = this.also {
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents -> (contents as MutableList<Map<String, Any>>).add(builder.parameters.toMap()) }
    }
}
