/*
 * Holds BASE_URL as a compile-time constant, so it is inlined where used.
 */
package ru.daldabex.app.data

object ApiConfig {
    const val BASE_URL = "https://classifieds.example/"
}
