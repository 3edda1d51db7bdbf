package de.melledor.med.order.data.local;

import com.activeandroid.query.Select;

import de.melledor.med.order.data.local.db_entities.OrderItemAttachment;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

public final class LoadAllAttachments implements Callable<List<OrderItemAttachment>> {
  /**
   * Computes a result, or throws an exception if unable to do so.
   *
   * @return computed result
   */
  @Override
  public final List<OrderItemAttachment> call() {
    // There is no where clause, so both sent and unsent attachments are returned.
    final List<OrderItemAttachment> attachments = new Select()
        .from(OrderItemAttachment.class)
        .execute();

    // Never returns null. With no result, callers get a shared read-only empty list.
    return attachments != null ? attachments : CollectionsKt.<OrderItemAttachment>emptyList();
  }
}
