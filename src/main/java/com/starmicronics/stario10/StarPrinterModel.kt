/*
 * Lists the known printer models, and Unknown is the default StarPrinterInformation uses. Ordinals
 * follow declaration order, so inserting an entry shifts every later ordinal.
 */
package com.starmicronics.stario10

enum class StarPrinterModel {
    Unknown,
    TSP650II,
    TSP700II,
    TSP800II,
    FVP10,
    TSP100U,
    TSP100GT,
    TSP100ECO,
    TSP100IIU_Plus,
    TSP100LAN,
    TSP100IIIW,
    TSP100IIILAN,
    TSP100IIIBI,
    TSP100IIIU,
    TSP100IV,
    mPOP,
    mC_Print2,
    mC_Print3,
    SM_S210i,
    SM_S230i,
    SM_T300,
    SM_T300i,
    SM_T400i,
    SM_L200,
    SM_L300,
    BSC10,
    TSP043,
    SP700,
    TUP500,
    SK1_2xx,
    SK1_3xx
}
