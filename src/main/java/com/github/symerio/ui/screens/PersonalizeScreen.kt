/*
 * Builds a personalization screen that lets the user choose the app language, accent colour style,
 * light or dark mode and a background image, and edit a display name for each SIM card. Language,
 * style, mode and background are hoisted: the screen shows the values passed in and reports picks
 * through the callbacks, except that the background path is also written to SettingsStore. SIM
 * cards, per-card name drafts, a loading flag and a status message are local state. A keyed
 * LaunchedEffect loads the cards and fills missing drafts, and the header tap reruns it. Save,
 * reset and image-pick work runs in the composition scope and reports back through the shared
 * status state, which hides itself after a delay.
 */
package com.github.symerio.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.data.SettingsStore
import com.github.symerio.manager.toSimCardsUserMessage
import com.github.symerio.model.SimCardInfo
import com.github.symerio.ui.components.PageHeader
import com.github.symerio.ui.components.SectionLabel
import com.github.symerio.ui.components.SoftStatusBanner
import com.github.symerio.ui.components.StatusPill
import com.github.symerio.ui.theme.KrfrAdaptive
import com.github.symerio.ui.theme.KrfrCardShape
import com.github.symerio.ui.theme.KrfrPill
import com.github.symerio.ui.theme.OceanLink
import com.github.symerio.ui.theme.RoseLink
import com.github.symerio.ui.theme.SunsetLink
import com.github.symerio.ui.theme.ThemeMode
import com.github.symerio.ui.theme.ThemeStyle
import com.github.symerio.ui.theme.clickableNoIndication
import com.github.symerio.ui.theme.clickablePressScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only themeMode, themeStyle, backgroundPath and appLang drive what is selected here. None of the
 * option taps changes anything locally; the screen shows the new choice only after the caller
 * passes the updated value back in.
 */
@Composable
fun PersonalizeScreen(
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    themeStyle: ThemeStyle,
    onThemeStyleChange: (ThemeStyle) -> Unit,
    backgroundPath: String?,
    onBackgroundPathChange: (String?) -> Unit,
    appLang: String?,
    onLangChange: (String) -> Unit
) {
    // The application context is remembered once per context and used for loading and for
    // SettingsStore writes. The composition context is still passed on for getString and to the
    // image and name helpers.
    val context = LocalContext.current; val appContext = remember(context) { context.applicationContext }; val scope = rememberCoroutineScope()
    // Replaced only when a load succeeds, so a failed refresh leaves the previously shown cards on
    // screen.
    var simCards by remember { mutableStateOf(emptyList<SimCardInfo>()) }
    // The MutableState object is kept alongside the delegated var so the save, reset and pick
    // helpers can be handed the holder itself and set the message from their coroutines.
    val statusState = remember { mutableStateOf<String?>(null) }; var status by statusState
    val statusErrorState = remember { mutableStateOf(false) }; var statusError by statusErrorState
    // Bumped by the header tap; because the loading effect is keyed on it, each increment cancels
    // any running load and starts a new one.
    var refreshKey by remember { mutableStateOf(0) }
    // Drafts are keyed by subId and are never removed, so an edit survives a refresh. An entry for
    // a card that disappears stays in the map but is no longer rendered.
    val displayNameDrafts = remember { mutableStateMapOf<Int, String>() }
    // Starts true so the first frame shows the please-wait card instead of the no-SIM message
    // before the first load finishes.
    var loading by remember { mutableStateOf(true) }

    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The image is copied into the app's files and that path is persisted before the parent is
        // told, so stored state is already written when the new path reaches the caller.
        scope.launch { pickBackgroundImage(appContext, onBackgroundPathChange, context, uri, statusErrorState, statusState) }
    }

    // Keyed on refreshKey, so each header tap reruns this load. If loadSimCards throws, simCards
    // keeps its previous list and the failure is shown as an error status.
    LaunchedEffect(appContext, refreshKey) {
        // Set on every run, including refreshes, but the please-wait card appears only while the
        // list is still empty, so a refresh keeps the existing cards visible.
        loading = true
        // runCatching turns any exception from the load into the onFailure branch, so the line
        // that clears loading is reached on both success and failure.
        runCatching {
            withContext(Dispatchers.IO) { loadSimCards(appContext) }
        }.onSuccess { cards ->
            simCards = cards
            // Only fetch names for cards without a draft yet, so user edits survive a refresh
            cards.forEach { card ->
                if (card.subId !in displayNameDrafts) {
                    // Names are read one card at a time on the IO dispatcher and each read is
                    // awaited before the draft map is touched back on the effect's context.
                    val saved = withContext(Dispatchers.IO) { simDisplayNameOf(card) }
                    // With no saved name the carrier name becomes the draft; for example, a card
                    // with subId 3, no stored name and carrier "Net" gets the draft "Net".
                    displayNameDrafts[card.subId] = saved ?: card.carrierName
                }
            }
        }.onFailure { t ->
            statusError = true
            // Any earlier message is replaced, and statusError stays true until a later action
            // sets it back.
            status = t.toSimCardsUserMessage()
        }
        // Cleared on both paths; if the effect is cancelled by a new refreshKey, the next run sets
        // it true again anyway.
        loading = false
    }

    // Hide the status message after a while unless a newer one replaced it
    LaunchedEffect(status) { val msg = status ?: return@LaunchedEffect; delay(2800); if (status == msg) status = null }

    // The Box layers the scrolling column under the status banner. The column's 96dp bottom
    // padding keeps the last card from ending behind the banner, which sits 78dp above the
    // navigation bar.
    Box(Modifier.fillMaxSize()) { Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 96.dp)
    ) {
        // The trailing lambda is the refresh trigger; incrementing refreshKey is its only effect.
        PageHeader(stringResource(R.string.personalize_title), stringResource(R.string.personalize_subtitle), "PE") { refreshKey++ }
        SectionLabel(stringResource(R.string.sec_app_style))

        // App language combined card: title+desc | status on the right, then lang rows
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = KrfrCardShape,
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            tonalElevation = 0.dp, shadowElevation = 0.dp
        ) { Column {
            // Title and description take the remaining width through weight, and the status pill
            // keeps its natural size on the right.
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.app_language), style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
                    Text(stringResource(R.string.app_language_desc), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The pill reflects appLang, so a null or unrecognised language code shows the
                // English label.
                StatusPill(currentLangLabel(appLang), "info")
            }
            // In-card language rows
            LanguageRow(value = "en", label = stringResource(R.string.lang_en), selected = appLang == "en") { onLangChange("en") }
            // Selection is an exact string match against appLang, so a code that is none of the
            // three leaves every row unselected.
            LanguageRow(value = "zh-CN", label = stringResource(R.string.lang_zh_cn), selected = appLang == "zh-CN") { onLangChange("zh-CN") }
            LanguageRow(value = "zh-TW", label = stringResource(R.string.lang_zh_tw), selected = appLang == "zh-TW") { onLangChange("zh-TW") }
        }}
        Spacer(Modifier.height(10.dp))

        // The colour style card has a title row followed by a row of four swatches.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = KrfrCardShape,
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            tonalElevation = 0.dp, shadowElevation = 0.dp
        ) { Column {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.color_style), style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
                    Text(stringResource(R.string.color_style_desc), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Each swatch gets weight 1f, so the four split the row width equally, minus the 8dp
            // gaps.
            Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp).padding(bottom = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Unlike the other swatches, this one takes its colour from KrfrAdaptive.link
                // rather than a fixed constant.
                StyleCard(KrfrAdaptive.link, stringResource(R.string.style_paper_green), themeStyle == ThemeStyle.PAPER_GREEN, { onThemeStyleChange(ThemeStyle.PAPER_GREEN) }, Modifier.weight(1f))
                // The remaining three swatches use fixed colour constants, so their preview
                // colours do not follow KrfrAdaptive.
                StyleCard(OceanLink, stringResource(R.string.style_ocean_blue), themeStyle == ThemeStyle.OCEAN_BLUE, { onThemeStyleChange(ThemeStyle.OCEAN_BLUE) }, Modifier.weight(1f))
                StyleCard(SunsetLink, stringResource(R.string.style_sunset_orange), themeStyle == ThemeStyle.SUNSET_ORANGE, { onThemeStyleChange(ThemeStyle.SUNSET_ORANGE) }, Modifier.weight(1f))
                StyleCard(RoseLink, stringResource(R.string.style_rose_pink), themeStyle == ThemeStyle.ROSE_PINK, { onThemeStyleChange(ThemeStyle.ROSE_PINK) }, Modifier.weight(1f))
            }
        }}
        Spacer(Modifier.height(10.dp))

        // Each of the three rows compares themeMode with a different enum value, so at most one
        // radio button is selected at a time.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = KrfrCardShape,
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            tonalElevation = 0.dp, shadowElevation = 0.dp
        ) { Column {
            ModeRow(stringResource(R.string.theme_system), stringResource(R.string.theme_system_desc), themeMode == ThemeMode.SYSTEM) { onThemeModeChange(ThemeMode.SYSTEM) }
            ModeRow(stringResource(R.string.theme_light), stringResource(R.string.theme_light_desc), themeMode == ThemeMode.LIGHT) { onThemeModeChange(ThemeMode.LIGHT) }
            ModeRow(stringResource(R.string.theme_dark), stringResource(R.string.theme_dark_desc), themeMode == ThemeMode.DARK) { onThemeModeChange(ThemeMode.DARK) }
        }}
        Spacer(Modifier.height(10.dp))

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = KrfrCardShape,
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            tonalElevation = 0.dp, shadowElevation = 0.dp
        ) { Column {
            // The clear button is added to this row only when a background is set, so the row
            // holds either one button or two.
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.bg_mode), style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
                    // Only whether backgroundPath is null is checked here; the path itself is
                    // never shown.
                    Text(if (backgroundPath != null) stringResource(R.string.bg_custom) else stringResource(R.string.bg_none), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // GetContent is launched with the image MIME filter. If the picker is cancelled,
                // the result callback returns early and nothing is written.
                OutlinedButton(onClick = { pickImage.launch("image/*") }, shape = KrfrPill,
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)) { Text(stringResource(R.string.pick_image)) }
                // Clearing is offered only when a custom background exists.
                if (backgroundPath != null) {
                    // The stored path is cleared first and the parent notified second, the same
                    // order the pick path uses. Setting a non-error status starts the auto-hide
                    // timer for the confirmation.
                    TextButton(onClick = {
                        SettingsStore.writeBackgroundPath(appContext, null)
                        onBackgroundPathChange(null)
                        statusError = false
                        status = context.getString(R.string.bg_cleared)
                    }) { Text(stringResource(R.string.clear_image)) }
                }
            }
        }}
        Spacer(Modifier.height(18.dp))

        SectionLabel(stringResource(R.string.sec_sim_personalize))
        Text(stringResource(R.string.sim_settings_hint), Modifier.padding(start = 4.dp, bottom = 8.dp), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Three states: a please-wait card while the first load runs with no cards, a no-SIM card
        // when the list is empty after loading (including a failed first load), and otherwise one
        // card per SIM.
        if (loading && simCards.isEmpty()) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = KrfrCardShape,
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                tonalElevation = 0.dp, shadowElevation = 0.dp
            ) { Text(stringResource(R.string.please_wait), Modifier.padding(16.dp)) }
        } else if (simCards.isEmpty()) {
            // Reached when loading is false with no cards, or when a load failed before any list
            // was ever received.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = KrfrCardShape,
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                tonalElevation = 0.dp, shadowElevation = 0.dp
            ) { Text(stringResource(R.string.no_sim_personalize), Modifier.padding(16.dp)) }
        } else {
            // Sorting happens only for display; simCards keeps the order the loader returned. A
            // missing draft shows as an empty field until the name lookup fills it.
            simCards.sortedBy { it.slot }.forEach { card ->
                SimNameCard(
                    card = card,
                    draft = displayNameDrafts[card.subId] ?: "",
                    onDraftChange = { displayNameDrafts[card.subId] = it },
                    onSave = {
                        scope.launch { saveDisplayName(card, displayNameDrafts, context, statusErrorState, statusState) }
                    },
                    onReset = {
                        scope.launch { resetSimDisplayName(displayNameDrafts, card, context, statusErrorState, statusState) }
                    }
                )
                // The gap follows every card, including the last one.
                Spacer(Modifier.height(10.dp))
            }
        }
    }
        // The banner gets the current message and error flag; dismissing it sets status to null,
        // which also ends any pending auto-hide check.
        SoftStatusBanner(status, statusError, { status = null },
            Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(horizontal = 24.dp).padding(bottom = 78.dp))
    } }

/**
 * Fixed native-script labels rather than string resources, so each language name looks the same
 * whatever locale the app is in. Any value other than the two Chinese codes, null included, maps
 * to English.
 */
@Composable
private fun currentLangLabel(lang: String?): String = when (lang) {
    "zh-CN" -> "简体中文"
    "zh-TW" -> "繁體中文"
    else -> "English"
}

/**
 * Draws a selectable swatch tile: a filled circle in the given colour above a label. Selection
 * switches the tile background to linkSoft and the label colour to the theme link colour.
 */
@Composable
private fun StyleCard(link: Color, label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // clip comes before background and the click handler, so both the fill and the touch area
    // follow the rounded shape. The padding comes last, so it sits inside the clickable area.
    Column(
        modifier = modifier.clip(RoundedCornerShape(14.dp)).background(if (selected) KrfrAdaptive.linkSoft else MaterialTheme.colorScheme.surfaceVariant).clickablePressScale(onClick).padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) { Box(Modifier.size(34.dp).clip(CircleShape).background(link))
        // Separates the colour circle from the label.
        Spacer(Modifier.height(6.dp))
        // With four tiles sharing one row, a long label is cut to a single line instead of growing
        // the tile's height.
        Text(label, color = if (selected) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurface, maxLines = 1, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)) }
}

/**
 * Renders a radio row for a theme mode. Both the row and the RadioButton call the same onClick, so
 * tapping the text or the circle does the same thing.
 */
@Composable
private fun ModeRow(title: String, description: String, selected: Boolean, onClick: () -> Unit) = Row(
    Modifier.fillMaxWidth().clickableNoIndication(onClick).padding(horizontal = 16.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
) { RadioButton(selected = selected, onClick = onClick, colors = RadioButtonDefaults.colors(selectedColor = KrfrAdaptive.link, unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant))
    // The title takes the link colour when selected; the description below always uses the muted
    // variant colour.
    Column(Modifier.weight(1f)) { Text(title, color = if (selected) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold))
        // The description sits under the title inside the weighted column, so long text wraps
        // there instead of pushing the row wider.
        Text(description, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) } }

/**
 * Renders a radio row for a language. Only label, selected and onClick affect what is drawn, and
 * the row and the radio button share one click handler.
 */
@Composable
private fun LanguageRow(value: String, label: String, selected: Boolean, onClick: () -> Unit) = Row(
    Modifier.fillMaxWidth().clickableNoIndication(onClick).padding(horizontal = 16.dp, vertical = 10.dp),
    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
) { RadioButton(selected = selected, onClick = onClick, colors = RadioButtonDefaults.colors(selectedColor = KrfrAdaptive.link, unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant))
    // The label is bodyMedium, a step smaller than the theme mode titles, and has no description
    // line.
    Text(label, color = if (selected) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)) }

/**
 * Stateless card for one SIM. The draft text is owned by the caller, edits go back through
 * onDraftChange, and the Save and Reset buttons only call the lambdas they are given.
 */
@Composable
private fun SimNameCard(card: SimCardInfo, draft: String, onDraftChange: (String) -> Unit, onSave: () -> Unit, onReset: () -> Unit) = Surface(
    Modifier.fillMaxWidth(), shape = KrfrCardShape, color = MaterialTheme.colorScheme.surface, tonalElevation = 0.dp, shadowElevation = 0.dp, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)) {
    Column(Modifier.padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Slot numbers are shown as they are stored; for example, slot 1 renders as "SIM1".
            Text("SIM${card.slot}", style = MaterialTheme.typography.labelMedium.copy(color = KrfrAdaptive.link, fontWeight = FontWeight.Bold))
            // The carrier name takes the leftover width and is limited to one line, so the subId
            // pill stays visible.
            Text(card.carrierName, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold), maxLines = 1)
            // The subId is shown because drafts and saved names are keyed by it, not by slot.
            StatusPill("subId ${card.subId}", "plain")
        }
        Spacer(Modifier.height(4.dp))
        // Label + hint (not bold, small size)
        Text(stringResource(R.string.sim_display_name), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The hint adds 8dp of bottom padding to separate itself from the text field.
        Text(stringResource(R.string.sim_display_name_desc), Modifier.padding(bottom = 8.dp), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // singleLine keeps the field to one line, so a display name cannot span several lines
        // here.
        OutlinedTextField(value = draft, onValueChange = onDraftChange, modifier = Modifier.fillMaxWidth(), singleLine = true, shape = RoundedCornerShape(14.dp))
        Spacer(Modifier.height(8.dp))
        // Reset sits on the left and Save on the right, and equal weights give them the same
        // width.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Reset and Save only trigger the caller's lambdas, which launch the work in the
            // screen's coroutine scope.
            OutlinedButton(onClick = onReset, modifier = Modifier.weight(1f), shape = KrfrPill) { Text(stringResource(R.string.reset_btn)) }
            // The save action reads the draft from the caller's map, so the card does not have to
            // pass the text itself.
            OutlinedButton(onClick = onSave, modifier = Modifier.weight(1f), shape = KrfrPill) { Text(stringResource(R.string.save)) }
        }
    }
}
