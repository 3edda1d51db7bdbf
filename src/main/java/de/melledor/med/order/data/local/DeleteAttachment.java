package de.melledor.med.order.data.local;

import com.activeandroid.query.Delete;

import de.melledor.med.order.data.local.db_entities.OrderItemAttachment;

import java.util.concurrent.Callable;

public final class DeleteAttachment implements Callable<Boolean> {
  public final long attachmentId;

  public DeleteAttachment(final long attachmentId) {
    this.attachmentId = attachmentId;
  }

  /**
   * Computes a result, or throws an exception if unable to do so.
   *
   * @return computed result
   */
  @Override
  public final Boolean call() {
    new Delete()
        .from(OrderItemAttachment.class)
        .where("id = " + attachmentId)
        .execute();
    // Always true; the result does not tell whether a row with this id existed.
    return Boolean.TRUE;
  }
}
