package ru.daldabex.app.ui.theme

import androidx.compose.ui.graphics.Color

// Основной фирменный зелёный.
val Green = Color(0xFF55775A)

// Тёмный зелёный.
val GreenDark = Color(0xFF3F6548)

// Светлый зелёный.
val GreenPale = Color(0xFFE7EEE4)

// Фон приложения: едва заметный кремовый.
val Background = Color(0xFFF8F6ED)

// Цвет поверхностей: почти белый.
val SurfaceWhite = Color(0xFFFFFDF6)

// Главный тёмный текст.
val TextPrimary = Color(0xFF2E382F)

// Вторичный текст.
val TextSecondary = Color(0xFF788078)

// Мягкий цвет границ.
val BorderSoft = Color(0xFFE4E8DE)
