/*
 * Records presenter settings as method entries in a Presenter-category map, which
 * PreSettingBuilder.addPresenterSetting copies. Each call appends a new entry, so calling a
 * setting twice leaves two entries instead of replacing the first.
 */
package com.starmicronics.stario10.starxpandcommand

import com.starmicronics.stario10.starxpandcommand.presenter.LedAutomaticBlinkParameter
import com.starmicronics.stario10.starxpandcommand.presenter.ModeParameter

class PresenterSettingBuilder {
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "Presenter")

    fun settingLedAutomaticBlink(parameter: LedAutomaticBlinkParameter): PresenterSettingBuilder = this.also {
        // Only type passes through the converter. on_time and off_time hold the raw values from
        // the parameter, under snake_case keys that differ from the property names.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents ->
                (contents as MutableList<Map<String, Any>>).add(
                    linkedMapOf(
                        "method" to "Led.AutomaticBlink",
                        "parameter" to linkedMapOf(
                            "type" to StarXpandCommandParameterConverter.convert(parameter.type),
                            "on_time" to parameter.onTime,
                            "off_time" to parameter.offTime
                        )
                    )
                )
            }
    }

    fun settingMode(parameter: ModeParameter): PresenterSettingBuilder = this.also {
        // All four mode values are copied unchanged. The insertion order of the inner map fixes
        // the key order as loop, hold, retract, hold_time.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents ->
                (contents as MutableList<Map<String, Any>>).add(
                    linkedMapOf(
                        "method" to "Mode",
                        "parameter" to linkedMapOf(
                            "loop" to parameter.loop,
                            "hold" to parameter.hold,
                            "retract" to parameter.retract,
                            "hold_time" to parameter.holdTime
                        )
                    )
                )
            }
    }
}
