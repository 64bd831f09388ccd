package com.github.symerio.ui.screens

// SKELETON: filled by the Settings issue.
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun SettingsScreen(onShowAbout: () -> Unit) { TODO() }

@Composable
internal fun ActionRow(icon: @Composable () -> Unit, title: String, subtitle: String, enabled: Boolean, onClick: () -> Unit) { TODO() }

@Composable
internal fun IconBox(icon: ImageVector, contentDescription: String?) { TODO() }

internal fun onBackupPicked(vararg args: Any?): Any? = TODO()
internal fun onRestorePicked(vararg args: Any?): Any? = TODO()
