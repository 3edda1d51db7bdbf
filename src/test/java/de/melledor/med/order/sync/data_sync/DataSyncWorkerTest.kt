/*
 * Checks what the PROGRESS_TAG work stores after each of two sign-in paths: SignIn.openMenu and
 * the Melledor ID sign-in. Each test first asserts that exactly one work ran and that it
 * succeeded, then reads the local tables for the customer, catalogue, version and addresses.
 */
package de.melledor.med.order.sync.data_sync

import androidx.work.WorkInfo
import com.activeandroid.query.Select
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.data.local.db_entities.Address
import de.melledor.med.order.data.local.db_entities.Customer
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.data.local.db_entities.Version
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataSyncWorkerTest {
    @get:Rule val serverRule = ServerRule()

    @Test
    fun syncAfterLoginStoresTheCatalogueSettingsAndAddresses() {
        val menu = SignIn.openMenu()
        // List equality, so a second work info or any state other than SUCCEEDED fails.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), AppRun.runWork("PROGRESS_TAG").map { it.state })

        val customer = Customer.getUniqueCustomer()
        assertEquals("Hotline qr-4711", customer.hotlineName)
        assertEquals(67, ProductItem.countCatalog(customer.channelSiteName))
        assertEquals("CT ASPHINA 409M 15.00 D", ProductItem.getProductFromCatalogByEan("4000018900015").name)
        // The stored version's catalogSize must match the 67 rows counted above.
        assertEquals(67, Version.getLastVersion(menu, customer.channelSiteName).catalogSize)
        val addresses = Select().from(Address::class.java).execute<Address>().mapNotNull { it.addressId }
        // Keeps only this customer's ids, sorted so that insertion order does not matter.
        assertEquals(listOf("4711-B1", "4711-S1", "4711-S2"), addresses.filter { it.startsWith("4711-") }.sorted())
    }

    @Test
    fun syncAfterMelledorIdSignInReadsTheCommerceCatalogue() {
        val menu = SignIn.openMenuWithMelledorId(serverRule.server)
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), AppRun.runWork("PROGRESS_TAG").map { it.state })

        val customer = Customer.getUniqueCustomer()
        assertEquals(67, ProductItem.countCatalog(customer.channelSiteName))
        // Looked up by material number, where the first test uses the EAN.
        assertEquals("AT LISA TRI 839MP 22.00 D", ProductItem.getProductFromCatalogByMatNumber("1890000049").name)
        assertEquals(67, Version.getLastVersion(menu, customer.channelSiteName).catalogSize)
    }
}
