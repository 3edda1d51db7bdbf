/*
 * A Robolectric test scans two products through the bill-and-replace scanner and then opens one of
 * them from the basket. The first scan stops at the sterility dialog until the user applies a
 * choice; ticking "remember" lets the second scan pass without the dialog. Finishing the scanner
 * starts the basket, which now holds both products in scan order with their serials and catalogue
 * names. Opening the second line shows the item details, whose wizard fragment displays the
 * sterility section.
 */
package de.melledor.med.order.ui.bill_and_replace

import android.view.View
import android.widget.CheckBox
import de.melledor.med.mobilescanner.order.ReplaceSterileDialog
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.data.local.db_entities.Order
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.basket.BasketItemDetailsActivity
import de.melledor.med.order.ui.basket.BasketScreens
import de.melledor.med.order.ui.common.scanner.Scanning
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillAndReplaceTest {
    /**
     * JUnit applies this rule around the test; it supplies the server the catalogue is synced
     * from.
     */
    @get:Rule val serverRule = ServerRule()

    @Test
    fun scannedProductsGoToTheBasketAfterTheRememberedSterilityDialog() {
        val menu = Scanning.homeWithCatalogue()
        val tile = menu.findViewById<View>(R.id.menuReplaceContainer)
        // The replace tile has to be visible on the home screen after the catalogue sync.
        assertEquals(View.VISIBLE, tile.visibility)
        tile.performClick()
        val scanner = Scanning.next(menu, BillAndReplaceScanActivity::class.java)

        // The expected count is 0 because the sterility dialog holds the first product until it is
        // answered.
        Scanning.scan(scanner, Scanning.gs1(Scanning.catalogueEan(1), "SN0001"), count = 0)
        var dialog: ReplaceSterileDialog? = null
        // also() keeps the dialog found under tag "l", and the wait ends once its view exists.
        AppRun.waitUntil { (scanner.supportFragmentManager.findFragmentByTag("l") as ReplaceSterileDialog?)?.also { dialog = it }?.view != null }
        val view = dialog!!.requireView()
        // "Remember" is ticked before Apply, so the choice holds for later scans.
        view.findViewById<CheckBox>(R.id.rememberCheckBox).isChecked = true
        view.findViewById<View>(R.id.applyBtn).performClick()
        // Applying counts the held product.
        AppRun.waitUntil { Scanning.counter(scanner) == "1" }
        // remembered: the next product is taken without the dialog
        Scanning.scan(scanner, Scanning.gs1(Scanning.catalogueEan(2), "SN0002"), count = 2)

        // Finishing starts the basket rather than returning a result.
        Scanning.finish(scanner)
        val basketIntent = shadowOf(scanner).nextStartedActivity
        assertEquals(BasketActivity::class.java.name, basketIntent.component!!.className)
        val items = Order.getCurrentOrder().items
        // The items keep scan order, each with its own serial and the matching catalogue name.
        assertEquals(listOf(Scanning.catalogueEan(1), Scanning.catalogueEan(2)), items.map { it.ean })
        assertEquals(listOf("SN0001", "SN0002"), items.map { it.serial })
        assertEquals(Scanning.catalogueNames, items.map { it.name })

        // a scanned item opens from the basket with its sterility choice
        val basket = BasketScreens.start(BasketActivity::class.java, basketIntent)
        AppRun.waitUntil { basket.mAdapter.items.size == 2 }
        // Position 1 is the second line; the list view stands in as both parent and clicked view.
        basket.onItemClick(basket.binding.productListView, basket.binding.productListView, 1, 0)
        val details = BasketScreens.start(BasketItemDetailsActivity::class.java, shadowOf(basket).nextStartedActivity)
        // The details screen hosts exactly one wizard fragment.
        val wizard = details.supportFragmentManager.fragments.filterIsInstance<OrderWizardFragment>().single()
        // The sterility section appears only once the wizard has loaded the item's choice.
        AppRun.waitUntil { wizard.replaceSterileDelegate.sterilityContainer.visibility == View.VISIBLE }
    }
}
