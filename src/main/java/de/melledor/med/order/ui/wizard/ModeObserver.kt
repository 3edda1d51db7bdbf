/*
 * Turns the wizard's current WizardSelection into visibility, text and listeners on the fragment's
 * views. Each branch shows only its own panel and hides the others. Idle hides the replacement and
 * sterility containers and both layouts. Consumable and lens selections fill their layout from the
 * selection model. A scanned item instead drives the replacement radio buttons and the sterility
 * spinner of replaceSterileDelegate. Because listeners are re-created on every call, each click
 * handler captures the selection that was current when it was bound.
 */
package de.melledor.med.order.ui.wizard

import android.text.TextUtils
import android.view.View

import util.NameSanitizer

import de.melledor.med.mobilescanner.order.RadioCheckedListener
import de.melledor.med.mobilescanner.order.WizardClickListener
import de.melledor.med.order.data.local.db_entities.Module
import de.melledor.med.order.domain.model.Sterility
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.common.scanner.ClickActionListener

import formatting.OrderTextFormatter
import listeners.LensSelectionListener
import de.melledor.med.order.ui.wizard.view_model.LensesSelectionType
import app.holder.ArrayAdapterHelper

import java.util.Locale

internal class ModeObserver(private val fragment: OrderWizardFragment) : (WizardSelection) -> Unit {
	override fun invoke(selectedMode: WizardSelection) {
		when {
			selectedMode is WizardSelection.Idle -> {
				fragment.replaceSterileDelegate.replacementContainer.visibility = View.GONE
				fragment.replaceSterileDelegate.sterilityContainer.visibility = View.GONE
				fragment.binding.consLayout.root.visibility = View.GONE
				fragment.binding.lensLayout.root.visibility = View.GONE
			}

			selectedMode is WizardSelection.ConsSelected -> {
				fragment.replaceSterileDelegate.replacementContainer.visibility = View.GONE
				fragment.replaceSterileDelegate.sterilityContainer.visibility = View.GONE
				fragment.binding.lensLayout.root.visibility = View.GONE
				fragment.binding.consLayout.root.visibility = View.VISIBLE

				val binding = fragment.binding.consLayout

				// A missing product shows an empty label. A missing item, by contrast, passes null
				// text on the next lines.
				binding.productNameButton.text = selectedMode.model.product?.name ?: ""
				binding.productNameButton.setOnClickListener(
					ConsProductClickListener(
						binding.productNameButton,
						selectedMode.model,
						fragment,
					),
				)

				binding.clearButton.setOnClickListener(ClearButtonClickListener(binding.clearButton, fragment))

				binding.itemButton.text = (selectedMode.model.productItem?.name)?.let { NameSanitizer.sanitize(it) }
				binding.itemButton.setOnClickListener(ConsItemClickListener(binding.itemButton, selectedMode.model, fragment))
			}

			selectedMode is WizardSelection.LensSelected -> {
				fragment.replaceSterileDelegate.replacementContainer.visibility = View.GONE
				fragment.replaceSterileDelegate.sterilityContainer.visibility = View.GONE
				fragment.binding.consLayout.root.visibility = View.GONE
				fragment.binding.lensLayout.root.visibility = View.VISIBLE

				val binding = fragment.binding.lensLayout
				val lensSelection = selectedMode.data

				binding.lensTitle.text = lensSelection.modelName
				binding.lensTitle.setOnClickListener(WizardClickListener(lensSelection, 2, fragment))
				binding.lensesOrderFields.visibility = if (lensSelection.showLensFields) View.VISIBLE else View.GONE

				// The alternate sphere/SE row is shown only when that value exists, which matches
				// sphereSeAltText being null below.
				binding.sphericalSeAltContainer.visibility = if (lensSelection.sphericalSeAltField != null) View.VISIBLE else View.GONE

				val isSeSelected = lensSelection.isSeSelected()
				val seAltFieldValue = lensSelection.sphericalSeAltField
				val sphereSeAltText =
					seAltFieldValue?.let {
						// Negative values get one more width digit to hold the minus sign, which
						// keeps two integer digits. For example, -2.5 without SE gives "-02.50",
						// and -1.5 with SE gives "-01.5".
						val format =
							when {
								it < 0 -> if (isSeSelected) "%05.1f" else "%06.2f"
								else -> if (isSeSelected) "%04.1f" else "%05.2f"
							}
						// The plus sign is a literal prefix added only for values above zero. So
						// 2.5 without SE gives "+02.50", while 0 gives "00.00" with no sign.
						// Locale.US keeps the decimal point a dot.
						val actualFormat = if (it > 0) "+$format" else format
						actualFormat.format(Locale.US, it)
					}
				binding.sphereValueText.text = sphereSeAltText

				val sphereValue = OrderTextFormatter.format(lensSelection.sphericalSe)
				binding.sphericalButton.apply {
					text = sphereValue
					isEnabled = lensSelection.sphericalSeEnabled
					setOnClickListener(
						ClickActionListener(
							1,
							lensSelection,
							fragment,
							binding,
						),
					)
				}

				val cylinderValue = OrderTextFormatter.format(lensSelection.cylinder)
				binding.cylinderButton.apply {
					text = cylinderValue
					binding.cylinderLayout.visibility = if (lensSelection.showCylinderLayout) View.VISIBLE else View.GONE
					isEnabled = lensSelection.cylinderEnabled
					setOnClickListener(LensSelectionListener(fragment, 2, binding))
				}

				val variantValue = lensSelection.variant
				binding.variantButton.apply {
					text = variantValue
					isEnabled = lensSelection.variantEnabled
					setOnClickListener(WizardClickListener(fragment, 3, binding))
				}

				binding.sphereSeSelector.apply {
					visibility = if (lensSelection.showSphereSeSelector) View.VISIBLE else View.GONE
					// The listener is detached while the radio is set from the model, so this
					// programmatic check does not reach RadioCheckedListener. It is then
					// re-attached for user changes.
					setOnCheckedChangeListener(null)
					when (lensSelection.sphereSeSelectorType) {
						LensesSelectionType.SPHERE -> check(R.id.sphere_radio)
						LensesSelectionType.SE -> check(R.id.se_radio)
					}
					setOnCheckedChangeListener(RadioCheckedListener(1, fragment))
				}

				val displaySphereAsSphericalSe = lensSelection.isSeSelected()
				// The two labels always receive opposite strings, and they swap depending on
				// whether SE is selected.
				binding.sphereLabel.setText(if (displaySphereAsSphericalSe) R.string.product_spherical else R.string.product_sphere)
				binding.cylinderLabel.setText(if (!displaySphereAsSphericalSe) R.string.product_spherical else R.string.product_sphere)
			}

			selectedMode is WizardSelection.ScannedItem -> {
				fragment.binding.consLayout.root.visibility = View.GONE
				fragment.binding.lensLayout.root.visibility = View.GONE

				val scannedItem = selectedMode.orderItem
				// TextUtils.isEmpty treats both a null and an empty serial as absent, which hides
				// the replacement row.
				fragment.replaceSterileDelegate.replacementContainer.visibility = if (!TextUtils.isEmpty(scannedItem.serial)) View.VISIBLE else View.GONE

				// Sterility is offered only for items from the ORDER module that also carry a
				// serial.
				fragment.replaceSterileDelegate.sterilityContainer.visibility =
					if (scannedItem.module == Module.ORDER && !TextUtils.isEmpty(scannedItem.serial)) View.VISIBLE else View.GONE

				(
					if (scannedItem.isReplacement) {
						fragment.replaceSterileDelegate.replacementYes
					} else {
						fragment.replaceSterileDelegate.replacementNo
					}
				).isChecked = true

				// Sterility is mapped to an index and then to a label. Any other value yields a
				// null spinner selection text.
				val sterilityIndex =
					when (scannedItem.getSterility(fragment.replaceSterileDelegate.context)) {
						Sterility.STERILE -> 1
						Sterility.UNSTERILE -> 2
						else -> -1
					}

				val sterilityText =
					when (sterilityIndex) {
						1 -> fragment.replaceSterileDelegate.context.getString(R.string.sterile)
						2 -> fragment.replaceSterileDelegate.context.getString(R.string.unsterile)
						else -> null
					}

				ArrayAdapterHelper.setupSpinner(
					fragment.replaceSterileDelegate.sterilityGroup,
					R.array.sterility,
					sterilityText,
				)
			}
		}
	}
}
