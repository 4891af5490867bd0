/*
 * Stand-in for the StarLogger log writer that the library calls: it writes plain text log files,
 * one a day, under the folder given to initialize, each starting with the header.
 */
package com.starmicronics.starlogger

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StarLogger {
    private var directory: File? = null

    private var header = ""

    @Synchronized
    fun initialize(path: String) {
        directory = File(path).apply { mkdirs() }
    }

    @Synchronized
    fun setHeader(text: String) {
        header = text
    }

    /**
     * Appends one line to today's file; nothing is written before initialize.
     */
    @Synchronized
    fun log(source: String, message: String) {
        val directory = directory ?: return
        val now = Date()
        val file = File(directory, "log_${SimpleDateFormat("yyyyMMdd", Locale.US).format(now)}.txt")
        if (!file.exists()) file.writeText(header)
        file.appendText("${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)} [$source] $message\n")
    }
}
