package com.starmicronics.stario10

import android.content.Context

/**
 * A printer as discovery reports it: what it is and how to connect to it.
 */
class StarPrinter(
    val information: StarPrinterInformation,
    val connectionSettings: StarConnectionSettings,
    context: Context
)
