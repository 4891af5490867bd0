/*
 * Holds the Android UsbDevice behind a USB printer.
 */
package com.starmicronics.stario10.printerinformation

import android.hardware.usb.UsbDevice

data class UsbDeviceInformation(val usbDevice: UsbDevice)
