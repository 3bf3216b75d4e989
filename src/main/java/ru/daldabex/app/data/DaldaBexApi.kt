/*
 * Declares suspending calls for categories, countries, cities, listings, reports, publication
 * tokens and listing creation; each wraps its outcome in ApiResult, so callers must handle Failure
 * as well as Success.
 */
package ru.daldabex.app.data

import ru.daldabex.app.model.Category
import ru.daldabex.app.model.City
import ru.daldabex.app.model.Country
import ru.daldabex.app.model.Listing

interface DaldaBexApi {
    suspend fun loadCategories(): ApiResult<List<Category>>
    suspend fun loadCountries(): ApiResult<List<Country>>
    suspend fun loadCities(countryCode: String, query: String): ApiResult<List<City>>
    suspend fun loadListings(filters: ListingQuery): ApiResult<ListingsPage>
    /**
     * Success may carry null, a third case beside Failure.
     */
    suspend fun loadListing(id: String): ApiResult<Listing?>
    suspend fun reportListing(listingId: String, reason: String): ApiResult<Unit>
    suspend fun requestPublicationToken(): ApiResult<PublicationToken>
    suspend fun createListing(payload: ListingDraft): ApiResult<String>
}
