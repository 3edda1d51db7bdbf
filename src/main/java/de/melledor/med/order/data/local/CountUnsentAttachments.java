/*
 * A Callable that queries ActiveAndroid for attachment rows whose is_sent column is '0' and
 * reduces them to a count of the orders those rows belong to.
 */
package de.melledor.med.order.data.local;

import com.activeandroid.query.Select;

import de.melledor.med.order.data.local.db_entities.OrderItemAttachment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CountUnsentAttachments implements Callable<Integer> {
  /**
   * Counts the distinct, non-blank order numbers of attachments not yet sent.
   *
   * @return computed result
   */
  @Override
  public final Integer call() {
    Iterable attachments = new Select()
        .from(OrderItemAttachment.class)
        .where("is_sent = '0'")
        .execute();
    // A null query result is treated as an empty list, so the count is 0.
    if (attachments == null) {
      attachments = CollectionsKt.emptyList();
    }

    final ArrayList<String> orderNumbers = new ArrayList<>();
    for (OrderItemAttachment attachment : (Iterable<OrderItemAttachment>) attachments) {
      orderNumbers.add(attachment.getOrderNumber());
    }

    // Duplicates are removed before blanks are filtered out. For order numbers "A", "A", " ",
    // null, distinct gives "A", " ", null, and only "A" passes the filter, so the result is 1.
    final Iterable distinctOrderNumbers = CollectionsKt.distinct(orderNumbers);
    final ArrayList<Object> nonBlankOrderNumbers = new ArrayList<>();
    for (Object orderNumber : distinctOrderNumbers) {
      final String text = (String) orderNumber;
      if (text != null && !StringsKt.isBlank(text)) {
        nonBlankOrderNumbers.add(orderNumber);
      }
    }

    return nonBlankOrderNumbers.size();
  }
}
