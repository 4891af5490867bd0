/*
 * Key code of a stored logo, written as "key_code".
 */
package com.starmicronics.stario10.starxpandcommand.printer

class LogoParameter(val keyCode: String)
