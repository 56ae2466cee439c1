package com.dalsalia.huyusdk.bean

/**
 * The battery facts getCurrentBatteryStatus reads; -1 where unknown.
 */
data class BatteryStatus(
    val isOnline: Int,
    val chargeMethod: Int,
    val chargeHealth: Int,
    val currentPower: Int,
    val maxPower: Int
)
