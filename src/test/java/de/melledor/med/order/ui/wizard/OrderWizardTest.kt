/*
 * Exercises the order wizard screen, opened from the home screen's order tile after the data sync
 * work has run. The tests pick a lens or a consumable, set quantity and optional fields, and save
 * with the wizard's back button. That button is enabled only once a product is chosen, and saved
 * items are read back as OrderItem rows. Items are also reopened from the basket in the details
 * screen, which must keep the row's id and position. For a Melledor ID customer, the shared-basket
 * workers are run to check the remote line. Pickers and text inputs are driven through the
 * WizardRun helpers and enterText.
 */
package de.melledor.med.order.ui.wizard

import com.activeandroid.query.Select
import de.melledor.med.order.AppRun
import de.melledor.med.order.ServerRule
import de.melledor.med.order.SignIn
import de.melledor.med.order.googleplay.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import androidx.work.WorkInfo
import de.melledor.med.mobilescanner.main.MenuTest
import de.melledor.med.order.sync.shared_basket.AddItemToSharedBasketWorker
import de.melledor.med.order.sync.shared_basket.SharedBasketSyncWorker
import org.junit.Assert.assertNotNull
import de.melledor.med.mobilescanner.main.MenuActivity
import android.view.View
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.TherapyType
import de.melledor.med.order.ui.basket.BasketActivity
import de.melledor.med.order.ui.basket.BasketUiState
import de.melledor.med.order.ui.basket.BasketItemDetailsActivity
import org.joda.time.format.DateTimeFormat
import textinput.TextInputFragment
import de.melledor.med.order.ui.wizard.WizardRun.fragment
import de.melledor.med.order.ui.wizard.WizardRun.pickInList
import de.melledor.med.order.ui.wizard.WizardRun.pickValue
import de.melledor.med.order.ui.wizard.WizardRun.pickConsumable
import de.melledor.med.order.ui.wizard.WizardRun.pickLens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class OrderWizardTest {
    @get:Rule
    val serverRule = ServerRule()


    @Test
    fun lensPickedByModelValueCylinderVariantIsSavedToTheBasket() {
        val wizard = openWizard()
        val f = fragment(wizard)
        val lens = f.binding.lensLayout
        pickLens(wizard, f)
        assertEquals("Standard", lens.variantButton.text.toString())
        lens.quantityButton.performClick()
        pickValue(wizard, "2")
        // Tapping the back button saves the item, and the wizard stays open and resets for the
        // next one, as the waits below check.
        f.binding.backButton.performClick()
        AppRun.waitUntil { basketItems().isNotEmpty() }
        val item = basketItems().single()
        assertEquals("AT TORBI 709M SE 18.00 CYL 2.00", item.name)
        assertEquals(2, item.amount)
        // After saving, the sphere is cleared and saving is disabled again, while the lens title
        // stays for another lens of the same model.
        AppRun.waitUntil { lens.sphericalButton.text.isEmpty() && !f.binding.backButton.isEnabled }
        assertEquals("AT TORBI 709M", lens.lensTitle.text.toString())
    }

    @Test
    fun savingWithNothingChosenIsRefused() {
        val wizard = openWizard()
        val f = fragment(wizard)
        assertFalse(f.binding.backButton.isEnabled)
        // Tab 1 is the consumables tab, and switching to it must not enable saving either.
        f.binding.tabs.getTabAt(1)!!.select()
        AppRun.waitUntil { f.binding.consLayout.root.visibility == View.VISIBLE }
        assertFalse(f.binding.backButton.isEnabled)
        assertTrue(basketItems().isEmpty())
    }

    @Test
    fun backLeavesTheTextInputFirstThenTheWizard() {
        val wizard = openWizard()
        val f = fragment(wizard)
        f.binding.tabs.getTabAt(1)!!.select()
        val cons = f.binding.consLayout
        AppRun.waitUntil { cons.root.visibility == View.VISIBLE }
        cons.itemButton.performClick()
        // Picks the item in the list fragment that the wizard adds to its child fragment manager
        // under that tag.
        pickInList(f.childFragmentManager, "BaseSelectValueFragment", "Injector set A")
        AppRun.waitUntil { f.binding.backButton.isEnabled }
        f.binding.productShowOptionalFieldsBtn.performClick()
        f.optionalFieldsDelegate.patientNameView.performClick()
        // The patient-name field opens a text input that replaces the wizard fragment in the
        // container.
        AppRun.waitUntil { wizard.supportFragmentManager.findFragmentById(R.id.container) is TextInputFragment }
        // The first back only pops the text input, so the activity must stay open.
        wizard.onBackPressed()
        AppRun.waitUntil { wizard.supportFragmentManager.findFragmentById(R.id.container) is OrderWizardFragment }
        assertFalse(wizard.isFinishing)
        wizard.onBackPressed()
        // The second back, with the wizard fragment showing, finishes the activity.
        assertTrue(wizard.isFinishing)
    }

    @Test
    fun consumablePickedByProductAndItemIsSavedWithOptionalFields() {
        val wizard = openWizard()
        val f = fragment(wizard)
        pickConsumable(f, "INJECTOR SET", "Injector set B")
        val cons = f.binding.consLayout
        AppRun.waitUntil { f.binding.backButton.isEnabled }
        cons.quantityButton.performClick()
        pickValue(wizard, "3")

        f.binding.productShowOptionalFieldsBtn.performClick()
        val form = f.optionalFieldsDelegate
        form.patientNameView.performClick()
        enterText(wizard, "P-0815")
        form.commentView.performClick()
        enterText(wizard, "urgent")
        // The radio buttons in the three groups reuse the ids left and right. Here left, right and
        // left are expected to store LEFT, PUBLIC and AMBULANT, as checked below.
        form.eyeGroupRg.findViewById<View>(R.id.left).performClick()
        form.patientTypeGroup.findViewById<View>(R.id.right).performClick()
        form.therapyGroup.findViewById<View>(R.id.left).performClick()
        f.binding.productOptionalFields.root.findViewById<View>(R.id.enter_patient_date_btn).performClick()
        var picker: DatePickerDialog? = null
        AppRun.waitUntil { picker = (wizard.supportFragmentManager.findFragmentByTag("picker_dialog") as? DialogFragment)?.dialog as? DatePickerDialog; picker != null }
        // DatePicker months count from zero, so month 4 is shown as 05.
        picker!!.updateDate(2030, 4, 17)
        picker!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitUntil { form.operationDateView.text.toString() == "17.05.2030" }

        f.binding.backButton.performClick()
        AppRun.waitUntil { basketItems().isNotEmpty() }
        val item = basketItems().single()
        assertEquals(listOf("Injector set B", 3, "P-0815", "urgent"), listOf(item.name, item.amount, item.patientName, item.comment))
        assertEquals(listOf(EyeSide.LEFT, PatientType.PUBLIC, TherapyType.AMBULANT), listOf(item.getEye(wizard), item.getPatientType(wizard), item.getTherapy(wizard)))
        assertEquals("17.05.2030", DateTimeFormat.forPattern("dd.MM.yyyy").print(item.operationDate))
        // The wizard starts the next item of the same product; clear empties the choice.
        AppRun.waitUntil { cons.itemButton.text.isEmpty() && cons.productNameButton.text == "INJECTOR SET" }
        cons.clearButton.performClick()
        // Clear empties the product name as well as the item.
        AppRun.waitUntil { cons.productNameButton.text.isEmpty() }
    }

    @Test
    fun basketItemOpensPrefilledAndSavesTheChange() {
        val wizard = openWizard()
        val f = fragment(wizard)
        pickConsumable(f, "OVD VISCO", "OVD Visco 1.0 ml")
        val cons = f.binding.consLayout
        AppRun.waitUntil { f.binding.backButton.isEnabled }
        f.binding.productShowOptionalFieldsBtn.performClick()
        f.optionalFieldsDelegate.commentView.performClick()
        enterText(wizard, "first")
        f.binding.backButton.performClick()
        AppRun.waitUntil { basketItems().isNotEmpty() }
        // The saved row is kept so the edited row can be compared with it by id.
        val saved = basketItems().single()

        val details = openItemFromBasket(wizard, saved)
        val e = fragment(details)
        // The prefilled values may appear only after setup, so the wait covers both the item name
        // and the enabled save button.
        AppRun.waitUntil { e.binding.consLayout.itemButton.text.toString() == "OVD Visco 1.0 ml" && e.binding.backButton.isEnabled }
        assertEquals("OVD VISCO", e.binding.consLayout.productNameButton.text.toString())
        e.binding.productShowOptionalFieldsBtn.performClick()
        assertEquals("first", e.optionalFieldsDelegate.commentView.text.toString())
        e.binding.consLayout.quantityButton.performClick()
        pickValue(details, "4")
        e.optionalFieldsDelegate.commentView.performClick()
        enterText(details, "changed")
        e.binding.backButton.performClick()
        AppRun.waitUntil { details.isFinishing }
        val updated = basketItems().single()
        // The edit updates the same row rather than adding one: same id, with the new amount and
        // comment.
        assertEquals(listOf(saved.id, 4, "changed"), listOf(updated.id, updated.amount, updated.comment))
    }


    /** A basket lens opened for editing, given a new sphere and cylinder and saved, stays the same item with its patient. */
    @Test
    fun basketLensOpensPrefilledAndItsPickersOfferTheCatalogueValues() {
        val wizard = openWizard()
        val f = fragment(wizard)
        pickLens(wizard, f)
        f.binding.productShowOptionalFieldsBtn.performClick()
        f.optionalFieldsDelegate.patientNameView.performClick()
        enterText(wizard, "Edit-Pat 12")
        f.binding.backButton.performClick()
        AppRun.waitUntil { basketItems().isNotEmpty() }
        val saved = basketItems().single()

        val details = openItemFromBasket(wizard, saved)
        val e = fragment(details)
        AppRun.waitUntil { e.binding.lensLayout.variantButton.text.toString() == "Standard" }
        assertEquals("AT TORBI 709M", e.binding.lensLayout.lensTitle.text.toString())
        e.binding.lensLayout.sphericalButton.performClick()
        pickValue(details, "18.00")
        e.binding.lensLayout.cylinderButton.performClick()
        pickValue(details, "4.00")
        // The expected SE figure equals the picked sphere plus half the cylinder: 18.00 + 4.00 / 2
        // = 20.00.
        AppRun.waitUntil { e.viewModel.currentOrderItem.name == "AT TORBI 709M SE 20.00 CYL 4.00" && e.binding.backButton.isEnabled }
        e.binding.backButton.performClick()
        AppRun.waitUntil { details.isFinishing }
        val updated = basketItems().single()
        // Editing keeps the row's id, its position and the patient name entered when it was
        // created.
        assertEquals(listOf(saved.id, saved.position, "AT TORBI 709M SE 20.00 CYL 4.00", "Edit-Pat 12"),
            listOf(updated.id, updated.position, updated.name, updated.patientName))
    }


    /** Saved, the lens is handed to the shared basket; edited from the basket, its line is updated there, so the next merge keeps the new cylinder and quantity. */
    @Test
    fun commerceCustomersItemIsHandedToTheSharedBasketAndUpdatedThere() {
        // Sets the framework clock to the current time, as openWizard() does for the other tests.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val wizard = openWizard(SignIn.openMenuWithMelledorId(serverRule.server, "dora@clinic.example"))
        val f = fragment(wizard)
        pickLens(wizard, f)
        f.binding.backButton.performClick()
        AppRun.waitUntil { basketItems().isNotEmpty() }
        // Runs the worker by its class name as tag. Its success must leave a remoteItemId on the
        // row.
        val work = AppRun.runWork(AddItemToSharedBasketWorker::class.java.name)
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), work.map { it.state })
        val saved = basketItems().single()
        assertNotNull(saved.remoteItemId)

        val details = openItemFromBasket(wizard, saved)
        val e = fragment(details)
        AppRun.waitUntil { e.binding.lensLayout.variantButton.text.toString() == "Standard" && e.binding.backButton.isEnabled }
        e.binding.lensLayout.cylinderButton.performClick()
        pickValue(details, "4.00")
        e.binding.lensLayout.quantityButton.performClick()
        pickValue(details, "4")
        AppRun.waitUntil { e.binding.backButton.isEnabled }
        e.binding.backButton.performClick()
        AppRun.waitUntil { details.isFinishing }
        // The sync merges the shared basket back. The remoteItemId must stay, and the edited
        // cylinder and quantity must survive the merge.
        AppRun.runWork(SharedBasketSyncWorker::class.java.name)
        val merged = basketItems().single()
        assertEquals(listOf(saved.remoteItemId, 4, "AT TORBI 709M SE 19.00 CYL 4.00"), listOf(merged.remoteItemId, merged.amount, merged.name))
    }

    @Test
    fun summaryShowsTheStandInsAvailabilityForACustomerWhoseCountryEnablesIt() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val wizard = openWizard(SignIn.openMenuWithMelledorId(serverRule.server, "dora@clinic.example"))
        val f = fragment(wizard)
        WizardRun.pickConsumable(f, "OVD VISCO", "OVD Visco 0.85 ml")
        // Waits until the summary is Visible with availability Loaded for the first item; the
        // delivery estimate is then on screen.
        AppRun.waitUntil { (f.viewModel.productSummaryState.value as? ProductSummaryState.Visible)?.availability is BasketUiState.Loaded }
        assertTrue(AppRun.screenText(wizard).contains("Estimated delivery by"))

        // another item of the product: the summary shows it, with its own availability and, while the
        // server has not answered yet, the spinner
        synchronized(serverRule.server) {
            f.binding.consLayout.itemButton.performClick()
            WizardRun.pickInList(f.childFragmentManager, "BaseSelectValueFragment", "OVD Visco 1.0 ml")
            AppRun.waitUntil { AppRun.screenText(wizard).contains(wizard.getString(R.string.loading_delivery_date)) }
        }
        AppRun.waitUntil { (f.viewModel.productSummaryState.value as? ProductSummaryState.Visible)?.availability is BasketUiState.Loaded }
        val summary = f.viewModel.productSummaryState.value as ProductSummaryState.Visible
        // The summary has switched to the newly chosen item.
        assertEquals("OVD Visco 1.0 ml", summary.productSummary.name)
    }

    /** Signed in, catalogue synced by the app's own worker: the premium-lens tile opens the wizard. */
    private fun openWizard(): OrderWizardActivity {
        // The framework's clock (DateUtils.isToday, ...) reads today's date as a device does.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        return openWizard(SignIn.openMenu())
    }

    private fun openWizard(menu: MenuActivity): OrderWizardActivity {
        // The wizard lists the catalogue this sync stores, so it runs before the tile is tapped.
        AppRun.runWork("PROGRESS_TAG")
        // Cleared so that MenuTest.started returns the wizard intent started by the tile.
        MenuTest.clearStarted(menu)
        menu.findViewById<View>(R.id.menuOrderContainer)!!.performClick()
        val wizard = Robolectric.buildActivity(OrderWizardActivity::class.java, MenuTest.started(menu)).setup().get()
        AppRun.waitUntil { true }
        return wizard
    }

    /**
     * Every OrderItem row counts as a basket item, and the tests expect at most one.
     */
    private fun basketItems(): List<OrderItem> = Select().from(OrderItem::class.java).execute()

    /** Types [text] into the text input the wizard opened, and confirms it. */
    private fun enterText(activity: FragmentActivity, text: String) {
        var input: TextInputFragment? = null
        // The input is captured while polling and used only once resumed, so its field and confirm
        // button exist.
        AppRun.waitUntil { input = activity.supportFragmentManager.findFragmentById(R.id.container) as? TextInputFragment; input?.isResumed == true }
        input!!.inputField.setText(text)
        input!!.requireView().findViewById<View>(R.id.inputConfirmBtn).performClick()
        // Confirming must pop the text input back to the wizard before the next step runs.
        AppRun.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) !is TextInputFragment }
    }

    /** The wizard's basket button, then the item's row in the basket: its details screen. */
    private fun openItemFromBasket(wizard: OrderWizardActivity, item: OrderItem): BasketItemDetailsActivity {
        val cart = wizard.findViewById<View>(R.id.optionBasket)!!
        AppRun.waitUntil { cart.isEnabled }
        cart.performClick()
        val basket = Robolectric.buildActivity(BasketActivity::class.java, shadowOf(wizard).nextStartedActivity).setup().get()
        val list = basket.findViewById<ListView>(R.id.productListView)!!
        // The item is taken at adapter position 1, so the wait needs more than one entry.
        AppRun.waitUntil { list.adapter != null && list.adapter.count > 1 }
        // The row view is built with getView because the list need not have laid it out yet; the
        // click passes that position and its id.
        list.performItemClick(list.adapter.getView(1, null, list), 1, list.adapter.getItemId(1))
        val intent = shadowOf(basket).nextStartedActivity
        // The details intent must carry the item's id under ORDER_ITEM_ID_TAG; -1 is read when the
        // extra is missing.
        assertEquals(item.id, intent.getLongExtra("ORDER_ITEM_ID_TAG", -1))
        return Robolectric.buildActivity(BasketItemDetailsActivity::class.java, intent).setup().get()
    }
}
