package app.order.mapping2

import de.melledor.med.order.data.local.db_entities.Customer
import app.domain.model.CustomerModel
import app.domain.model.RecipientGroupModel

/**
 * Both id and customerNumber take the customer number.
 */
fun toCustomerModel(customer: Customer) = CustomerModel(
    id = customer.number,
    shouldShowOrderAttachments = customer.isOrderAttachmentsEnabled,
    isProductAvailabilityEnabled = customer.isProductAvailEnabled,
    customerNumber = customer.number,
    deviceNumber = customer.deviceNumber,
    counter = customer.counter,
    storageLocation = customer.storageLocation,
    additionalRecipients = customer.additionalRecipients,
    additionalRecipientsFormatted = customer.additionalRecipientsFormatted,
    hotlineName = customer.hotlineName,
    hotlinePhone = customer.hotlinePhone,
    invoiceAddress = customer.address,
    backend = customer.backend,
    loginType = customer.loginType,
    menuOption = customer.menuOption,
    channelSiteName = customer.channelSiteName,
    recipientGroup = customer.recipientGroupId?.let {
        RecipientGroupModel(
            id = it.toLong(),
            name = customer.recipientGroupName,
            phone = customer.recipientGroupPhone,
            emails = customer.recipientGroupEmail.orEmpty().split(",")
                .map { it.trim() }.filter { it.isNotBlank() }
        )
    }
)
