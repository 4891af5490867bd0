/*
 * Holds the UsbAccessory that an accessory printer was found as.
 */
package com.starmicronics.stario10.printerinformation

import android.hardware.usb.UsbAccessory

data class UsbAccessoryInformation(val accessory: UsbAccessory)
