package app.usb.util

import java.lang.reflect.Modifier

/**
 * Text and field maps of values, for the toString and reserved members of the public classes.
 */
object ValueFormatter {

    /**
     * A null value gives "null".
     */
    fun describe(value: Any?): String = value.toString()

    /**
     * Every non-static field of obj, by name, in declaration order.
     */
    fun toMap(obj: Any): Map<String, Any?> {
        val map = linkedMapOf<String, Any?>()
        // Fields of superclasses are not included, and private ones are read through isAccessible.
        for (field in obj.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            map[field.name] = field[obj]
        }
        return map
    }
}
