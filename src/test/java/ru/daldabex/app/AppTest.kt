/*
 * Drives MainActivity under Robolectric against a freshly seeded StandInServer and checks what the
 * Compose tree shows on each screen. Each test gets its own server, so ids and counts start from
 * the same four seeded listings every time. Steps that depend on a server answer first wait with
 * awaitText, which matches substrings and gives up after ten seconds. After that wait, the
 * exact-text helpers assert or act.
 */
package ru.daldabex.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AppTest {
    /**
     * Order 0 runs first, so the server is up and the base-URL property is set before the order 1
     * rule launches the activity.
     */
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These helpers match a node's whole text and need exactly one such node, so a second node
     * with the same text fails the call.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    private fun shows(text: String) = compose.onNodeWithText(text).assertExists()

    /** Asserts that one row shows all the texts. */
    private fun showsRow(vararg texts: String) = compose.onNode(texts.map { hasText(it) }.reduce { a, b -> a and b }).assertExists()

    @Test
    fun startsOnHomeAndEachTabShowsItsHeading() {
        // Headings are asserted without awaitText, so they must be on screen before any server
        // answer arrives.
        shows("Добро начинается здесь")
        click("Поиск")
        shows("Найти нужное")
        click("Подать")
        shows("Поделиться добром")
        click("Главная")
        shows("Вещи, помощь и добрые встречи")
    }

    @Test
    fun homeListsEveryListingWithLocationAndCategoryPath() {
        // Rows come from the server, so the test waits for the first title before checking rows in
        // one pass.
        compose.awaitText("Детская коляска")
        showsRow("Детская коляска", "Москва, RU", "Отдам · Детям")
        showsRow("Нужны тёплые вещи", "Казань, RU", "Приму в дар")
        showsRow("Погуляю с собакой", "Москва, RU", "Могу помочь")
        showsRow("Отдам книги", "Алматы, KZ", "Отдам")
    }

    @Test
    fun openedListingShowsItsDetailsAndBackCloses() {
        compose.awaitText("Погуляю с собакой")
        click("Погуляю с собакой")
        // The e-mail only appears once the listing's details have loaded, so the checks below wait
        // on it.
        compose.awaitText("igor@example.org")
        shows("Погуляю с собакой")
        shows("Почта: igor@example.org")
        shows("Игорь")
        shows("Опубликовано: 2026-12-01")
        shows("По выходным, в центре")
        // The back control has no text and is found by its content description.
        compose.onNodeWithContentDescription("Назад").performClick()
        shows("Добро начинается здесь")
    }

    @Test
    fun reportNeedsAReasonThenIsSent() {
        compose.awaitText("Отдам книги")
        click("Отдам книги")
        compose.awaitText("Пожаловаться")
        // The first press, with an empty reason, must show the error; the press after typing sends
        // the report.
        click("Пожаловаться")
        compose.awaitText("Укажите причину жалобы")
        type("Причина жалобы", "Спам")
        click("Пожаловаться")
        compose.awaitText("Жалоба отправлена")
        assertEquals(listOf("4" to "Спам"), standIn.server.reports)
    }

    @Test
    fun searchShowsOnlyListingsMatchingEveryFilter() {
        click("Поиск")
        compose.awaitText("Россия")
        click("🎁 Отдам")
        click("Россия")
        type("Город", "моск")
        compose.awaitText("Москва")
        click("Москва")
        type("Что ищем", "коляск")
        click("Найти")
        compose.awaitText("Детская коляска")
        compose.onNodeWithText("Погуляю с собакой").assertDoesNotExist()
        compose.onNodeWithText("Отдам книги").assertDoesNotExist()
    }

    @Test
    fun publishedListingShowsOnHomeAfterRefresh() {
        click("Подать")
        compose.awaitText("Россия")
        // Publishing the empty form must first give the missing-title error.
        click("Опубликовать")
        compose.awaitText("Укажите заголовок объявления")
        type("Заголовок", "Отдам велосипед")
        click("🎁 Отдам")
        click("Россия")
        type("Город", "казань")
        compose.awaitText("Казань")
        click("Казань")
        type("Имя для связи", "Пётр")
        click("Опубликовать")
        // Four seeded listings plus this one make it number 5.
        compose.awaitText("Объявление опубликовано, № 5")
        click("Главная")
        // The new listing is only awaited after the refresh button is pressed.
        compose.onNodeWithContentDescription("Обновить").performClick()
        compose.awaitText("Отдам велосипед")
        showsRow("Отдам велосипед", "Казань, RU", "Отдам")
    }
}
