/*
 * Test helpers: a rule that starts the stand-in server of stubs/ and points the app at it, and a wait
 * for text that the app shows once its calls to the server have answered.
 */
package ru.daldabex.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.rules.ExternalResource
import ru.daldabex.app.data.ApiConfig
import ru.daldabex.stub.StandInServer

class StandInRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.baseUrl)
    }

    override fun after() = server.close()
}

fun ComposeTestRule.awaitText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}
