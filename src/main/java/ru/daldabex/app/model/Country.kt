/*
 * A country, picked by its code.
 */
package ru.daldabex.app.model

data class Country(
    val code: String,
    val name: String,
)
