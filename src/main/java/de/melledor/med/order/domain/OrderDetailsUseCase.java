/*
 * Holds an order-details repository, taking the concrete implementation but storing it as the
 * interface.
 */
package de.melledor.med.order.domain;

import de.melledor.med.order.data.OrderDetailsRepositoryImpl;

import repository.OrderDetailsRepository;

public final class OrderDetailsUseCase {
    public final OrderDetailsRepository orderDetailsRepository;

    public OrderDetailsUseCase(OrderDetailsRepositoryImpl orderDetailsRepository) {
        this.orderDetailsRepository = orderDetailsRepository;
    }


}
