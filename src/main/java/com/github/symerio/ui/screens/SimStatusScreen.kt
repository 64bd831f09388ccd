/*
 * Shows the live status of every SIM card. `load` reads the cards and their status on the IO
 * dispatcher and writes the result into Compose state (`sims`, `loading`, `error`). The column
 * picks one of three views from that state: an error card, a blank card, or one `SimStatusCard`
 * per SIM sorted by slot. Refresh increments `reloadToken`, which restarts the `LaunchedEffect`
 * and so calls `load` again. `SimStatusCard` maps signal level to a color and builds the label,
 * value and color rows for `DetailGrid`.
 */
package com.github.symerio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.manager.CarrierConfigManager
import com.github.symerio.manager.SimStatusReader
import com.github.symerio.manager.toSimCardsUserMessage
import com.github.symerio.model.SimStatusInfo
import com.github.symerio.ui.components.DetailGrid
import com.github.symerio.ui.components.PageHeader
import com.github.symerio.ui.components.StatusPill
import com.github.symerio.ui.theme.KrfrAdaptive
import com.github.symerio.ui.theme.krfrCardShape
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SimStatusScreen() {
    val context = LocalContext.current
    // Only this application context is handed to the IO work. It is recomputed only when the
    // composition's context changes.
    val appContext = remember(context) { context.applicationContext }
    var sims by remember { mutableStateOf<List<SimStatusInfo>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // The value itself is never displayed. It only keys the `LaunchedEffect`, so each increment
    // from the refresh button triggers one more `load`.
    var reloadToken by remember { mutableStateOf(0) }

    val scope = rememberCoroutineScope()

    // The job runs in the remembered composition scope, so the state writes happen there and only
    // the two reads hop to IO. `readAll` needs the card list from `getSimCards`, so the two reads
    // must stay in this order. A throw from either one lands in `onFailure`, which sets only
    // `error` and leaves any previous `sims` in place.
    fun load() {
        scope.launch {
            loading = true
            error = null
            runCatching {
                withContext(Dispatchers.IO) {
                    val cards = CarrierConfigManager.getSimCards(appContext)
                    SimStatusReader.readAll(appContext, cards)
                }
            }.onSuccess { result ->
                sims = result
                // A successful but empty read is still reported as an error, while `sims` is set
                // to the empty list.
                if (result.isEmpty()) error = context.getString(R.string.no_sim_shizuku)
            }.onFailure { e ->
                error = e.toSimCardsUserMessage()
            }
            // `runCatching` has already absorbed any exception, so this line runs after both
            // success and failure.
            loading = false
        }
    }

    // Runs once on first composition with token 0 and again on each change. The effect only starts
    // the job, and the job itself lives in `scope`, not in the effect.
    LaunchedEffect(reloadToken) { load() }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(bottom = 24.dp)
    ) {
        PageHeader(
            title = stringResource(R.string.status_title),
            subtitle = stringResource(if (loading) R.string.status_reading else R.string.status_subtitle),
            letter = "ST",
            onRefresh = { reloadToken++ },
        )

        // The error card shows only when there is no list to display. If a refresh fails after an
        // earlier success, the old cards stay and the message is not shown.
        if (error != null && sims.isEmpty()) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = krfrCardShape,
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) { Text(error ?: "", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
        } else if (sims.isEmpty() && !loading) {
            // This blank card appears when there is no error, no SIMs and no load running. One
            // such case is the first frame, before `load` has set `loading`.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = krfrCardShape,
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) { }
        } else {
            // Reached while loading with an empty list too. In that case no cards are drawn and
            // only the note below appears.
            sims.sortedBy { it.slot }.forEach { sim ->
                SimStatusCard(sim)
                Spacer(Modifier.height(12.dp))
            }
            Text(
                stringResource(R.string.iccid_masked_note),
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@Composable
private fun SimStatusCard(sim: SimStatusInfo) {
    val context = LocalContext.current
    // Levels 3 and up get the link color, 2 gets tertiary, and anything lower, including 0 or
    // negative values, gets the error color.
    val signalColor = when {
        sim.signalLevel >= 3 -> KrfrAdaptive.link
        sim.signalLevel == 2 -> MaterialTheme.colorScheme.tertiary
        else -> MaterialTheme.colorScheme.error
    }
    val signalText = SimStatusReader.signalText(context, sim.signalLevel)
    // A `signalDbm` of 0 is treated as having no reading. For example, level 3 with -95 gives the
    // signal text followed by "· -95 dBm", while 0 dBm shows the signal text alone.
    val signalValue = if (sim.signalDbm != 0) "$signalText · ${sim.signalDbm} dBm" else signalText

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = krfrCardShape,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "SIM${sim.slot}",
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontFamily = FontFamily.Monospace,
                                fontWeight = FontWeight.Bold,
                            ),
                            color = KrfrAdaptive.link,
                        )
                        Text(
                            sim.carrierName,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                    Text(
                        "subId ${sim.subId}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Both the pill's label and its style, "info" or "plain", follow `hasOverride`.
                StatusPill(
                    stringResource(if (sim.hasOverride) R.string.overridden else R.string.status_default),
                    if (sim.hasOverride) "info" else "plain",
                )
            }

            Spacer(Modifier.height(16.dp))
            // Each entry pairs a label with a (value, color) pair. Roaming switches to the error
            // color when data roaming is on. ICCID is only ever shown in its masked form.
            DetailGrid(
                listOf(
                    stringResource(R.string.field_carrier) to (sim.carrierName to MaterialTheme.colorScheme.onSurface),
                    stringResource(R.string.field_country) to (sim.countryIso to MaterialTheme.colorScheme.onSurface),
                    "MCC / MNC" to ("${sim.mcc} / ${sim.mnc}" to MaterialTheme.colorScheme.onSurface),
                    stringResource(R.string.field_network) to (sim.networkType to KrfrAdaptive.link),
                    stringResource(R.string.field_signal) to (signalValue to signalColor),
                    stringResource(R.string.field_roaming) to (stringResource(if (sim.dataRoaming) R.string.roaming_on else R.string.roaming_off) to
                        if (sim.dataRoaming) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface),
                    stringResource(R.string.field_sim_state) to (sim.simState to MaterialTheme.colorScheme.onSurface),
                    "ICCID" to (sim.iccidMasked to KrfrAdaptive.codeAccent),
                ),
            )
        }
    }
}
