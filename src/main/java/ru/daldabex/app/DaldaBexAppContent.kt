/*
 * Draws the app's top bar, which has two modes depending on whether a listing is selected. With a
 * listing, it shows a back button and the listing's title. Without one, it shows the logo, a
 * heading chosen by tab and a refresh button. The caller owns the tab and selection state and
 * handles the back and refresh callbacks.
 */
package ru.daldabex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.daldabex.app.model.Listing
import ru.daldabex.app.ui.theme.greenDark
import ru.daldabex.app.ui.theme.surfaceWhite
import ru.daldabex.app.ui.theme.textPrimary
import ru.daldabex.app.ui.theme.textSecondary

@Composable
private fun DaldaBexTopBar(
    tab: Tab,
    selectedListing: Listing?,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Status bar padding comes before the background, so the white fill starts below the status
    // bar rather than under it.
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().background(surfaceWhite).padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedListing != null) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "Назад") }
        } else {
            Column {
                Text(
                    text = "4♡",
                    color = greenDark,
                    fontSize = 29.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 30.sp,
                )
                Text(
                    text = "ForLove",
                    color = textSecondary,
                    fontSize = 10.sp,
                    letterSpacing = 2.sp,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 makes the title column take all leftover width. This keeps the refresh button
        // pinned to the right edge and lets long titles ellipsize instead of pushing it off.
        Column(Modifier.weight(1f)) {
            Text(
                text = selectedListing?.title ?: when (tab) {
                    Tab.HOME -> "Добро начинается здесь"
                    Tab.SEARCH -> "Найти нужное"
                    Tab.PUBLISH -> "Поделиться добром"
                },
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle appears only on the home tab with no listing open.
            if (selectedListing == null && tab == Tab.HOME) {
                Text("Вещи, помощь и добрые встречи", color = textSecondary, fontSize = 11.sp)
            }
        }
        // Refresh is offered only on the tab screens, never while a listing is open.
        if (selectedListing == null) {
            IconButton(onClick = onRefresh) { Icon(Icons.Filled.Refresh, contentDescription = "Обновить") }
        }
    }
}
