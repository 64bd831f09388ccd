/*
 * Builds the main screen: an optional background image that is decoded downsampled and dimmed, a
 * Scaffold whose bottom NavigationBar sets the selected tab, and an AnimatedContent that shows
 * that tab's content. The theme, background and language values and callbacks pass straight
 * through to MainTabContent, and this composable keeps none of them. Its only local state is the
 * selected tab. Tab switches slide left or right depending on whether the new tab's enum ordinal
 * is higher or lower than the old one.
 */
package com.github.symerio.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.github.symerio.ui.theme.ThemeMode
import com.github.symerio.ui.theme.ThemeStyle

// --- 主脚手架（底部导航）---------------------------------------------------------

@Composable
fun MainScaffold(
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    themeStyle: ThemeStyle,
    onThemeStyleChange: (ThemeStyle) -> Unit,
    backgroundPath: String?,
    onBackgroundPathChange: (String?) -> Unit,
    appLang: String?,
    onLangChange: (String) -> Unit,
    onShowAbout: () -> Unit,
) {
    // rememberSaveable keeps the chosen tab across configuration changes, such as rotation, so the
    // screen does not jump back to CONFIG.
    var selectedTab by rememberSaveable { mutableStateOf(MainTab.CONFIG) }

    // Darkness comes from the active color scheme's background luminance rather than from
    // themeMode, so it matches whatever scheme is actually applied.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f

    // 背景图采样解码（仅在路径变化时重新解码）
    val bgBitmap = remember(backgroundPath) {
        // A null path gives a null bitmap, and the screen falls back to the plain theme
        // background. The decode runs synchronously during composition, but only when the path
        // changes.
        backgroundPath?.let { decodeSampledBitmap(it) }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (bgBitmap != null) {
            Image(
                bitmap = bgBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                alpha = if (isDark) 0.32f else 0.55f,
            )
            // 深色模式下叠加半透明黑色遮罩
            if (isDark) {
                // This overlay is drawn after the image, so it darkens it further on top of the
                // lower 0.32 image alpha used in dark mode.
                Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)))
            }
        }

        // The Scaffold is made transparent only when an image exists, so the image shows through.
        // Otherwise the Scaffold paints the opaque theme background itself.
        val scaffoldContainer = if (bgBitmap != null) Color.Transparent else MaterialTheme.colorScheme.background

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                NavigationBar(
                    modifier = Modifier.padding(bottom = 0.dp),
                    containerColor = MaterialTheme.colorScheme.surface,
                    tonalElevation = 0.dp,
                ) {
                    // Writing selectedTab here drives the AnimatedContent below. Its slide
                    // direction comes from comparing enum ordinals, so the order of MainTab
                    // entries sets which way each switch moves.
                    NavigationItems(selectedTab) { tab -> selectedTab = tab }
                }
            },
            containerColor = scaffoldContainer,
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // Tab 切换：滑动 + 淡入淡出 + 轻微缩放过渡
                AnimatedContent(
                    targetState = selectedTab,
                    label = "main-tab",
                    transitionSpec = {
                        val slideDistance = if (targetState.ordinal > initialState.ordinal) 1 else -1
                        (slideInHorizontally(tween(280)) { w -> slideDistance * w / 6 } +
                                fadeIn(tween(280)) +
                                scaleIn(tween(280), initialScale = 0.96f)) togetherWith
                                (slideOutHorizontally(tween(200)) { w -> -slideDistance * w / 6 } +
                                        fadeOut(tween(150)) +
                                        scaleOut(tween(200), targetScale = 0.96f))
                    },
                ) { tab ->
                    MainTabContent(
                        tab = tab,
                        themeMode = themeMode,
                        onThemeModeChange = onThemeModeChange,
                        themeStyle = themeStyle,
                        onThemeStyleChange = onThemeStyleChange,
                        backgroundPath = backgroundPath,
                        onBackgroundPathChange = onBackgroundPathChange,
                        appLang = appLang,
                        onLangChange = onLangChange,
                        onShowAbout = onShowAbout,
                    )
                }
            }
        }
    }
}

/**
 * 采样解码背景图：
 * 1. inJustDecodeBounds 读取原图尺寸
 * 2. 计算 inSampleSize 到 ≤ 2160px 宽
 * 3. 实际解码并返回 Bitmap
 */
private fun decodeSampledBitmap(path: String): Bitmap? {
    return try {
        val targetWidth = 2160
        val options = BitmapFactory.Options().apply {
            // In this first pass BitmapFactory only fills in outWidth and outHeight and allocates
            // no pixel memory.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(path, options)

        var inSampleSize = 1
        // inSampleSize doubles until the integer-divided width fits. For example, 5000 px becomes
        // 2500 at size 2, still over 2160, then 1250 at size 4, so 4 is used. A width of 0 or less
        // skips the loop.
        while (options.outWidth / inSampleSize > targetWidth) {
            inSampleSize *= 2
        }

        // A fresh Options object is used, so inJustDecodeBounds is false here and real pixels are
        // decoded at the computed sample size.
        BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
        }.let { opts ->
            BitmapFactory.decodeFile(path, opts)
        }
    } catch (e: Throwable) {
        // Catching Throwable also covers OutOfMemoryError from very large images, which leaves the
        // screen without a background instead of crashing it.
        null
    }
}
