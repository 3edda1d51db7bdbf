package de.melledor.med.order.domain.model

/**
 * Status of an order. NO_STATUS for local orders; the others are matched by name (ignoring case)
 * against the status text of the servers, UNKNOWN when none matches.
 */
enum class OrderStatus {
    NO_STATUS,
    NEW,
    ORDERED,
    PROCESSING,
    SHIPPED,
    PARTLY_SHIPPED,
    DELIVERED,
    PARTLY_DELIVERED,
    INVALID_STATUS,
    COMPLETED,
    ERROR,
    UNKNOWN
}
