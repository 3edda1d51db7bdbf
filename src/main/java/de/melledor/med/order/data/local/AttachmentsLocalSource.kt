/*
 * Runs reads, saves and deletes of OrderItemAttachment rows through ActiveAndroid, scoped by order
 * number and, for single items, by order_item_position. Each method wraps its work in
 * withContext(Dispatchers.IO), so callers can suspend without blocking their own thread. Read
 * methods turn a null query result into an empty list. Several methods run the same query under
 * different names: the S variants and getAttachmentsForOrderNew.
 */
package de.melledor.med.order.data.local

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import de.melledor.med.order.data.local.db_entities.OrderItemAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspending local source for order item attachments.
 */
object AttachmentsLocalSource {

    /**
     * Get all attachments for an order.
     */
    suspend fun getAttachmentsForOrderS(orderNumber: String): List<OrderItemAttachment> {
        // The blocking SQLite query runs on the IO dispatcher, and the lambda's value becomes the
        // return value; the elvis fallback means callers get an empty list instead of null.
        return withContext(Dispatchers.IO) {
            Select()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .execute() ?: emptyList()
        }
    }

    /**
     * Get all attachments for an order.
     */
    suspend fun getAttachmentsForOrder(orderNumber: String): List<OrderItemAttachment> {
        return withContext(Dispatchers.IO) {
            Select()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .execute() ?: emptyList()
        }
    }
    
    /**
     * Save an attachment.
     */
    suspend fun saveAttachment(attachment: OrderItemAttachment): Boolean {
        return withContext(Dispatchers.IO) {
            // The result is true only when save() returns a non-null value; any other outcome of
            // save() is not inspected here.
            attachment.save() != null
        }
    }
    
    /**
     * Save multiple attachments.
     */
    suspend fun saveAttachments(attachments: List<OrderItemAttachment>): Boolean {
        return withContext(Dispatchers.IO) {
            // Individual save results are not checked, so the method returns true once the loop
            // finishes; an empty list also yields true.
            attachments.forEach { it.save() }
            true
        }
    }
    
    /**
     * Get attachments for an order item.
     */
    suspend fun getAttachmentsForOrderItem(orderNumber: String, position: Int): List<OrderItemAttachment> {
        return withContext(Dispatchers.IO) {
            // Both columns must match. For example, orderNumber "A1" with position 2 returns only
            // rows stored for item 2 of order A1, not other items of that order.
            Select()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .and("order_item_position = $position")
                .execute() ?: emptyList()
        }
    }

    /**
     * Get attachments for an order item.
     */
    suspend fun getAttachmentsForOrderItemS(orderNumber: String, position: Int): List<OrderItemAttachment> {
        // Runs the same query as getAttachmentsForOrderItem and returns the same result.
        return withContext(Dispatchers.IO) {
            Select()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .and("order_item_position = $position")
                .execute() ?: emptyList()
        }
    }

    /**
     * Get attachments for an order.
     */
    suspend fun getAttachmentsForOrderNew(orderNumber: String): List<OrderItemAttachment> {
        // Runs the same query as getAttachmentsForOrder and getAttachmentsForOrderS.
        return withContext(Dispatchers.IO) {
            Select()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .execute() ?: emptyList()
        }
    }
    
    /**
     * Delete an attachment by DB id.
     */
    suspend fun deleteAttachment(attachmentDbId: Long): List<OrderItemAttachment>? {
        // Matches on the id column and returns whatever execute yields, unchanged, so the result
        // may be null.
        return withContext(Dispatchers.IO) {
            Delete()
                .from(OrderItemAttachment::class.java)
                .where("id = $attachmentDbId")
                .execute<OrderItemAttachment>()
        }
    }
    
    /**
     * Delete all attachments for an order item.
     */
    suspend fun deleteAttachmentsForOrderItem(orderNumber: String, position: Int): Boolean {
        return withContext(Dispatchers.IO) {
            Delete()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .and("order_item_position = $position")
                .execute<OrderItemAttachment>()
            // True is returned once the delete has run, whether or not any row matched.
            true
        }
    }

    /**
     * Delete all attachments for an order item.
     */
    suspend fun deleteAttachmentsForOrderItemS(orderNumber: String, position: Int): Boolean {
        return withContext(Dispatchers.IO) {
            Delete()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .and("order_item_position = $position")
                .execute<OrderItemAttachment>()
            // Runs the same delete as deleteAttachmentsForOrderItem and also returns true
            // regardless of how many rows were removed.
            true
        }
    }

    /**
     * Delete all attachments for an order.
     */
    suspend fun deleteAttachmentsForOrderS(orderNumber: String): Boolean {
        return withContext(Dispatchers.IO) {
            Delete()
                .from(OrderItemAttachment::class.java)
                .where("order_number = ?", orderNumber)
                .execute<OrderItemAttachment>()
            // Removes rows for every item position of the order, then returns true without
            // checking a row count.
            true
        }
    }
}
