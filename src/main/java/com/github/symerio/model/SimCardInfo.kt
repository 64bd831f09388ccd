/*
 * Holds one SIM's slot, subscription and carrier name; config entries default to empty.
 */
package com.github.symerio.model

data class SimCardInfo(
    val slot: Int,
    val subId: Int,
    val carrierName: String,
    val currentConfig: Map<String, String> = emptyMap()
)
