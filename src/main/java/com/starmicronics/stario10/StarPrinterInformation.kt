/*
 * Holds a printer's model and emulation plus internal per-interface details, and renders them in
 * two ways. toString walks the class's own instance fields by reflection into "name : value" text,
 * while reserved merges the connection identifier and whichever interface records are set into one
 * map. Only model and emulation are constructor properties, so data-class equals, hashCode and
 * copy ignore the internal fields.
 */
package com.starmicronics.stario10

import android.util.Log
import app.usb.util.ValueFormatter
import com.starmicronics.stario10.autoswitchinterface.StarConnectionIdentifier
import com.starmicronics.stario10.printerinformation.BluetoothInformation
import com.starmicronics.stario10.printerinformation.StarNicInformation
import com.starmicronics.stario10.printerinformation.UsbAccessoryInformation
import com.starmicronics.stario10.printerinformation.UsbDeviceInformation
import java.lang.reflect.Field
import java.lang.reflect.Modifier

data class StarPrinterInformation(var model: StarPrinterModel = StarPrinterModel.Unknown,
                                  var emulation: StarPrinterEmulation = StarPrinterEmulation.Unknown) {

    /**
     * Each interface record stays null until module code fills it, and reserved skips the null
     * ones.
     */
    internal var nicInformation: StarNicInformation? = null
    internal var bluetoothInformation: BluetoothInformation? = null
    internal var usbDeviceInformation: UsbDeviceInformation? = null
    internal var usbAccessoryInformation: UsbAccessoryInformation? = null
    /**
     * Never null, so every read of reserved starts from this object's map.
     */
    internal var connectionIdentifier: StarConnectionIdentifier = StarConnectionIdentifier()

    override fun toString(): String {
        val descriptionBuilder = StringBuilder()

        // getDeclaredFields gives no guaranteed order, so the order of entries may vary; static
        // fields are skipped.
        for (field: Field in javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers)) {
                continue
            }

            field.isAccessible = true
            // A field whose read throws is dropped silently, leaving neither an entry nor a
            // separator.
            try {
                val key: String = field.name
                val value: Any? = field.get(this)

                // The separator goes before every entry except the first, which is detected by an
                // empty builder.
                if (descriptionBuilder.toString().isNotEmpty()) {
                    descriptionBuilder.append(", ")
                }

                descriptionBuilder.append("$key : ${ValueFormatter.describe(value)}")

            } catch (_: Exception) {
            }
        }

        return descriptionBuilder.toString()
    }

    /**
     * Logs a warning on each read and builds a fresh map. Later putAll calls overwrite earlier
     * keys, so a key present in both connectionIdentifier and usbDeviceInformation ends up with
     * the USB value.
     */
    val reserved: Map<String, Any?>
        get() {
            Log.w("StarPrinterInformation", "Reserved parameter.")

            val map = mutableMapOf<String, Any?>()

            map.putAll(ValueFormatter.toMap(connectionIdentifier))

            nicInformation?.let {
                map.putAll(ValueFormatter.toMap(it))
            }

            bluetoothInformation?.let {
                map.putAll(ValueFormatter.toMap(it))
            }

            usbDeviceInformation?.let {
                map.putAll(ValueFormatter.toMap(it))
            }

            usbAccessoryInformation?.let {
                map.putAll(ValueFormatter.toMap(it))
            }

            return map
        }
}
