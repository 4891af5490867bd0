/*
 * The transport a printer is reached over, such as Lan or UsbAccessory.
 */
package com.starmicronics.stario10

enum class InterfaceType {
    Usb,
    Bluetooth,
    Lan,
    UsbAccessory,
    Unknown
}
