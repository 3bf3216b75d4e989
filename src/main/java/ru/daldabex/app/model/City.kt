/*
 * A city of one country, picked by id.
 */
package ru.daldabex.app.model

data class City(
    val id: String,
    val name: String,
)
