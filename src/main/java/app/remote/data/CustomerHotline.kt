package app.remote.data

import m8.b_2

data class CustomerHotline(
    @field:b_2(value = "name")
    @JvmField var name: String,
    @field:b_2(value = "phone")
    @JvmField var phone: String,
)
