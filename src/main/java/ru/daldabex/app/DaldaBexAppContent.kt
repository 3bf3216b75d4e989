/*
 * Draws the app's top bar, which has two modes depending on whether a listing is selected. With a
 * listing, it shows a back button and the listing's title. Without one, it shows the logo, a
 * heading chosen by tab and a refresh button. The caller owns the tab and selection state and
 * handles the back and refresh callbacks.
 *
 * DaldaBexApp is that caller: it holds the tab and the open listing, draws the bottom bar and the
 * body of the tab or of the open listing, and reaches the server only through DaldaBexApi.
 */
package ru.daldabex.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import ru.daldabex.app.data.ApiResult
import ru.daldabex.app.data.DaldaBexApi
import ru.daldabex.app.data.ListingDraft
import ru.daldabex.app.data.ListingQuery
import ru.daldabex.app.data.ListingsPage
import ru.daldabex.app.data.ListingsRepository
import ru.daldabex.app.model.Category
import ru.daldabex.app.model.City
import ru.daldabex.app.model.Country
import ru.daldabex.app.model.Listing
import ru.daldabex.app.ui.theme.DaldaBexTheme
import ru.daldabex.app.ui.theme.GreenDark
import ru.daldabex.app.ui.theme.SurfaceWhite
import ru.daldabex.app.ui.theme.TextPrimary
import ru.daldabex.app.ui.theme.TextSecondary

@Composable
private fun DaldaBexTopBar(
    tab: Tab,
    selectedListing: Listing?,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Status bar padding comes before the background, so the white fill starts below the status
    // bar rather than under it.
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().background(SurfaceWhite).padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selectedListing != null) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "Назад") }
        } else {
            Column {
                Text(
                    text = "4♡",
                    color = GreenDark,
                    fontSize = 29.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 30.sp,
                )
                Text(
                    text = "ForLove",
                    color = TextSecondary,
                    fontSize = 10.sp,
                    letterSpacing = 2.sp,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 makes the title column take all leftover width. This keeps the refresh button
        // pinned to the right edge and lets long titles ellipsize instead of pushing it off.
        Column(Modifier.weight(1f)) {
            Text(
                text = selectedListing?.title ?: when (tab) {
                    Tab.HOME -> "Добро начинается здесь"
                    Tab.SEARCH -> "Найти нужное"
                    Tab.PUBLISH -> "Поделиться добром"
                },
                color = TextPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle appears only on the home tab with no listing open.
            if (selectedListing == null && tab == Tab.HOME) {
                Text("Вещи, помощь и добрые встречи", color = TextSecondary, fontSize = 11.sp)
            }
        }
        // Refresh is offered only on the tab screens, never while a listing is open.
        if (selectedListing == null) {
            IconButton(onClick = onRefresh) { Icon(Icons.Filled.Refresh, contentDescription = "Обновить") }
        }
    }
}

@Composable
fun DaldaBexApp() {
    val api: DaldaBexApi = remember { ListingsRepository() }
    var tab by remember { mutableStateOf(Tab.HOME) }
    var selectedListing by remember { mutableStateOf<Listing?>(null) }
    // Refresh bumps the key, and each screen reloads what it shows when its key changes.
    var refreshKey by remember { mutableIntStateOf(0) }
    val open: (Listing) -> Unit = { selectedListing = it }
    BackHandler(enabled = selectedListing != null) { selectedListing = null }
    DaldaBexTheme {
        Scaffold(
            topBar = { DaldaBexTopBar(tab, selectedListing, onBack = { selectedListing = null }, onRefresh = { refreshKey++ }) },
            bottomBar = {
                NavigationBar(containerColor = SurfaceWhite) {
                    Tab.entries.forEach {
                        val (label, icon) = when (it) {
                            Tab.HOME -> "Главная" to Icons.Filled.Home
                            Tab.SEARCH -> "Поиск" to Icons.Filled.Search
                            Tab.PUBLISH -> "Подать" to Icons.Filled.Add
                        }
                        NavigationBarItem(
                            selected = it == tab,
                            onClick = {
                                tab = it
                                selectedListing = null
                            },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(label) },
                        )
                    }
                }
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                val listing = selectedListing
                when {
                    listing != null -> ListingScreen(api, listing.id)
                    tab == Tab.HOME -> HomeScreen(api, refreshKey, open)
                    tab == Tab.SEARCH -> SearchScreen(api, refreshKey, open)
                    else -> PublishScreen(api, refreshKey)
                }
            }
        }
    }
}

@Composable
private fun HomeScreen(api: DaldaBexApi, refreshKey: Int, onOpen: (Listing) -> Unit) {
    val result = rememberResult(refreshKey) { api.loadListings(ListingQuery()) }
    LazyColumn { listingItems(result, onOpen) }
}

@Composable
private fun SearchScreen(api: DaldaBexApi, refreshKey: Int, onOpen: (Listing) -> Unit) {
    var category by remember { mutableStateOf<Category?>(null) }
    var country by remember { mutableStateOf<Country?>(null) }
    var city by remember { mutableStateOf<City?>(null) }
    var text by remember { mutableStateOf("") }
    var query by remember { mutableStateOf<ListingQuery?>(null) }
    val result = query?.let { rememberResult(it to refreshKey) { api.loadListings(it) } }
    LazyColumn {
        item {
            Form {
                CategoryPicker(api, category) { category = it }
                PlacePicker(api, refreshKey, country, city, { country = it }, { city = it })
                Field(text, "Что ищем") { text = it }
                Button(onClick = { query = ListingQuery(category?.slug, country?.code, city?.id, text.ifBlank { null }) }) {
                    Text("Найти")
                }
            }
        }
        if (query != null) listingItems(result, onOpen)
    }
}

@Composable
private fun PublishScreen(api: DaldaBexApi, refreshKey: Int) {
    val scope = rememberCoroutineScope()
    val values = remember { mutableStateMapOf<String, String>() }
    var category by remember { mutableStateOf<Category?>(null) }
    var country by remember { mutableStateOf<Country?>(null) }
    var city by remember { mutableStateOf<City?>(null) }
    var status by remember { mutableStateOf<String?>(null) }

    @Composable
    fun DraftField(key: String, label: String) = Field(values[key].orEmpty(), label) { values[key] = it }

    // A publication token is requested first, then the listing is created with it.
    suspend fun publish(): String {
        val token = when (val issued = api.requestPublicationToken()) {
            is ApiResult.Success -> issued.value
            is ApiResult.Failure -> return issued.message
        }
        val picked = listOfNotNull(
            category?.let { "category_slug" to it.slug },
            category?.let { "category_name" to it.title },
            country?.let { "country_code" to it.code },
            city?.let { "city_id" to it.id },
        )
        val draft = ListingDraft(values + picked + ("token" to token.value))
        return api.createListing(draft).describe { "Объявление опубликовано, № $it" }
    }

    Column(Modifier.verticalScroll(rememberScrollState())) {
        Form {
            DraftField("title", "Заголовок")
            DraftField("description", "Описание")
            CategoryPicker(api, category) { category = it }
            PlacePicker(api, refreshKey, country, city, { country = it }, { city = it })
            DraftField("contact_name", "Имя для связи")
            DraftField("contact_method", "Способ связи")
            DraftField("contact_value", "Контакт")
            Button(onClick = { scope.launch { status = publish() } }) { Text("Опубликовать") }
            status?.let { Text(it, color = TextPrimary) }
        }
    }
}

@Composable
private fun ListingScreen(api: DaldaBexApi, id: String) {
    Loaded(id, { api.loadListing(id) }) { listing ->
        if (listing != null) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Form {
                    Text(listing.categoryPath, color = GreenDark)
                    Text(listing.location, color = TextSecondary)
                    Text("Опубликовано: ${listing.publishedAt}", color = TextSecondary, fontSize = 13.sp)
                    Text(listing.description, color = TextPrimary)
                    Text(listing.contactName, color = TextPrimary, fontWeight = FontWeight.Bold)
                    Text("${listing.contactMethod}: ${listing.contactValue}", color = TextPrimary)
                    ReportForm(api, listing.id)
                }
            }
        }
    }
}

@Composable
private fun ReportForm(api: DaldaBexApi, listingId: String) {
    val scope = rememberCoroutineScope()
    var reason by remember { mutableStateOf("") }
    var status by remember { mutableStateOf<String?>(null) }
    Field(reason, "Причина жалобы") { reason = it }
    Button(onClick = { scope.launch { status = api.reportListing(listingId, reason).describe { "Жалоба отправлена" } } }) {
        Text("Пожаловаться")
    }
    status?.let { Text(it, color = TextPrimary) }
}

@Composable
private fun CategoryPicker(api: DaldaBexApi, category: Category?, onPick: (Category?) -> Unit) {
    Loaded(Unit, { api.loadCategories() }) { Choices(it, category, { "${it.symbol} ${it.title}" }, onPick) }
}

/**
 * The country and city pickers of the search and publish screens: the city is found by typing part
 * of its name in the picked country, then picked from the matches.
 */
@Composable
private fun PlacePicker(
    api: DaldaBexApi,
    refreshKey: Int,
    country: Country?,
    city: City?,
    onCountry: (Country?) -> Unit,
    onCity: (City?) -> Unit,
) {
    Loaded(refreshKey, { api.loadCountries() }) { countries ->
        Choices(countries, country, Country::name) {
            onCountry(it)
            onCity(null)
        }
    }
    if (country == null) return
    var cityText by remember(country) { mutableStateOf(city?.name.orEmpty()) }
    Field(cityText, "Город") {
        cityText = it
        onCity(null)
    }
    if (city == null && cityText.isNotBlank()) {
        Loaded(country to cityText, { api.loadCities(country.code, cityText) }) { matches ->
            Choices(matches, null, City::name) {
                onCity(it)
                cityText = it?.name.orEmpty()
            }
        }
    }
}

/** Chips of the options; tapping the picked one again clears the pick. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Choices(options: List<T>, selected: T?, label: (T) -> String, onPick: (T?) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onPick(option.takeIf { it != selected }) },
                label = { Text(label(option)) },
            )
        }
    }
}

@Composable
private fun Form(content: @Composable () -> Unit) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
}

@Composable
private fun Field(value: String, label: String, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) })
}

@Composable
private fun ListingRow(listing: Listing, onOpen: (Listing) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { onOpen(listing) }.padding(horizontal = 18.dp, vertical = 10.dp)) {
        Text(listing.title, color = TextPrimary, fontWeight = FontWeight.Bold)
        Text(listing.location, color = TextSecondary, fontSize = 13.sp)
        Text(listing.categoryPath, color = GreenDark, fontSize = 13.sp)
    }
}

private fun LazyListScope.listingItems(result: ApiResult<ListingsPage>?, onOpen: (Listing) -> Unit) {
    when (result) {
        null -> item { Progress() }
        is ApiResult.Failure -> item { Failure(result.message) }
        is ApiResult.Success -> items(result.value.items) { ListingRow(it, onOpen) }
    }
}

/** Runs [load] whenever [key] changes; null until it answers. */
@Composable
private fun <T> rememberResult(key: Any?, load: suspend () -> ApiResult<T>): ApiResult<T>? {
    var result by remember { mutableStateOf<ApiResult<T>?>(null) }
    LaunchedEffect(key) {
        result = null
        result = load()
    }
    return result
}

@Composable
private fun <T> Loaded(key: Any?, load: suspend () -> ApiResult<T>, content: @Composable (T) -> Unit) {
    when (val result = rememberResult(key, load)) {
        null -> Progress()
        is ApiResult.Failure -> Failure(result.message)
        is ApiResult.Success -> content(result.value)
    }
}

@Composable
private fun Progress() {
    CircularProgressIndicator(Modifier.padding(18.dp))
}

@Composable
private fun Failure(message: String) {
    Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(18.dp))
}

private fun <T> ApiResult<T>.describe(success: (T) -> String): String = when (this) {
    is ApiResult.Success -> success(value)
    is ApiResult.Failure -> message
}
