/*
 * Collects melody speaker actions into an ordered map that a parent builder later reads through
 * the internal parameters field. Each action call appends one method entry, with its own parameter
 * map, to a shared contents list, so entries keep the order of the calls. Every call returns the
 * same builder, so calls can be chained.
 */
package com.starmicronics.stario10.starxpandcommand

import android.util.Base64
import com.starmicronics.stario10.starxpandcommand.melodyspeaker.DriveOneTimeSoundParameter
import com.starmicronics.stario10.starxpandcommand.melodyspeaker.DriveRegisteredSoundParameter

class MelodySpeakerBuilder {
    /**
     * Insertion ordered, so category stays the first key and contents, once created, follows it.
     */
    internal val parameters: LinkedHashMap<String, Any> = linkedMapOf("category" to "MelodySpeaker")

    fun actionDriveOneTimeSound(parameter: DriveOneTimeSoundParameter): MelodySpeakerBuilder = this.also {
        // The contents list is created by the first action only, so a builder with no actions has
        // no contents key. The source bytes are Base64 encoded with NO_WRAP, so the stored text
        // holds no line breaks. Volume is stored unchanged.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents ->
                (contents as MutableList<Map<String, Any>>).add(
                    linkedMapOf(
                        "method" to "Action.Drive.OneTimeSound",
                        "parameter" to linkedMapOf(
                            "source" to Base64.encodeToString(
                                parameter.source.toByteArray(), Base64.NO_WRAP
                            ), "volume" to parameter.volume
                        )
                    )
                )
            }
    }

    fun actionDriveRegisteredSound(parameter: DriveRegisteredSoundParameter): MelodySpeakerBuilder = this.also {
        // Only area goes through the converter; number and volume are stored as given.
        parameters.getOrPut("contents") { mutableListOf<Map<String, Any>>() }
            .let { contents ->
                (contents as MutableList<Map<String, Any>>).add(
                    linkedMapOf(
                        "method" to "Action.Drive.RegisteredSound",
                        "parameter" to linkedMapOf(
                            "area" to StarXpandCommandParameterConverter.convert(parameter.area),
                            "number" to parameter.number,
                            "volume" to parameter.volume,
                        )
                    )
                )
            }
    }
}
