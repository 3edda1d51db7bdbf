/*
 * A Callable that looks up one attachment row by id, sets its sent flag and saves it, then returns
 * the updated entity.
 */
package de.melledor.med.order.data.local;

import com.activeandroid.query.Select;

import de.melledor.med.order.data.local.db_entities.OrderItemAttachment;

import java.util.concurrent.Callable;

public final class MarkAttachmentSent implements Callable<OrderItemAttachment> {
  public final long attachmentId;
  /**
   * The only constructor sets this to true.
   */
  public final boolean sent;

  public MarkAttachmentSent(final long attachmentId) {
    this.attachmentId = attachmentId;
    this.sent = true;
  }

  /**
   * Computes a result, or throws an exception if unable to do so.
   *
   * @return computed result
   */
  @Override
  public final OrderItemAttachment call() {
    final OrderItemAttachment attachment = new Select().from(OrderItemAttachment.class)
        .where("id = " + attachmentId)
        .executeSingle();

    attachment.setSent(sent);
    // setSent changes only the in-memory object; save writes the change back to the row.
    attachment.save();

    return attachment;
  }
}
