/*
 * Maps the app's palette constants onto a light Material 3 color scheme and provides a composable
 * that applies that scheme to the content it wraps.
 */
package ru.daldabex.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Собираем цвета приложения в общую схему Material 3.
private val DaldaBexColors = lightColorScheme(
    primary = Green,
    onPrimary = Color.White,
    secondary = GreenDark,
    background = Background,
    onBackground = TextPrimary,
    surface = SurfaceWhite,
    onSurface = TextPrimary
)

// Корневая тема DaldaBex: она обёртывает весь интерфейс Compose.
@Composable
fun DaldaBexTheme(content: @Composable () -> Unit) {
    // Only colors are set here, so typography and shapes keep MaterialTheme defaults, and color
    // roles not named above keep the lightColorScheme defaults.
    MaterialTheme(
        colorScheme = DaldaBexColors,
        content = content
    )
}
