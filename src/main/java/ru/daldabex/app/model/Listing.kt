/*
 * Holds one listing, where optional fields default to empty, and two getters build display strings
 * from it.
 */
package ru.daldabex.app.model

data class Listing(
    val id: String,
    val title: String,
    val description: String,
    val city: String,
    val country: String,
    val categoryName: String,
    val subcategoryName: String,
    val categorySlug: String = "",
    val publishedAt: String = "",
    val photos: List<String> = emptyList(),
    val contactName: String = "",
    val contactMethod: String = "",
    val contactValue: String = "",
) {
    /**
     * Drops blank parts and collapses duplicates, so city "Riga" with a blank country yields
     * "Riga", and both blank yields "".
     */
    val location: String
        get() = listOf(city, country)
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(", ")

    /**
     * Uses the same filtering as location, joined with a middle dot.
     */
    val categoryPath: String
        get() = listOf(categoryName, subcategoryName)
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(" · ")
}
