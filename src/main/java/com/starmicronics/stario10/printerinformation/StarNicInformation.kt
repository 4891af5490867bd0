package com.starmicronics.stario10.printerinformation

/**
 * deviceModel is the model text the printer answered, e.g. "TSP143IIILAN (STR_T-001)".
 */
data class StarNicInformation(val ipAddress: String, val deviceModel: String)
