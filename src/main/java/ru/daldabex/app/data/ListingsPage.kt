/*
 * Pairs listing items with a separate totalCount that nothing here ties to items.size.
 */
package ru.daldabex.app.data

import ru.daldabex.app.model.Listing

data class ListingsPage(
    val items: List<Listing>,
    val totalCount: Int,
)
