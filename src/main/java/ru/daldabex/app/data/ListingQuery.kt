/*
 * Optional filters, all null by default; data-class equality compares queries field by field.
 */
package ru.daldabex.app.data

data class ListingQuery(
    val categorySlug: String? = null,
    val countryCode: String? = null,
    val cityId: String? = null,
    val searchText: String? = null,
)
