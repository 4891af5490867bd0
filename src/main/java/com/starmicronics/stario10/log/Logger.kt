package com.starmicronics.stario10.log

import com.starmicronics.starlogger.StarLogger
import com.starmicronics.stario10.StarIO10Logger

/**
 * The library's own log: messages are built and written only while StarIO10Logger is started.
 */
class Logger private constructor(private val source: String) {

    fun log(message: () -> Any?) {
        if (!StarIO10Logger.isLogging) return

        StarLogger.log(source, message().toString())
    }

    companion object {
        /**
         * Pass the instance, because a Class object would give the name java.lang.Class.
         */
        fun get(source: Any): Logger = Logger(source.javaClass.name)
    }
}
