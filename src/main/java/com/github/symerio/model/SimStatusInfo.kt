/*
 * Holds a flat snapshot of one SIM: its carrier, country and network codes, signal readings,
 * roaming and state, a masked ICCID and an override flag.
 */
package com.github.symerio.model

data class SimStatusInfo(
    val slot: Int,
    val subId: Int,
    val carrierName: String,
    val mcc: String,
    val mnc: String,
    val countryIso: String,
    val networkType: String,
    val signalLevel: Int,
    val signalDbm: Int,
    val dataRoaming: Boolean,
    val iccidMasked: String,
    val simState: String,
    val hasOverride: Boolean
)
