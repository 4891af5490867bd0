/*
 * Exception error codes; UsbUnavailable means the host has no USB service.
 */
package com.starmicronics.stario10

enum class StarIO10ErrorCode {
    None,
    UsbUnavailable
}
