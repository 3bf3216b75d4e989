/*
 * Stand-in for the app's server, which can't be had here: an in-memory HTTP server (JDK's
 * com.sun.net.httpserver) on 127.0.0.1, seeded from stubs/seed.json, that keeps the reports and
 * tokens it takes and gives. It answers ListingsRepository's calls in the envelope it reads, each
 * listing field under the key that parseListing reads.
 */
package ru.daldabex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class StandInServer(
    seed: File = File("stubs/seed.json"),
    /** The most listings one page holds, whatever limit the client asks for. */
    private val maxPageSize: Int = 50,
) : AutoCloseable {
    private val countries: JSONArray
    private val cities: JSONObject
    private val listings = mutableListOf<JSONObject>()
    val reports = mutableListOf<Pair<String, String>>()
    private val unusedTokens = mutableSetOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        val json = JSONObject(seed.readText())
        countries = json.getJSONArray("countries")
        cities = json.getJSONObject("cities")
        val seeded = json.getJSONArray("listings")
        for (index in 0 until seeded.length()) add(seeded.getJSONObject(index))
        server.createContext("/api/") { exchange -> exchange.use { reply(it, answer(it)) } }
        server.start()
    }

    override fun close() = server.stop(0)

    @Synchronized
    private fun answer(exchange: HttpExchange): JSONObject {
        val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val post = exchange.requestMethod == "POST"
        val body = if (post) JSONObject(exchange.requestBody.readBytes().decodeToString()) else JSONObject()
        return when (exchange.requestURI.path.removePrefix("/api/")) {
            "countries.php" -> ok(countries)
            "cities.php" -> ok(JSONArray(citiesOf(params["country"].orEmpty()).filter {
                it.getString("name").contains(params["q"].orEmpty(), ignoreCase = true)
            }))
            "token.php" -> ok(JSONObject().put("token", UUID.randomUUID().toString().also { unusedTokens += it }))
            "report.php" -> report(body.optString("listing_id"), body.optString("reason"))
            "listings.php" -> when {
                post -> create(body)
                "id" in params -> listing(params["id"])?.let { ok(it) } ?: failure(404, "Объявление не найдено")
                else -> page(params)
            }
            else -> failure(404, "Нет такого адреса")
        }
    }

    private fun page(params: Map<String, String>): JSONObject {
        val found = listings.filter { listing ->
            listOf("category" to "category_slug", "country" to "country_code", "city_id" to "city_id").all { (param, key) ->
                params[param]?.equals(listing.optString(key), ignoreCase = true) ?: true
            } && params["q"]?.let { text ->
                listing.optString("title").contains(text, ignoreCase = true) ||
                    listing.optString("description").contains(text, ignoreCase = true)
            } ?: true
        }
        val offset = params["offset"]?.toIntOrNull() ?: 0
        val limit = minOf(params["limit"]?.toIntOrNull() ?: maxPageSize, maxPageSize)
        val items = found.drop(offset).take(limit)
        return ok(JSONArray(items)).put("total_count", found.size).put("has_more", offset + items.size < found.size)
    }

    private fun create(draft: JSONObject): JSONObject = when {
        draft.optString("token") !in unusedTokens -> failure(403, "Нужен действующий токен публикации")
        draft.optString("title").isBlank() -> failure(400, "Укажите заголовок объявления")
        else -> {
            unusedTokens -= draft.getString("token")
            ok(add(JSONObject(draft.toString()).put("published_at", LocalDate.now().toString())))
        }
    }

    private fun report(listingId: String, reason: String): JSONObject = when {
        listing(listingId) == null -> failure(404, "Объявление не найдено")
        reason.isBlank() -> failure(400, "Укажите причину жалобы")
        else -> ok(JSONObject()).also { reports += listingId to reason }
    }

    private fun listing(id: String?) = listings.find { it.getString("") == id }

    /** Stores a listing under the next id, with the name of its city, and returns it. */
    private fun add(listing: JSONObject): JSONObject {
        val city = citiesOf(listing.optString("country_code")).find { it.getString("id") == listing.optString("city_id") }
        listing.remove("token")
        listing.put("", (listings.size + 1).toString()).put("city", city?.getString("name") ?: "")
        listings += listing
        return listing
    }

    private fun citiesOf(countryCode: String): List<JSONObject> {
        val array = cities.optJSONArray(countryCode.uppercase()) ?: JSONArray()
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    private fun ok(data: Any) = JSONObject().put("success", true).put("data", data)

    private fun failure(code: Int, message: String) =
        JSONObject().put("success", false).put("code", code).put("error", message)

    // Every answer is HTTP 200: the envelope's success and code say how the call went.
    private fun reply(exchange: HttpExchange, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
