/*
 * Holds BASE_URL as a compile-time constant, so it is inlined where used. The JVM system property
 * named by BASE_URL_PROPERTY, when set, replaces it.
 */
package ru.daldabex.app.data

object ApiConfig {
    const val BASE_URL = "https://classifieds.example/"
    const val BASE_URL_PROPERTY = "daldabex.baseUrl"
}
