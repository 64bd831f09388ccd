package com.github.symerio.manager

// SKELETON: filled by the Settings issue.
object AppUpdateManager {
    data class Release(val version: String)
    fun isNewerVersion(latest: String, current: String): Boolean = TODO()
    fun fetchLatestRelease(): Release = TODO()
}
