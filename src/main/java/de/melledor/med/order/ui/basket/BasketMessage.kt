package de.melledor.med.order.ui.basket

import androidx.annotation.StringRes

sealed interface BasketMessage {
    object NoMessage : BasketMessage

    /**
     * String resource message; count defaults to zero and msgParams to none.
     */
    class StringResMessage(
        @StringRes
        val resId: Int,
        val count: Int = 0,
        val msgParams: List<Any> = emptyList()
    ) : BasketMessage
}
