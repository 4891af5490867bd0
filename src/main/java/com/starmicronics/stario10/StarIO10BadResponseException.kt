/*
 * Bad-response error type whose second constructor also records a StarIO10ErrorCode after
 * delegating.
 */
package com.starmicronics.stario10

class StarIO10BadResponseException : StarIO10Exception {

    constructor(message: String) : super(message)

    constructor(message: String, errorCode: StarIO10ErrorCode) : this(message) {
        this.errorCode = errorCode
    }
}
