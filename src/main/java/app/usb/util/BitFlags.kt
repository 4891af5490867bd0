package app.usb.util

/**
 * Bit flags, backed by bits (1, 2, 4, 8, 16, 32, 64, 128).
 */
class BitFlags(val bits: Int) {

    /**
     * @return `true`, when the given [BitFlags] **is fully subset** of
     * [this].
     *
     * @see #intersect
     */
    fun containsFlags(flags: BitFlags): Boolean {
        // Subset test: with this = 0b0110, flags 0b0010 gives true, but 0b0011 intersects to
        // 0b0010 and gives false. Empty flags (0) are always contained.
        return this.intersect(flags) == flags
    }

    /**
     * Returns that is the intersection of two [BitFlags],
     * by bitwise AND operation basically.
     *
     * This function is commutative, `a.intersect(b) == b.intersect(a)` .
     *
     * @see #containsFlags
     */
    fun intersect(flags: BitFlags): BitFlags {
        return BitFlags(flags.bits and this.bits)
    }

    /**
     * Equality and hash use only bits, so distinct instances with equal bits compare equal and
     * collide in hash sets.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
               (other is BitFlags &&
                this.bits == other.bits)
    }

    override fun hashCode(): Int {
        return bits.hashCode()
    }

    override fun toString(): String {
        // Bits print in binary, e.g. BitFlags(5) shows as BitFlags(bits=0b101).
        return "${BitFlags::class.java.simpleName}(bits=0b${bits.toString(2)})"
    }

    companion object {
        @JvmField val bit1 = BitFlags(1)
        @JvmField val bit2 = BitFlags(2)
        @JvmField val bit4 = BitFlags(4)
        @JvmField val bit8 = BitFlags(8)

        @JvmField val bit16 = BitFlags(16)
        @JvmField val bit32 = BitFlags(32)
        @JvmField val bit64 = BitFlags(64)
        @JvmField val bit128 = BitFlags(128)
    }
}
