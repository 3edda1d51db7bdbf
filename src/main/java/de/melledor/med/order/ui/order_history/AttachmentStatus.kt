package de.melledor.med.order.ui.order_history

/**
 * Attachment state of one order in the history list: none, some still unsent, or all sent.
 */
enum class AttachmentStatus {
    ABSENT,
    NOT_SENT,
    SENT
}
