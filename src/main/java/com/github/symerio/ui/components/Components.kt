package com.github.symerio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.github.symerio.R
import com.github.symerio.ui.theme.KrfrAdaptive
import com.github.symerio.ui.theme.clickableNoIndication
import com.github.symerio.ui.theme.krfrPill

/** Page title with a letter badge and, where given, a refresh button. */
@Composable
fun PageHeader(title: String, subtitle: String, letter: String, onRefresh: (() -> Unit)? = null) {
    Row(
        Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(KrfrAdaptive.linkSoft),
            contentAlignment = Alignment.Center,
        ) {
            Text(letter, color = KrfrAdaptive.link, style = MaterialTheme.typography.labelLarge.copy(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold))
        }
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold), color = MaterialTheme.colorScheme.onBackground)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (onRefresh != null) {
            IconButton(onClick = onRefresh) {
                Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.refresh_cd), tint = KrfrAdaptive.link)
            }
        }
    }
}

@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier.padding(start = 4.dp, top = 6.dp, bottom = 8.dp),
        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** A floating message; a tap dismisses it. Hidden while message is null. */
@Composable
fun SoftStatusBanner(message: String?, isError: Boolean, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    AnimatedVisibility(visible = message != null, modifier = modifier, enter = fadeIn(), exit = fadeOut()) {
        Surface(
            modifier = Modifier.fillMaxWidth().clickableNoIndication(onDismiss),
            shape = RoundedCornerShape(16.dp),
            color = if (isError) MaterialTheme.colorScheme.errorContainer else KrfrAdaptive.linkSoft,
            shadowElevation = 4.dp,
        ) {
            Text(
                message.orEmpty(),
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                color = if (isError) MaterialTheme.colorScheme.error else KrfrAdaptive.link,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/** A small rounded label; tone "info" is tinted, any other tone is plain. */
@Composable
fun StatusPill(text: String, tone: String) {
    val info = tone == "info"
    Text(
        text,
        modifier = Modifier.clip(krfrPill)
            .background(if (info) KrfrAdaptive.linkSoft else KrfrAdaptive.wash)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = if (info) KrfrAdaptive.link else MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
        maxLines = 1,
    )
}

/** Rows of label and value, each value in its own colour. */
@Composable
fun DetailGrid(rows: List<Pair<String, Pair<String, Color>>>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        rows.forEach { (label, value) ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.weight(0.4f), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(value.first, Modifier.weight(0.6f), style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold), color = value.second)
            }
        }
    }
}
