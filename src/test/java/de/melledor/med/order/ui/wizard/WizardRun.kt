/*
 * Drives the order wizard's picker dialogs from tests by clicking views directly. pickConsumable
 * and pickLens open a picker with a button click, then hand off to pickInList for a search-list
 * dialog or to pickValue for the value dialog. Each pick waits for its dialog to show a matching
 * row, clicks that row, then waits until the dialog's fragment is gone. This lets calls be chained
 * without the next click reaching a dialog that is still closing.
 */
package de.melledor.med.order.ui.wizard

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import de.melledor.med.mobilescanner.order.wizard.dialog.BaseSelectValueFragment
import de.melledor.med.order.AppRun
import de.melledor.med.order.googleplay.R

/** The order wizard's pickers, tapped as a user does. */
object WizardRun {
    fun fragment(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("OrderWizardFragment") as OrderWizardFragment

    /** Consumables tab: [product] from the product list, then [item] from the item list. */
    fun pickConsumable(f: OrderWizardFragment, product: String, item: String) {
        // Tab index 1 is the consumables tab; its layout is only used once it has become visible.
        f.binding.tabs.getTabAt(1)!!.select()
        val cons = f.binding.consLayout
        AppRun.waitUntil { cons.root.visibility == View.VISIBLE }
        cons.productNameButton.performClick()
        pickInList(f.childFragmentManager, "BaseSelectValueFragment", product)
        cons.itemButton.performClick()
        pickInList(f.childFragmentManager, "BaseSelectValueFragment", item)
    }

    /** Lenses tab: model AT TORBI 709M, sphere 17.00, cylinder 2.00, until the wizard can save it. */
    fun pickLens(wizard: OrderWizardActivity, f: OrderWizardFragment) {
        val lens = f.binding.lensLayout
        lens.lensTitle.performClick()
        pickInList(f.childFragmentManager, "SelectLensModelFragment", "AT TORBI 709M")
        // The wait keeps the sphere click from landing on a button that is still disabled after
        // the model pick.
        AppRun.waitUntil { lens.sphericalButton.isEnabled }
        lens.sphericalButton.performClick()
        pickValue(wizard, "17.00")
        lens.cylinderButton.performClick()
        pickValue(wizard, "2.00")
        AppRun.waitUntil { f.binding.backButton.isEnabled }
    }

    /** Taps the row showing [text] in the search list the wizard opened under [tag]. */
    fun pickInList(fm: FragmentManager, tag: String, text: String) {
        var list: ListView? = null
        var position = -1
        AppRun.waitUntil {
            val dialog = fm.findFragmentByTag(tag) as? BaseSelectValueFragment<*>
            // A dialog that is not yet resumed gives a null list and so position -1, so no rows
            // are searched before it shows.
            list = dialog?.takeIf { it.isResumed }?.mListView
            // Each row is built from the adapter and its item_text is compared with text; the
            // first match wins, e.g. rows "A", "B" with text "B" give position 1.
            position = (0 until (list?.count ?: 0)).firstOrNull { i ->
                (list!!.adapter.getView(i, null, list!!).findViewById<TextView>(R.id.item_text)).text == text
            } ?: -1
            position >= 0
        }
        // The position is also passed as the item id.
        list!!.performItemClick(list!!.adapter.getView(position, null, list!!), position, position.toLong())
        AppRun.waitUntil { fm.findFragmentByTag(tag) == null }
    }

    /** Taps the row showing [text] in the value list (quantity, sphere, cylinder, variant). */
    fun pickValue(activity: FragmentActivity, text: String) {
        var row: View? = null
        AppRun.waitUntil {
            val dialog = activity.supportFragmentManager.findFragmentByTag("ValueSelectionFragment") as? DialogFragment
            // The value rows are found by text anywhere in the dialog's view tree, not by list
            // position.
            row = dialog?.dialog?.window?.decorView?.let { find(it, text) }
            row != null
        }
        row!!.performClick()
        AppRun.waitUntil { activity.supportFragmentManager.findFragmentByTag("ValueSelectionFragment") == null }
    }

    private fun find(view: View, text: String): View? = when {
        // Only a clickable TextView counts, so a label showing the same text is skipped.
        view is TextView && view.text.toString() == text && view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
