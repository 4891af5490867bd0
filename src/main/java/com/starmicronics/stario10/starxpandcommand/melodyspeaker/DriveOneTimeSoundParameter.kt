/*
 * Holds a byte list with a volume, which a chainable setter fills in.
 */
package com.starmicronics.stario10.starxpandcommand.melodyspeaker

class DriveOneTimeSoundParameter(val source: List<Byte>) {
    /**
     * Stays -1 until setVolume is called; no range is checked.
     */
    private var volumeValue: Int = -1

    val volume: Int
        get() = volumeValue

    fun setVolume(volume: Int): DriveOneTimeSoundParameter {
        this.volumeValue = volume
        return this
    }
}
