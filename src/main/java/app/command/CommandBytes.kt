package app.command

/**
 * The header that starts a version reply, "SM-".
 */
object HeaderBytes {
    /**
     * This is one shared array, so writing into it changes the bytes for every caller.
     */
    val bytes = byteArrayOf(0x53, 0x4D, 0x2D)
}

/**
 * The header that starts a model reply, ESC # * ,.
 */
object EscapeHeaderBytes {
    val bytes = byteArrayOf(0x1B, 0x23, 0x2A, 0x2C)
}

/**
 * ENQ: asks for the one-byte basic status.
 */
object BasicStatusBytes {
    val bytes = byteArrayOf(0x05)
}

/**
 * EOT: asks for the one-byte detailed status.
 */
object DetailedStatusBytes {
    val bytes = byteArrayOf(0x04)
}
