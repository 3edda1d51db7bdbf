/*
 * Renders the attachment section and the optional product fields of the wizard from a
 * VisibilityState. Hidden collapses three views. Visible rebuilds the form and attachment
 * delegates for the state's order item and stores them on the fragment. It rewires the back button
 * and the optional-fields toggle. It also subscribes three handlers to the attachment view model.
 * Each call replaces the fragment's delegates, but the subscriptions are made only once for each
 * view lifecycle owner.
 */
package de.melledor.med.order.ui.wizard

import android.view.View
import androidx.lifecycle.LifecycleOwner

import app.order.ui.BaseActivity

import de.melledor.med.mobilescanner.order.ProductFormDelegate
import de.melledor.med.mobilescanner.order.wizard.dialog.DialogClickListener
import de.melledor.med.order.ui.attach_image.AttachDocToOrderDelegate

import bindings.AttachmentsBinding
import helpers.AttachmentClickListener

internal class AttachmentStateObserver(private val fragment: OrderWizardFragment) : (VisibilityState) -> Unit {
	/**
	 * The lifecycle owner the attachment observers were last registered with, or null before the
	 * first Visible state.
	 */
	private var observedOwner: LifecycleOwner? = null

	override fun invoke(state: VisibilityState) {
		with(fragment.binding) {
			when (state) {
				VisibilityState.Hidden -> {
					attachDocumentLayoutInclude.root.visibility = View.GONE
					productShowOptionalFieldsBtn.visibility = View.GONE
					productOptionalFields.root.visibility = View.GONE
				}

				is VisibilityState.Visible -> {
					// The attachment layout is shown first and may be collapsed again below when
					// attachments are disabled.
					attachDocumentLayoutInclude.root.visibility = View.VISIBLE
					productShowOptionalFieldsBtn.visibility = View.VISIBLE

					val orderItem = state.orderItem

					// New delegates are built on every Visible state, so earlier ones are dropped
					// in favour of the current order item.
					fragment.optionalFieldsDelegate =
						ProductFormDelegate(fragment.requireActivity() as BaseActivity, productOptionalFields.root, fragment, orderItem, fragment.viewModel)

					val attachmentViewModel = fragment.viewModel.attachmentViewModel
					fragment.attachDocDelegate =
						AttachDocToOrderDelegate(
							fragment.requireActivity(),
							attachDocumentLayoutInclude,
							orderItem,
							AttachmentClickListener(fragment, attachmentViewModel),
							false,
						)

					// When attachments are disabled, the delegate is still created but its layout
					// stays collapsed and the card gets no click listener.
					if (!attachmentViewModel.attachmentsEnabled) {
						attachDocumentLayoutInclude.root.visibility = View.GONE
					} else {
						(attachDocumentLayoutInclude.pageIndicator as AttachmentsBinding).cardView.setOnClickListener(
							AttachDocClickListener((attachDocumentLayoutInclude.pageIndicator as AttachmentsBinding).cardView, fragment),
						)
					}

					backButton.setOnClickListener(DialogClickListener(9, fragment))
					// The listener is attached before the reset to false. If the toggle was
					// checked, the reset runs through the new listener.
					productShowOptionalFieldsBtn.setOnCheckedChangeListener(OptionalFieldsToggleListener(fragment))
					productShowOptionalFieldsBtn.isChecked = false

					// Comparing by identity lets repeated Visible states on the same view skip
					// re-registration. A recreated view has a new owner and is subscribed again.
					if (observedOwner !== fragment.viewLifecycleOwner) {
						observedOwner = fragment.viewLifecycleOwner

						attachmentViewModel.attachments.observe(
							fragment.viewLifecycleOwner,
							CallbackObserver(ImagesSelectedHandler(fragment)),
						)

						attachmentViewModel.hasAttachments.observe(
							fragment.viewLifecycleOwner,
							CallbackObserver(AddMoreVisibilityHandler(fragment)),
						)

						attachmentViewModel.isEmpty.observe(
							fragment.viewLifecycleOwner,
							CallbackObserver(NoticeVisibilityHandler(fragment)),
						)
					}
				}
			}
		}
	}
}
