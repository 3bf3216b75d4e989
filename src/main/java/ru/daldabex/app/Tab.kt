/*
 * Declares three fixed tab values, whose declaration order sets their ordinals.
 */
package ru.daldabex.app

enum class Tab { HOME, SEARCH, PUBLISH }
