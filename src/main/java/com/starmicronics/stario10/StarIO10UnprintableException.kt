/*
 * Unprintable error that may carry a printer status; the full constructor defaults errorCode to
 * None and status to null.
 */
package com.starmicronics.stario10

class StarIO10UnprintableException : StarIO10Exception {

    var status: StarPrinterStatus? = null
        internal set

    constructor(message: String) : super(message)

    constructor(
        message: String,
        errorCode: StarIO10ErrorCode = StarIO10ErrorCode.None,
        status: StarPrinterStatus? = null
    ) : this(message) {
        this.errorCode = errorCode
        this.status = status
    }
}
