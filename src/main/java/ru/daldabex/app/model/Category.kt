/*
 * Defines a category record and a fixed list of seven categories, each pairing a slug with a
 * display title, subtitle and emoji symbol.
 */
package ru.daldabex.app.model

data class Category(
    val slug: String,
    val title: String,
    val subtitle: String,
    val symbol: String,
)

/**
 * The list order is the order in which categories appear, and each slug occurs once.
 */
val categories = listOf(
    Category("give", "Отдам", "Вещи, которые могут пригодиться", "🎁"),
    Category("receive", "Приму в дар", "То, что сейчас очень нужно", "💚"),
    Category("exchange", "Обмен", "Не обязательно иметь деньги, чтобы получить нужное", "🔄"),
    Category("need", "Нужна помощь", "Можно попросить — это нормально", "🤝"),
    Category("help", "Могу помочь", "Знания, время и добрые руки", "🌱"),
    Category("animals", "Животные", "Забота и дом для хвостатых", "🐾"),
    Category("vmeste", "Вместе", "Общие дела и добрые инициативы", "🫶"),
)
