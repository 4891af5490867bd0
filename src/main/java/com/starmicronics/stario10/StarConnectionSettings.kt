/*
 * Holds the target identifier, interface type and auto-switch flag for a connection, and renders
 * them for logs by reflecting over the class's instance fields.
 */
package com.starmicronics.stario10

import app.usb.util.ValueFormatter
import java.lang.reflect.Modifier

data class StarConnectionSettings(
    var identifier: String = "FirstFoundDevice__DefinedByStar",
    var interfaceType: InterfaceType = InterfaceType.Unknown,
    var autoSwitchInterface: Boolean = false
) {

    /**
     * Lists every non-static declared field as "name : value", separated by ", ", formatting each
     * value through ValueFormatter.
     */
    override fun toString(): String {
        val joined = StringBuilder()
        for (field in javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            try {
                val name = field.name
                val value = field[this]
                // The separator goes before every entry but the first, and the value is read
                // before anything is appended, so a field whose read throws is skipped without a
                // dangling comma.
                if (joined.toString().isNotEmpty()) joined.append(", ")
                joined.append("$name : ${ValueFormatter.describe(value)}")
            } catch (e: Exception) { }
        }
        return joined.toString()
    }
}
