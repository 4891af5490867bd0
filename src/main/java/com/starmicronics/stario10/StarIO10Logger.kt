/*
 * Process-wide logging switch over StarLogger. When getInstance creates the shared instance, it
 * points StarLogger at a logs folder under the app files directory and builds an environment
 * header. The first start writes that header plus any text added through addStringToHeader, so
 * extra text must be added before then. Later calls to start and stop only toggle isLogging.
 */
package com.starmicronics.stario10

import android.content.Context
import android.os.Build
import com.starmicronics.starlogger.StarLogger
import java.io.File

class StarIO10Logger {

    private var started = false

    fun start() {
        val headerString = logHeaderString ?: ""
        val extra        = extraHeaderString ?: ""
        // The header is written at most once per instance, and only when at least one part is
        // non-null; text added after the first start is never written.
        if (!started && (logHeaderString != null || extraHeaderString != null)) {
            StarLogger.setHeader(headerString + extra)
        }

        started = true
        isLogging = true
    }

    fun stop() {
        isLogging = false
    }

    companion object {
        @Volatile private var instance: StarIO10Logger? = null

        internal var isLogging: Boolean = false
        internal var logHeaderString: String? = null
        internal var extraHeaderString: String? = null
        internal fun addStringToHeader(string: String) {
            val extra = extraHeaderString ?: ""
            extraHeaderString = extra + string
        }

        fun getInstance(context: Context): StarIO10Logger =
            instance ?: synchronized(this) {
                instance ?: StarIO10Logger().also {
                    instance = it
                    initialize(context)
                }
            }

        private fun initialize(context: Context) {
            val dir = File(context.filesDir, "com.starmicronics.stario10").apply { mkdirs() }
            StarLogger.initialize(File(dir, "logs").path)
            logHeaderString = getEnvironmentInformationString(context)
        }

        private fun getEnvironmentInformationString(context: Context) = """
            - OS: ${Build.VERSION.SDK_INT}
            - Device: ${Build.MODEL}
            - App: ${context.packageName}
            - StarIO10 Version: 1.1.0
            
            """.trimIndent()
    }
}
