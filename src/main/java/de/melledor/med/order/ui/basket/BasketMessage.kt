package de.melledor.med.order.ui.basket

import androidx.annotation.StringRes

sealed interface BasketMessage {
    object NoMessage : BasketMessage

    /**
     * String resource message; message (a string resource, 0 for none) defaults to zero and
     * params to none.
     */
    class StringResMessage(
        @StringRes
        val title: Int,
        val message: Int = 0,
        val params: List<Any> = emptyList()
    ) : BasketMessage
}
