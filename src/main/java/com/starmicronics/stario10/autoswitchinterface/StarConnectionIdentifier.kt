/*
 * Mutable data class holding an optional USB serial number.
 */
package com.starmicronics.stario10.autoswitchinterface

data class StarConnectionIdentifier(var usbSerialNumber: String? = null)
