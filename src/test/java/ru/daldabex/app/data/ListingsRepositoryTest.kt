package ru.daldabex.app.data

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.daldabex.stub.StandInServer

class ListingsRepositoryTest {
    // Three listings a page, so the four seeded ones take two pages.
    private val server = StandInServer(maxPageSize = 3)
    /**
     * The property is set before ListingsRepository is constructed, and after server exists,
     * because initializers run in order.
     */
    private val repository = System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.baseUrl).let { ListingsRepository() }

    @After
    fun stop() = server.close()

    /**
     * A Failure, or a Success holding null, raises an error whose message is the result's text.
     */
    private fun <T> success(result: ApiResult<T>): T = (result as? ApiResult.Success)?.value ?: error("$result")

    /**
     * A Success here fails the test with a ClassCastException.
     */
    private fun failure(result: ApiResult<*>): String = (result as ApiResult.Failure).message

    private fun titles(query: ListingQuery) = runBlocking { success(repository.loadListings(query)).items.map { it.title } }

    @Test
    fun collectsEveryPageAndEachFilterNarrowsTheList() {
        // All four titles arrive in seed order: three from the first page and one from the second.
        assertEquals(listOf("Детская коляска", "Нужны тёплые вещи", "Погуляю с собакой", "Отдам книги"), titles(ListingQuery()))
        assertEquals(listOf("Детская коляска"), titles(ListingQuery(categorySlug = "give", cityId = "1")))
        assertEquals(listOf("Отдам книги"), titles(ListingQuery(countryCode = "KZ")))
        assertEquals(listOf("Погуляю с собакой"), titles(ListingQuery(searchText = "выходным")))
    }

    @Test
    fun badIdsGiveTheirMessages() = runBlocking {
        assertEquals("Объявление не найдено", failure(repository.loadListing("99")))
        assertEquals("Некорректный номер объявления", failure(repository.loadListing("abc")))
    }

    @Test
    fun listingNeedsATokenAndATitle() = runBlocking {
        val draft = mapOf("title" to "Отдам велосипед", "country_code" to "RU", "city_id" to "2")
        assertEquals("Нужен действующий токен публикации", failure(repository.createListing(ListingDraft(draft))))
        val token = success(repository.requestPublicationToken()).value
        val untitled = ListingDraft(draft + mapOf("title" to " ", "token" to token))
        assertEquals("Укажите заголовок объявления", failure(repository.createListing(untitled)))

        val id = success(repository.createListing(ListingDraft(draft + ("token" to token))))
        val listing = success(repository.loadListing(id))!!
        // City id 2 under RU names Санкт-Петербург, and the location reads "city, country code".
        assertEquals("Отдам велосипед" to "Санкт-Петербург, RU", listing.title to listing.location)
    }

    @Test
    fun reportNeedsAReason() = runBlocking {
        assertEquals("Укажите причину жалобы", failure(repository.reportListing("1", "")))
        success(repository.reportListing("1", "Спам"))
        // Only the report that was accepted is recorded.
        assertEquals(listOf("1" to "Спам"), server.reports)
    }
}
