/*
 * Character sets for Style.InternationalCharacter, written lower case, e.g. "usa".
 */
package com.starmicronics.stario10.starxpandcommand.printer

enum class InternationalCharacterType {
    Usa,
    France,
    Germany,
    Japan
}
