/*
 * Argument error type; the two-argument form sets errorCode after chaining to the message-only
 * constructor.
 */
package com.starmicronics.stario10

class StarIO10ArgumentException : StarIO10Exception {

    constructor(message: String) : super(message)

    constructor(message: String, errorCode: StarIO10ErrorCode) : this(message) {
        this.errorCode = errorCode
    }
}
