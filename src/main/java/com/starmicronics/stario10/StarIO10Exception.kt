/*
 * Base library exception carrying an errorCode, which is None unless given and can be set only
 * within this module.
 */
package com.starmicronics.stario10

open class StarIO10Exception : Exception {

    var errorCode = StarIO10ErrorCode.None
        internal set

    constructor(message: String) : super(message)

    constructor(message: String, errorCode: StarIO10ErrorCode) : super(message) {
        this.errorCode = errorCode
    }
}
