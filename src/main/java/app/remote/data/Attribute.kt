package app.remote.data

import m8.b_2

/**
 * Name-value pair; both strings are non-null and can be reassigned.
 */
data class Attribute(
    @field:b_2(value = "name")
    var name: String,
    @field:b_2(value = "value")
    var value: String
)
