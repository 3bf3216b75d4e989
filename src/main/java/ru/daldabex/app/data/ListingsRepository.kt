package ru.daldabex.app.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import ru.daldabex.app.model.Listing

class ListingsRepository {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    suspend fun loadListings(): Result<ListingsPage> = withContext(Dispatchers.IO) {
        runCatching {
            val all = mutableListOf<Listing>()
            var offset = 0
            var totalCount = 0

            while (true) {
                val url = "$API_URL?limit=$LIST_PAGE_SIZE&offset=$offset"
                val json = requestJson(url)

                if (json.has("success") && !json.optBoolean("success")) {
                    error(json.optString("error").ifBlank { "Не удалось получить объявления" })
                }

                val data = json.optJSONArray("data")
                    ?: json.optJSONArray("items")
                    ?: error(json.optString("error").ifBlank { "Сервер вернул неизвестный формат списка" })

                for (index in 0 until data.length()) {
                    data.optJSONObject(index)?.let { all.add(parseListing(it, detailed = false)) }
                }

                totalCount = json.optInt("total_count", all.size)
                val hasMore = json.optBoolean("has_more", false)
                offset += data.length()

                // Stop on the last page, an empty page, the reported total or the safety cap.
                if (!hasMore || data.length() == 0 || offset >= totalCount || offset >= MAX_LIST_ITEMS) {
                    break
                }
            }

            ListingsPage(listings = all, totalCount = totalCount)
        }
    }

    suspend fun loadListing(id: String): Result<Listing> = withContext(Dispatchers.IO) {
        runCatching {
            require(id.toLongOrNull() != null) { "Некорректный номер объявления" }
            val json = requestJson("$API_URL?id=$id")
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

            parseListing(data, detailed = true)
        }
    }

    private fun requestJson(url: String): JSONObject {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()

        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                error("Сервер ответил: HTTP ${response.code}")
            }
            require(body.isNotBlank()) { "Сервер вернул пустой ответ" }
            return JSONObject(body)
        }
    }

    private fun parseListing(item: JSONObject, detailed: Boolean): Listing {
        val photos = mutableListOf<String>()
        val photosArray = item.optJSONArray("photos") ?: item.optJSONArray("images")
        if (photosArray != null) {
            for (index in 0 until photosArray.length()) {
                val photoItem = photosArray.opt(index)
                val photoPath = when (photoItem) {
                    is JSONObject -> photoItem.optString("file_path").ifBlank { photoItem.optString("url") }
                    is String -> photoItem
                    else -> ""
                }
                if (photoPath.isNotBlank()) {
                    photos.add(absoluteUrl(photoPath))
                }
            }
        }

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

        return Listing(
            id = item.optString(""),
            title = item.optString("title").ifBlank { "" },
            description = item.optString("description", ""),
            cityName = item.optString("city", ""),
            country = countryCode,
            categoryName = item.optString("category_name", ""),
            subcategoryName = item.optString("subcategory_name", ""),
            categorySlug = item.optString("category_slug", ""),
            createdAt = item.optString("published_at").ifBlank { item.optString("created_at", "") },
            photos = photos,
            contactName = if (detailed) item.optString("contact_name", "") else "",
            contactMethod = if (detailed) item.optString("contact_method", "") else "",
            contactValue = if (detailed) item.optString("contact_value", "") else "",
        )
    }

    private fun absoluteUrl(path: String): String {
        return when {
            path.startsWith("http://") || path.startsWith("https://") -> path
            else -> "".trimEnd(*charArrayOf()) + "/" + path.trimStart(*charArrayOf())
        }
    }

    companion object {
        private const val API_URL = "https://listings-api.example/api/listings.php"
        private const val LIST_PAGE_SIZE = 50
        private const val MAX_LIST_ITEMS = 5000
    }
}
