/*
 * Starts the app: the activity calls its parent's onCreate first, then sets its Compose content to
 * DaldaBexApp.
 */
package ru.daldabex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DaldaBexApp() }
    }
}
