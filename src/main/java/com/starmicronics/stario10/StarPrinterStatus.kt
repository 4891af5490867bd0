/*
 * Carries a printer's status flags plus an internal detail record. reserved exposes that record as
 * a map, and toString describes every instance field by reflection, as in StarPrinterInformation.
 */
package com.starmicronics.stario10

import android.util.Log
import app.usb.util.ValueFormatter
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * hasError starts true, so a status built with defaults reports an error until it is cleared.
 */
data class StarPrinterStatus(
        var hasError: Boolean = true,
        var coverOpen: Boolean = false,
        var drawerOpenCloseSignal: Boolean = false,
        var paperEmpty: Boolean = false,
        var paperNearEmpty: Boolean = false
    ) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and copy gets a
     * new, empty detail.
     */
    internal val detail: StarPrinterStatusDetail = StarPrinterStatusDetail()

    /**
     * Warns on every read and returns a new map built from detail.
     */
    val reserved: Map<String, Any?>
        get() {
            Log.w("StarPrinterStatus", "Reserved parameter.")

            return mutableMapOf<String, Any?>().apply {
                putAll(ValueFormatter.toMap(detail))
            }
        }

    override fun toString(): String {
        val descriptionBuilder = StringBuilder()

        // Iterates the instance fields, detail included, in reflection order; a field whose read
        // throws is skipped.
        for (field: Field in javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) {
                continue
            }

            field.isAccessible = true
            try {
                val key: String = field.name
                val value: Any = field.get(this)

                if (descriptionBuilder.toString().isNotEmpty()) {
                    descriptionBuilder.append(", ")
                }

                descriptionBuilder.append("$key : ${ValueFormatter.describe(value)}")

            } catch (_: Exception) {
            }
        }

        return descriptionBuilder.toString()
    }
}
