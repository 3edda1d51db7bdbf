/*
 * Holds one customer's settings and, when constructed, works out which entity kind its data comes
 * from, using the login type and the backend.
 */
package app.domain.model

import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Backend
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.EntityKind
import de.melledor.med.order.data.local.db_entities.MenuOption

data class CustomerModel(
    val customerId: String,
    val attachDocumentEnabled: Boolean,
    val productAvailabilityEnabled: Boolean,
    val number: String,
    val deviceNumber: String,
    val counter: Int,
    val storageLocation: String,
    val additionalRecipients: String?,
    val additionalRecipientsFormatted: String,
    val hotlineName: String?,
    val hotlinePhone: String?,
    val address: Address?,
    val backend: Backend,
    val loginType: Customer.LoginType?,
    val menuOption: MenuOption,
    val channelSiteName: String,
    val recipientGroup: RecipientGroupModel?
) {
    /**
     * A null login type counts as ORDER_BACKEND. For example, loginType null with backend
     * CUSTOMER_PORTAL gives EntitySubKindSecond, while MELLEDOR_ID gives EntityKindDefault
     * whatever the backend is.
     */
    val dataSource: EntityKind = when (loginType ?: Customer.LoginType.ORDER_BACKEND) {
        Customer.LoginType.MELLEDOR_ID -> EntityKind.EntityKindDefault
        Customer.LoginType.ORDER_BACKEND -> when (backend) {
            Backend.DEFAULT -> EntityKind.EntitySubKind.EntitySubKindFirst
            Backend.CUSTOMER_PORTAL -> EntityKind.EntitySubKind.EntitySubKindSecond
        }
    }

    /**
     * Computed once from dataSource at construction; true when that kind equals EntityKindDefault,
     * which the MELLEDOR_ID branch produces.
     */
    val usesDefaultDataSource: Boolean = dataSource == EntityKind.EntityKindDefault
}
