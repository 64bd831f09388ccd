/*
 * Enumerates three alternative causes, one value per Shizuku block reason.
 */
package com.github.symerio.ui.screens

enum class ShizukuBlockReason { NOT_INSTALLED, SERVICE_NOT_RUNNING, PERMISSION_NOT_GRANTED }
