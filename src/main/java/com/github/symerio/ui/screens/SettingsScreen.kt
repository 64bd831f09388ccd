/*
 * Builds the settings screen: a scrolling column of three outlined cards (config data,
 * maintenance, about), a status banner pinned at the bottom, and a run-log dialog. SettingsScreen
 * creates the remembered states and passes them down. statusMessage and statusIsError drive the
 * banner. The backup, restore and log-export launchers hand each picked document URI to
 * onBackupPicked, onRestorePicked or exportLogs, and these report results back through the same
 * states. The update and force-stop rows write state directly, and LogDialog reads, copies and
 * clears LogStore.
 */
package com.github.symerio.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.github.symerio.BuildConfig
import com.github.symerio.R
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.manager.OperationState
import com.github.symerio.ui.components.PageHeader
import com.github.symerio.ui.components.SectionLabel
import com.github.symerio.ui.components.SoftStatusBanner
import com.github.symerio.ui.theme.KrfrAdaptive
import com.github.symerio.ui.theme.KrfrCardShape
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * UNCHECKED_CAST covers the casts of the callback objects to (Uri?) -> Unit. RestorePickedCallback
 * is typed to return Any?, and the cast lets it serve as the launcher's result callback.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SettingsScreen(onShowAbout: () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so a new context gives a new lookup. The application context is what
    // exportLogs and the pick handlers use for content-resolver writes.
    val appContext = remember(context) { context.applicationContext }
    val scope = rememberCoroutineScope()
    // Shared by the backup section and the backup and restore handlers, which receive this same
    // state object.
    val isBusy = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    val statusIsError = remember { mutableStateOf(false) }
    // A null updateMessage makes the update row fall back to the tap_to_check subtitle. While
    // isCheckingUpdate is true the row is disabled and shows checking_update instead.
    val updateMessage = remember { mutableStateOf<String?>(null) }
    val isCheckingUpdate = remember { mutableStateOf(false) }
    var showLogs by remember { mutableStateOf(false) }

    // A null uri means the picker was dismissed; onBackupPicked / onRestorePicked then do nothing.
    val backupLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"),
        BackupPickedCallback(scope, isBusy, appContext, context, statusIsError, statusMessage) as (Uri?) -> Unit
    )
    val restoreLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
        RestorePickedCallback(scope, isBusy, appContext, context, statusIsError, statusMessage) as (Uri?) -> Unit
    )
    // A dismissed picker gives a null uri, and then nothing is launched. Otherwise the export runs
    // in the screen's coroutine scope.
    val logExportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
        if (uri != null) scope.launch { exportLogs(appContext, context, uri, statusIsError, statusMessage) }
    }

    // Hide the status message after a while unless a newer one replaced it
    LaunchedEffect(statusMessage.value) {
        // The effect restarts whenever the message changes, which cancels any wait still pending.
        // A null message ends the run at once.
        val msg = statusMessage.value ?: return@LaunchedEffect
        delay(2800)
        // The message is cleared only if it is still the one this run waited on. For example,
        // message A set at 0 ms is cleared at 2800 ms if nothing has replaced it.
        if (statusMessage.value == msg) statusMessage.value = null
    }

    Box(Modifier.fillMaxSize()) {
        // The 96.dp bottom padding leaves blank scroll space below the last card, in the area
        // where the banner is drawn.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 96.dp)
        ) {
            PageHeader(stringResource(R.string.settings_title), stringResource(R.string.settings_subtitle), "ST")

            SectionLabel(stringResource(R.string.sec_config_data))
            // SettingsScreenBackupSection returns a composable, and the trailing () calls it
            // inside the card.
            SettingsCard { SettingsScreenBackupSection(isBusy, backupLauncher, restoreLauncher)() }

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.sec_maintenance))
            SettingsCard {
                // This row is always enabled. Setting showLogs makes the if-block at the end of
                // SettingsScreen compose LogDialog.
                ActionRow(LogIcon, stringResource(R.string.run_logs), stringResource(R.string.run_logs_desc), true) { showLogs = true }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                ActionRow(
                    { IconBox(Icons.Filled.SystemUpdate, null) },
                    stringResource(R.string.check_update),
                    if (isCheckingUpdate.value) stringResource(R.string.checking_update)
                    else updateMessage.value ?: stringResource(R.string.tap_to_check),
                    !isCheckingUpdate.value,
                ) {
                    // The guard stops a second check from starting while one is running, even if a
                    // tap arrives before recomposition disables the row.
                    if (!isCheckingUpdate.value) {
                        isCheckingUpdate.value = true
                        // The old result is cleared before the new check starts. The flag is set
                        // before the launch, so the next recomposition shows the checking text and
                        // disables the row.
                        updateMessage.value = null
                        scope.launch { checkForUpdate(BuildConfig.VERSION_NAME, context, updateMessage, isCheckingUpdate) }
                    }
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                ActionRow(
                    { IconBox(Icons.Filled.StopCircle, null) },
                    stringResource(R.string.force_clear_task),
                    stringResource(R.string.force_clear_desc),
                    true,
                ) {
                    // cancelAll is false when no operation has registered its thread.
                    statusIsError.value = false
                    // Both outcomes show as non-error messages. Only the choice between
                    // forced_stopped and no_running_task depends on what cancelAll returns.
                    statusMessage.value = context.getString(
                        if (OperationState.cancelAll()) R.string.forced_stopped else R.string.no_running_task
                    )
                }
            }

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.sec_about))
            SettingsCard {
                ActionRow(
                    { IconBox(Icons.Filled.Info, null) },
                    stringResource(R.string.about_app),
                    stringResource(R.string.current_version, BuildConfig.VERSION_NAME),
                    true,
                    onShowAbout,
                )
            }
        }

        // The banner sits over the scrolling column at the bottom centre, lifted above the
        // navigation bar by 78.dp. Dismissing it sets the message to null, which also ends any
        // pending auto-hide wait.
        SoftStatusBanner(
            message = statusMessage.value,
            isError = statusIsError.value,
            onDismiss = { statusMessage.value = null },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = 24.dp)
                .padding(bottom = 78.dp)
        )
    }

    if (showLogs) {
        // The export name uses whole seconds since the epoch. For example, 1700000000123 ms gives
        // krfr_logs_1700000000.txt.
        LogDialog(
            onExport = { logExportLauncher.launch("krfr_logs_" + System.currentTimeMillis() / 1000 + ".txt") },
            onDismiss = { showLogs = false },
        )
    }
}

/**
 * Shared card frame for the three sections: full width, KrfrCardShape, and a 1.dp outlineVariant
 * border. The content is laid out in a plain Column.
 */
@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = KrfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) { Column(content = content) }
}

@Composable
internal fun ActionRow(icon: @Composable () -> Unit, title: String, subtitle: String, enabled: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is also part of the tap target. A
    // disabled row ignores taps and is drawn at half opacity.
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        icon()
        // weight(1f) gives the title and subtitle all the width left after the icon and the 14.dp
        // gap.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
            Text(subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
internal fun IconBox(icon: ImageVector, contentDescription: String?) {
    // A 40.dp rounded tile in linkSoft with a 22.dp icon tinted link. Callers that pass a null
    // contentDescription leave the icon unlabelled.
    Box(
        Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(KrfrAdaptive.linkSoft),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, tint = KrfrAdaptive.link, modifier = Modifier.size(22.dp))
    }
}

/** The run-log dialog: LogStore's entries (a snapshot, taken again after a clear), copy, export and clear. */
@Suppress("UNCHECKED_CAST")
@Composable
private fun LogDialog(onExport: () -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The snapshot is remembered, so it is taken when the dialog enters composition. After that,
    // only the clear button refreshes it; entries logged while the dialog is open do not appear.
    var entries by remember { mutableStateOf(LogStore.snapshot()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = RunLogsTitle,
        text = {
            Column {
                Text(stringResource(R.string.log_keep_note), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp).padding(top = 8.dp)) {
                    // An empty snapshot shows the single NoLogsItem row instead of entries.
                    if (entries.isEmpty()) {
                        item(content = NoLogsItem)
                    } else {
                        val rows = entries
                        val rowContent = LogEntryRow(rows)
                        // Equal entries may be logged within one millisecond, so the key adds the entry's identity.
                        val entryKey = { e: Any -> (e as LogStore.Entry).time.toString() + "-" + System.identityHashCode(e) }
                        // Keys and content types are looked up by index into rows. For example, an
                        // entry with time 1000 and identity hash 77 gets the key "1000-77".
                        items(
                            rows.size,
                            LogEntryKeyAt(entryKey as kotlin.jvm.functions.Function1<Any, Any>, rows) as (Int) -> Any,
                            LogEntryContentTypeAt(LogEntryContentType, rows) as (Int) -> Any?,
                        ) { index -> rowContent(this, index) }
                    }
                }
            }
        },
        confirmButton = {
            Row {
                TextButton(onClick = { copyLogs(context) }, content = CopyLogsButtonText)
                TextButton(onClick = onExport, content = ExportLogsButtonText)
                // The clear is followed by a new snapshot, so the list switches to the empty-state
                // row.
                TextButton(onClick = { LogStore.clear(); entries = LogStore.snapshot() }, content = ClearButtonText)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = CloseButtonText) },
    )
}

/**
 * Every failure, whether from the service lookup, the cast or the clipboard write, is caught and
 * written to LogStore as an error. The user sees no status message.
 */
private fun copyLogs(context: Context) {
    runCatching {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the run_logs string, and the clip text is the whole LogStore export.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.run_logs), LogStore.exportText()))
    }.onFailure { LogStore.e(LogTexts.t("log_copy_failed", it.message.orEmpty())) }
}

private suspend fun exportLogs(
    appContext: Context,
    context: Context,
    uri: Uri,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>
) {
    // A failure shows in the status line and goes to the log; a success says nothing.
    runCatching {
        // The stream is opened and written on the IO dispatcher. use closes the stream even if the
        // write throws.
        withContext(Dispatchers.IO) {
            // A null stream from openOutputStream becomes an exception, so it reaches the same
            // onFailure reporting as a failed write.
            appContext.contentResolver.openOutputStream(uri)?.use { output ->
                output.write(LogStore.exportText().toByteArray(Charsets.UTF_8))
            } ?: throw IllegalStateException(context.getString(R.string.cannot_write_export))
        }
    }.onFailure {
        statusIsError.value = true
        // The banner text is export_failed with the exception message, or unknown_error when the
        // message is null.
        statusMessage.value = context.getString(R.string.export_failed, it.message ?: context.getString(R.string.unknown_error))
        LogStore.e(LogTexts.t("log_export_failed", it.message.orEmpty()))
    }
}

/**
 * The star-projected states are cast back to their concrete types before exportBackup is called.
 */
@Suppress("UNCHECKED_CAST")
internal fun onBackupPicked(
    scope: CoroutineScope,
    isBusy: MutableState<Boolean>,
    appContext: Context,
    context: Context,
    statusIsError: MutableState<*>,
    statusMessage: MutableState<*>,
    uri: Uri?
) {
    // A null uri means the picker was dismissed, so no backup is written.
    if (uri == null) return
    scope.launch {
        exportBackup(isBusy, appContext, uri, context, statusIsError as MutableState<Boolean>, statusMessage as MutableState<String?>)
    }
}

/** A restore writes carrier configs, so it holds OperationState like every other write; a force stop can then reach it. */
@Suppress("UNCHECKED_CAST")
internal fun onRestorePicked(
    scope: CoroutineScope,
    isBusy: MutableState<Boolean>,
    appContext: Context,
    context: Context,
    statusIsError: MutableState<*>,
    statusMessage: MutableState<*>,
    uri: Uri?
) {
    if (uri == null) return
    // The casts assume the caller passed a Boolean state and a String? state, as SettingsScreen
    // does.
    val isError = statusIsError as MutableState<Boolean>
    val message = statusMessage as MutableState<String?>
    launchWrite(scope, context, isError, message) {
        try {
            restoreBackup(isBusy, appContext, uri, context, isError, message)
        } finally {
            // end runs in finally, so the operation state is released even when restoreBackup
            // throws.
            OperationState.end()
        }
    }
}
