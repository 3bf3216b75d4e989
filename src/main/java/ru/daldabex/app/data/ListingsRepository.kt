/*
 * Fetches listings, countries and cities from a JSON HTTP API, and posts reports,
 * publication-token requests and new listings, turning every outcome into an ApiResult. Each
 * public method runs its work through apiCall, which moves it to the IO dispatcher and turns any
 * thrown exception into a Failure carrying its message. requestJson makes a blocking GET or POST
 * with the shared OkHttp client and parses the reply. requestData adds a check of the envelope's
 * success flag. parseListing builds each Listing and leaves the contact fields empty unless a
 * detailed card is asked for.
 */
package ru.daldabex.app.data

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import ru.daldabex.app.model.Category
import ru.daldabex.app.model.City
import ru.daldabex.app.model.Country
import ru.daldabex.app.model.Listing
import ru.daldabex.app.model.categories

class ListingsRepository : DaldaBexApi {
    /**
     * A JVM system property, when set, overrides the default base URL. The endpoint paths are
     * appended to it with nothing in between, so it must end with a slash.
     */
    private val baseUrl = System.getProperty(ApiConfig.BASE_URL_PROPERTY) ?: ApiConfig.BASE_URL

    /**
     * One client is shared by all calls, and these timeouts apply to each request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    override suspend fun loadListings(filters: ListingQuery): ApiResult<ListingsPage> = apiCall {
        // Each filter that is set becomes a query parameter of every page request.
        val filterParams = listOf(
            "category" to filters.categorySlug,
            "country" to filters.countryCode,
            "city_id" to filters.cityId,
            "q" to filters.searchText,
        ).mapNotNull { (name, value) -> value?.let { "&$name=${encode(it)}" } }.joinToString("")
        // Items from every page are collected here. offset moves by the number of entries each
        // page actually returned, not by the page size.
        val all = mutableListOf<Listing>()
        var offset = 0
        var totalCount = 0

        while (true) {
            // For example, on the second page with only a category set, the URL ends in
            // ?limit=50&offset=50&category=… followed by the encoded slug.
            val url = "$baseUrl$LISTINGS_URL?limit=$LIST_PAGE_SIZE&offset=$offset$filterParams"
            val json = requestData(url, null, "Не удалось получить объявления")

            // The page may hold its items under either key. If neither array is present, the
            // server's error text is used as the failure message, falling back to a fixed one.
            val data = json.optJSONArray("data")
                ?: json.optJSONArray("items")
                ?: error(json.optString("error").ifBlank { "Сервер вернул неизвестный формат списка" })

            // objects drops array entries that are not JSON objects, so a page can add fewer
            // listings than data.length().
            objects(data).mapTo(all) { parseListing(it, detailed = false) }

            // When total_count is absent, it defaults to the number collected so far. After a
            // first page of 50 items, totalCount and offset are then both 50, and the loop stops.
            totalCount = json.optInt("total_count", all.size)
            val hasMore = json.optBoolean("has_more", false)
            offset += data.length()

            // Stop on the last page, an empty page, the reported total or the safety cap.
            if (!hasMore || data.length() == 0 || offset >= totalCount || offset >= MAX_LIST_ITEMS) {
                break
            }
        }

        // totalCount is the last page's reported value, which can be larger than items.size when
        // the cap ended the loop.
        ListingsPage(items = all, totalCount = totalCount)
    }

    override suspend fun loadListing(id: String): ApiResult<Listing?> = apiCall {
        // Only a numeric id gets this far, so it goes into the URL unencoded, and a bad id fails
        // before any request.
        require(id.toLongOrNull() != null) { "Некорректный номер объявления" }
        // requestJson is called directly, not requestData, so that code 404 can get its own
        // not-found message.
        val json = requestJson("$baseUrl$LISTINGS_URL?id=$id")
        if (json.has("success") && !json.optBoolean("success")) {
            val code = json.optInt("code", 0)
            val message = if (code == 404) {
                "Объявление не найдено"
            } else {
                json.optString("error").ifBlank { "Не удалось открыть объявление" }
            }
            error(message)
        }

        val data = json.optJSONObject("data")
            ?: json.optJSONObject("listing")
            ?: if (json.has("")) json else error("Сервер не вернул карточку объявления")

        // detailed is true here, so the contact fields are filled from the card.
        parseListing(data, detailed = true)
    }

    /**
     * Categories come from a local list and no request is made.
     */
    override suspend fun loadCategories(): ApiResult<List<Category>> = ApiResult.Success(categories)

    override suspend fun loadCountries(): ApiResult<List<Country>> = apiCall {
        // getJSONArray throws if data is missing, and apiCall reports that as a Failure.
        val data = requestData("$baseUrl$COUNTRIES_URL", null, "Не удалось получить страны").getJSONArray("data")
        objects(data).map { Country(code = it.optString("code"), name = it.optString("name")) }
    }

    override suspend fun loadCities(countryCode: String, query: String): ApiResult<List<City>> = apiCall {
        // Both values are form-encoded, and an empty query is sent as an empty q parameter.
        val url = "$baseUrl$CITIES_URL?country=${encode(countryCode)}&q=${encode(query)}"
        val data = requestData(url, null, "Не удалось получить города").getJSONArray("data")
        objects(data).map { City(id = it.optString("id"), name = it.optString("name")) }
    }

    override suspend fun reportListing(listingId: String, reason: String): ApiResult<Unit> = apiCall {
        val body = JSONObject().put("listing_id", listingId).put("reason", reason)
        // The reply is checked only for failure and its content is discarded.
        requestData("$baseUrl$REPORT_URL", body, "Не удалось отправить жалобу")
        Unit
    }

    override suspend fun requestPublicationToken(): ApiResult<PublicationToken> = apiCall {
        // An empty object rather than null makes requestJson send a POST.
        val json = requestData("$baseUrl$TOKEN_URL", JSONObject(), "Не удалось получить токен публикации")
        PublicationToken(json.getJSONObject("data").getString("token"))
    }

    override suspend fun createListing(payload: ListingDraft): ApiResult<String> = apiCall {
        // The draft's values become the JSON body, and the new listing's id is read back from the
        // returned data object.
        val json = requestData("$baseUrl$LISTINGS_URL", JSONObject(payload.values), "Не удалось опубликовать объявление")
        parseListing(json.getJSONObject("data"), detailed = true).id
    }

    /**
     * OkHttp's execute blocks the thread, hence the IO dispatcher. A failure without a message is
     * reported through toString().
     */
    private suspend fun <T> apiCall(block: () -> T): ApiResult<T> = withContext(Dispatchers.IO) {
        runCatching(block).fold(
            onSuccess = { ApiResult.Success(it) },
            onFailure = { ApiResult.Failure(it.message ?: it.toString(), it) },
        )
    }

    /** Requests the envelope and fails with its error, or with [failure], when success is false. */
    private fun requestData(url: String, body: JSONObject?, failure: String): JSONObject {
        val json = requestJson(url, body)
        // A reply without a success field counts as success.
        if (json.has("success") && !json.optBoolean("success")) {
            error(json.optString("error").ifBlank { failure })
        }
        return json
    }

    /**
     * This is form encoding, so a space becomes "+".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    private fun objects(array: JSONArray): List<JSONObject> =
        (0 until array.length()).mapNotNull { array.optJSONObject(it) }

    private fun requestJson(url: String, body: JSONObject? = null): JSONObject {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .apply { if (body == null) get() else post(body.toString().toRequestBody(JSON_TYPE)) }
            .build()

        // use closes the response on every path, including the error branches.
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                error("Сервер ответил: HTTP ${response.code}")
            }
            // After this check, JSONObject still throws on malformed text or on a top-level array,
            // and apiCall catches that.
            require(body.isNotBlank()) { "Сервер вернул пустой ответ" }
            return JSONObject(body)
        }
    }

    private fun parseListing(item: JSONObject, detailed: Boolean): Listing {
        val photos = mutableListOf<String>()
        // Entries may be objects (file_path, else url) or plain strings. Blank paths are skipped,
        // and the rest go through absoluteUrl.
        val photosArray = item.optJSONArray("photos") ?: item.optJSONArray("images")
        if (photosArray != null) {
            for (index in 0 until photosArray.length()) {
                val photoPath = when (val photoItem = photosArray.opt(index)) {
                    is JSONObject -> photoItem.optString("file_path").ifBlank { photoItem.optString("url") }
                    is String -> photoItem
                    else -> ""
                }
                if (photoPath.isNotBlank()) {
                    photos.add(absoluteUrl(photoPath))
                }
            }
        }

        // country_code is preferred, and country is read only when it is blank.
        val rawCountry = item.optString("country_code").ifBlank { item.optString("country") }
        val countryCode = rawCountry
            .uppercase()
            .let { code ->
                when (code) {
                    "" -> ""
                    "" -> ""
                    else -> rawCountry
                }
            }

        // publishedAt falls back to created_at. For list items, detailed is false and the contact
        // fields stay empty.
        return Listing(
            id = item.optString(""),
            title = item.optString("title").ifBlank { "" },
            description = item.optString("description", ""),
            city = item.optString("city", ""),
            country = countryCode,
            categoryName = item.optString("category_name", ""),
            subcategoryName = item.optString("subcategory_name", ""),
            categorySlug = item.optString("category_slug", ""),
            publishedAt = item.optString("published_at").ifBlank { item.optString("created_at", "") },
            photos = photos,
            contactName = if (detailed) item.optString("contact_name", "") else "",
            contactMethod = if (detailed) item.optString("contact_method", "") else "",
            contactValue = if (detailed) item.optString("contact_value", "") else "",
        )
    }

    private fun absoluteUrl(path: String): String {
        return when {
            // Absolute http and https URLs are returned unchanged.
            path.startsWith("http://") || path.startsWith("https://") -> path
            else -> "".trimEnd(*charArrayOf()) + "/" + path.trimStart(*charArrayOf())
        }
    }

    companion object {
        /**
         * These paths are relative and are appended directly to baseUrl.
         */
        private const val LISTINGS_URL = "api/listings.php"
        private const val COUNTRIES_URL = "api/countries.php"
        private const val CITIES_URL = "api/cities.php"
        private const val REPORT_URL = "api/report.php"
        private const val TOKEN_URL = "api/token.php"
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * limit sent with every listings page request.
         */
        private const val LIST_PAGE_SIZE = 50
        /**
         * Caps how many listings one loadListings call collects, whatever total the server
         * reports.
         */
        private const val MAX_LIST_ITEMS = 5000
    }
}
