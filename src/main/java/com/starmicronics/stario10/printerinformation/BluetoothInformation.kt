package com.starmicronics.stario10.printerinformation

/**
 * Bluetooth discovery is not supported, so nothing fills this in.
 */
class BluetoothInformation
