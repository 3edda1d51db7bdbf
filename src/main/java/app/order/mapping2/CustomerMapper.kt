/*
 * Builds a CustomerModel from a stored Customer row, copying fields directly, turning stored
 * integers back into enum values and assembling an optional recipient group.
 */
package app.order.mapping2

import de.melledor.med.order.data.local.db_entities.Backend
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.MenuOption
import app.domain.model.CustomerModel
import app.domain.model.RecipientGroupModel

object CustomerMapper {

/**
 * Backend and MenuOption are stored as ordinals, so each stored number must be a valid index into
 * values(); reordering either enum changes what stored rows map to.
 */
fun toCustomerModel(customer: Customer) = CustomerModel(
    customerId = customer.number,
    attachDocumentEnabled = customer.isOrderAttachmentsEnabled,
    productAvailabilityEnabled = customer.isProductAvailEnabled,
    number = customer.number,
    deviceNumber = customer.deviceNumber,
    counter = customer.counter,
    storageLocation = customer.storageLocation,
    additionalRecipients = customer.additionalRecipients,
    additionalRecipientsFormatted = customer.additionalRecipientsFormatted,
    hotlineName = customer.hotlineName,
    hotlinePhone = customer.hotlinePhone,
    address = customer.address,
    backend = Backend.values()[customer.backend],
    loginType = customer.loginType,
    menuOption = MenuOption.values()[customer.menuOption],
    channelSiteName = customer.channelSiteName,
    recipientGroup = customer.recipientGroupId?.let {
        // Built only when recipientGroupId is non-null; the email string is split on commas,
        // trimmed and stripped of blanks, so "a@x, ,b@y" gives two entries and a null string gives
        // an empty list.
        RecipientGroupModel(
            id = it.toLong(),
            name = customer.recipientGroupName,
            phone = customer.recipientGroupPhone,
            emailList = customer.recipientGroupEmail.orEmpty().split(",")
                .map { it.trim() }.filter { it.isNotBlank() }
        )
    }
)
}
