/*
 * Holds draft fields as string key-value pairs, empty by default.
 */
package ru.daldabex.app.data

data class ListingDraft(
    val values: Map<String, String> = emptyMap(),
)
