/*
 * Shows the device's SIM cards and a list of quick carrier presets, and applies a chosen preset to
 * the selected SIM. QuickPresetScreen owns every piece of UI state as remembered MutableState
 * objects and passes them to the chips, rows and applyPreset. SIM cards are loaded on the IO
 * dispatcher by an effect that reruns whenever refreshTrigger changes. applyPreset runs
 * setCarrierConfigForPreset on IO between OperationState.begin and end, then writes statusMessage.
 * The bottom banner shows that message, and a second effect clears it after a delay.
 */
package com.github.symerio.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.data.LanguageManager
import com.github.symerio.data.QuickPresets
import com.github.symerio.data.descFor
import com.github.symerio.data.nameFor
import com.github.symerio.manager.LogStore
import com.github.symerio.manager.LogTexts
import com.github.symerio.manager.OperationState
import com.github.symerio.manager.toSimCardsUserMessage
import com.github.symerio.model.SimCardInfo
import com.github.symerio.ui.components.SoftStatusBanner
import com.github.symerio.ui.theme.KrfrAdaptive
import com.github.symerio.ui.theme.clickablePressScale
import com.github.symerio.ui.theme.krfrCardShape
import com.github.symerio.ui.theme.krfrPill
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun QuickPresetScreen() {
    val context = LocalContext.current
    // Remembered per Context, so the value stays stable across recompositions and the load effect
    // keyed on it does not restart needlessly.
    val appContext = remember(context) { context.applicationContext }

    val simCards = remember { mutableStateOf<List<SimCardInfo>>(emptyList()) }
    val selectedSimCard = remember { mutableStateOf<SimCardInfo?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isApplying = remember { mutableStateOf(false) }
    val applyingId = remember { mutableStateOf<String?>(null) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    val statusIsError = remember { mutableStateOf(false) }
    // Changing this counter's value changes a key of the load effect, which cancels any load in
    // progress and starts a fresh one; QuickPresetHeader receives it.
    val refreshTrigger = remember { mutableStateOf(0) }
    val coroutineScope = rememberCoroutineScope()

    // Load SIM cards; select the lowest slot when the current selection is missing
    LaunchedEffect(appContext, refreshTrigger.value) {
        isLoading.value = true
        errorMessage.value = null
        runCatching {
            withContext(Dispatchers.IO) { loadSimCards(appContext) }
        }.onSuccess { list ->
            simCards.value = list
            val current = selectedSimCard.value
            // A previous selection survives a reload only if its subId is still present. For
            // example, if subId 3 was selected and the new list holds slots 1 and 2, slot 1
            // becomes selected; an empty list makes minByOrNull return null, which clears the
            // selection.
            if (current == null || list.none { it.subId == current.subId }) {
                selectedSimCard.value = list.minByOrNull { it.slot }
            }
            if (list.isEmpty()) {
                // An empty list counts as success but still sets an error text, so the when below
                // shows the error card instead of chips.
                errorMessage.value = context.getString(R.string.no_sim_shizuku)
            }
        }.onFailure { t ->
            errorMessage.value = t.toSimCardsUserMessage()
        }
        // Runs after both the success and failure branches, because runCatching does not rethrow.
        isLoading.value = false
    }

    // Auto-dismiss status after 2.8s
    LaunchedEffect(statusMessage.value) {
        // The effect is keyed on the message, so a new message cancels the previous countdown.
        val msg = statusMessage.value ?: return@LaunchedEffect
        delay(2800)
        // Clears only if the message has not changed during the wait, so a newer message is never
        // wiped by an older timer.
        if (statusMessage.value == msg) statusMessage.value = null
    }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 96.dp)
        ) {
            item { QuickPresetHeader(refreshTrigger = refreshTrigger) }
            item(content = ApplyToLabelItem)
            when {
                // The placeholder appears only while no cards are held yet; during a refresh with
                // cards already loaded, the list stays visible.
                isLoading.value && simCards.value.isEmpty() ->
                    item(content = ReadingSimItem)
                // A failed refresh does not clear simCards, so with earlier cards present the old
                // chips remain and the error card is not shown.
                errorMessage.value != null && simCards.value.isEmpty() ->
                    item { SimErrorCard(errorMessage = errorMessage) }
                else -> {
                    item { SimChipRow(simCards, selectedSimCard) }
                    item(content = PresetsLabelItem)
                    val presets = QuickPresets.presets
                    // Built once per composition from the shared states, then invoked for each
                    // index by items below.
                    val rowContent = QuickPresetItemContent(
                        presets, isApplying, applyingId, selectedSimCard, appContext,
                        coroutineScope, context, statusIsError, statusMessage
                    )
                    // Rows are keyed by preset id, so ids must be unique; LazyColumn rejects
                    // duplicate keys.
                    items(presets.size, key = { presets[it].id }) { index -> rowContent(this, index) }
                    item(content = PresetCountNoteItem)
                }
            }
        }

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
}

internal fun applyPreset(
    appContext: Context,
    scope: CoroutineScope,
    selectedSimCard: MutableState<SimCardInfo?>,
    isApplying: MutableState<Boolean>,
    context: Context,
    applyingId: MutableState<String?>,
    statusIsError: MutableState<Boolean>,
    statusMessage: MutableState<String?>,
    preset: QuickPresets.QuickPreset
) {
    // Language is resolved from the application context so the status text uses the app's chosen
    // language.
    val lang = LanguageManager.currentLang(appContext)
    val targetSim = selectedSimCard.value
    // Returns silently when no SIM is selected or this screen is already applying a preset.
    if (targetSim == null || isApplying.value) return
    // Only when begin succeeds is the coroutine launched, so every successful begin is matched by
    // exactly one end in the finally block.
    if (!OperationState.begin()) return

    scope.launch {
        isApplying.value = true
        applyingId.value = preset.id
        try {
            val result = withContext(Dispatchers.IO) { setCarrierConfigForPreset(appContext, targetSim, preset) }
            statusIsError.value = false
            // With no warnings a short success text is shown; otherwise the warnings are joined
            // with a full-width semicolon and the whole message is cut to 320 characters.
            statusMessage.value = if (result.warnings.isEmpty()) {
                context.getString(R.string.preset_applied, targetSim.slot, preset.nameFor(lang))
            } else {
                context.getString(
                    R.string.preset_applied_warn, targetSim.slot,
                    preset.nameFor(lang), result.warnings.joinToString("；")
                ).take(320)
            }
        } catch (t: Exception) {
            statusIsError.value = true
            // A failure caused by a cancelled operation gets its own message instead of the
            // exception text.
            statusMessage.value = if (OperationState.wasCancelled()) {
                context.getString(R.string.operation_cancelled)
            } else {
                // Only the first line of the exception message is shown, cut to 120 characters; a
                // null message falls back to the unknown-error string.
                context.getString(R.string.apply_failed, t.message?.lineSequence()?.firstOrNull()?.take(120) ?: context.getString(R.string.unknown_error))
            }
            LogStore.e(LogTexts.t("preset_apply_failed", t.message.orEmpty()))
        } finally {
            // Always runs, releasing the global operation and resetting the row's applying state
            // even after a failure.
            OperationState.end()
            isApplying.value = false
            applyingId.value = null
        }
    }
}

@Composable
internal fun SimChipSelector(
    simCards: List<SimCardInfo>,
    selected: SimCardInfo?,
    onSelected: (SimCardInfo) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        simCards.forEach { card ->
            val isSelected = selected?.subId == card.subId
            val bg = if (isSelected) KrfrAdaptive.linkSoft else MaterialTheme.colorScheme.surface
            val border = if (isSelected) KrfrAdaptive.link else MaterialTheme.colorScheme.outlineVariant
            // weight(1f) gives each chip an equal share of the row width, whatever the carrier
            // name's length.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(krfrPill)
                    .background(bg)
                    .border(1.dp, border, krfrPill)
                    .clickablePressScale { onSelected(card) }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Label is "SIM" followed by the slot number, for example "SIM1" for slot 1.
                Text(
                    text = "SIM${card.slot}",
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Bold, fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                    ),
                    color = if (isSelected) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The carrier name takes the chip's remaining width and is ellipsized to one line.
                Text(
                    text = card.carrierName,
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                    color = if (isSelected) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
internal fun QuickPresetRow(
    preset: QuickPresets.QuickPreset,
    applying: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val rowCtx = LocalContext.current
    // Read from the composition's context, so each row shows the name and description in the
    // current language.
    val lang = LanguageManager.currentLang(rowCtx)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = krfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        // The whole row is clickable; enabled and applying change only the pill's text and colors,
        // never whether onClick is attached.
        Row(
            modifier = Modifier
                .clip(krfrCardShape)
                .clickablePressScale(onClick)
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Country code chip
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(KrfrAdaptive.linkSoft),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = preset.countryCode,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                    ),
                    color = KrfrAdaptive.link
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                // Name is limited to one line without an ellipsis, so long names are simply
                // clipped.
                Text(
                    text = preset.nameFor(lang),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1
                )
                Text(
                    text = preset.descFor(lang),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Apply pill
            Text(
                text = stringResource(if (applying) R.string.applying else R.string.apply),
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                color = if (enabled && !applying) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier
                    .clip(krfrPill)
                    .background(
                        if (enabled && !applying) KrfrAdaptive.linkSoft else KrfrAdaptive.wash
                    )
                    .padding(horizontal = 12.dp, vertical = 7.dp)
            )
        }
    }
}
