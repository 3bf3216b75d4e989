/*
 * A one-time token that the server issues before a listing may be created.
 */
package ru.daldabex.app.data

data class PublicationToken(
    val value: String,
)
