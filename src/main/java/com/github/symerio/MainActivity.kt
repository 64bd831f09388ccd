package com.github.symerio

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.github.symerio.data.LanguageManager
import com.github.symerio.data.SettingsStore
import com.github.symerio.manager.LogStore
import com.github.symerio.ui.MainScaffold
import com.github.symerio.ui.theme.KrfrTheme

class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageManager.initApp(this)
        LogStore.restore(this)
        setContent {
            var themeMode by remember { mutableStateOf(SettingsStore.readThemeMode(this)) }
            var themeStyle by remember { mutableStateOf(SettingsStore.readThemeStyle(this)) }
            var backgroundPath by remember { mutableStateOf(SettingsStore.readBackgroundPath(this)) }
            var appLang by remember { mutableStateOf(LanguageManager.readLanguage(this)) }
            var showAbout by rememberSaveable { mutableStateOf(false) }
            KrfrTheme(themeMode, themeStyle) {
                MainScaffold(
                    themeMode = themeMode,
                    onThemeModeChange = { SettingsStore.writeThemeMode(this, it); themeMode = it },
                    themeStyle = themeStyle,
                    onThemeStyleChange = { SettingsStore.writeThemeStyle(this, it); themeStyle = it },
                    backgroundPath = backgroundPath,
                    // PersonalizeScreen has stored the path already.
                    onBackgroundPathChange = { backgroundPath = it },
                    appLang = appLang,
                    onLangChange = {
                        LanguageManager.writeLanguage(this, it)
                        appLang = it
                        // The locale is applied in attachBaseContext, so the activity starts again.
                        recreate()
                    },
                    onShowAbout = { showAbout = true },
                )
                if (showAbout) AboutDialog { showAbout = false }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        LogStore.persist(this)
    }
}

@Composable
private fun AboutDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.about_title)) },
        text = {
            Column {
                Text(stringResource(R.string.app_tagline_about))
                Text(stringResource(R.string.current_version, BuildConfig.VERSION_NAME), color = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.features), fontWeight = FontWeight.Bold)
                listOf(R.string.feature_1, R.string.feature_2, R.string.feature_3, R.string.feature_4)
                    .forEach { Text("· " + stringResource(it), style = MaterialTheme.typography.bodySmall) }
                Spacer(Modifier.height(12.dp))
                Text(stringResource(R.string.made_by), style = MaterialTheme.typography.labelSmall)
                Text(stringResource(R.string.license), style = MaterialTheme.typography.labelSmall)
                Text(stringResource(R.string.open_source), style = MaterialTheme.typography.labelSmall)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
    )
}
