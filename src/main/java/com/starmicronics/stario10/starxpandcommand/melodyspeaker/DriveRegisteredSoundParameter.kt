package com.starmicronics.stario10.starxpandcommand.melodyspeaker

class DriveRegisteredSoundParameter(val area: SoundStorageArea, val number: Int) {
    /**
     * -1 marks the volume as unset until setVolume is called.
     */
    private var volumeValue: Int = -1

    val volume: Int
        get() = volumeValue

    /**
     * This stores any Int as given and returns this, for chaining.
     */
    fun setVolume(volume: Int): DriveRegisteredSoundParameter {
        this.volumeValue = volume
        return this
    }
}
