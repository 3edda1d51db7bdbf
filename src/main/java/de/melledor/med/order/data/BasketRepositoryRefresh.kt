/*
 * Start-up entry point that simply delegates to refreshBasket.
 */
package de.melledor.med.order.data

internal suspend fun BasketRepositoryImpl.refreshBasketOnStart() {
    refreshBasket()
}
