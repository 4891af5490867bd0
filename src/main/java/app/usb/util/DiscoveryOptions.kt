package app.usb.util

/**
 * With finishWhenDone, a discovery reports what it finds in one pass and then finishes.
 */
data class DiscoveryOptions(val finishWhenDone: Boolean)
