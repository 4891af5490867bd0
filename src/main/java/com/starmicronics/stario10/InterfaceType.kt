package com.starmicronics.stario10

/**
 * StarDeviceDiscoveryManagerFactory branches on the ordinal, so the order of the constants matters.
 */
enum class InterfaceType {
    Usb,
    Bluetooth,
    Lan,
    UsbAccessory,
    Unknown
}
