/*
 * Binds the product form's views to a single order item, all inside the constructor. It finds
 * three two-option check-box groups, the text fields and the date buttons, then labels the boxes.
 * Next it attaches click and check listeners that report to the wizard view model. Last, it fills
 * every control from the item's stored values and shows the lens-only section only for lens items.
 * The delegate keeps only view references. Listeners such as ClearOperationDateListener and
 * WizardClickListener reach back into its public fields to read or change the form.
 */
package de.melledor.med.mobilescanner.order

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.order.ui.BaseActivity
import de.melledor.med.order.data.local.db_entities.OrderItem
import de.melledor.med.order.domain.model.EyeSide
import de.melledor.med.order.domain.model.PatientType
import de.melledor.med.order.domain.model.TherapyType
import de.melledor.med.order.ui.widget.CheckBoxGroup
import de.melledor.med.order.ui.wizard.OrderWizardFragment
import de.melledor.med.order.ui.wizard.OrderWizardViewModel
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import app.holder.ArrayAdapterHelper
import listeners.LensSelectionListener

class ProductFormDelegate(
    val hostActivity: BaseActivity,
    rootView: LinearLayout,
    wizardFragment: OrderWizardFragment,
    orderItem: OrderItem,
    eventTracker: OrderWizardViewModel
) {
    /**
     * The fragment is exposed only through this interface, so click listeners can pass a chosen
     * option back to it; the constructor argument must implement it.
     */
    val wizardFragment: OnOptionSelectedListener = wizardFragment
    val dateFormatter: DateTimeFormatter
    val eyeGroupRg: CheckBoxGroup
    val patientTypeGroup: CheckBoxGroup
    val therapyGroup: CheckBoxGroup
    val commentView: TextView
    val patientNameView: TextView
    val operationDateView: TextView

    init{
        // Two-digit day and month and a four-digit year, separated by dots; it is used only to
        // print operationDate further down.
        this.dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy")

        this.eyeGroupRg = rootView.findViewById(de.melledor.med.order.googleplay.R.id.product_eye_group)
        // Each group reuses the ids left and right, so the lookup is scoped to the group view;
        // looking them up from rootView would return the first match in the hierarchy.
        val checkBoxEyeLeft: CheckBox = this.eyeGroupRg.findViewById(de.melledor.med.order.googleplay.R.id.left)
        val checkBoxEyeRight: CheckBox = this.eyeGroupRg.findViewById(de.melledor.med.order.googleplay.R.id.right)
        checkBoxEyeLeft.setText(de.melledor.med.order.googleplay.R.string.product_eye_left)
        checkBoxEyeRight.setText(de.melledor.med.order.googleplay.R.string.product_eye_right)

        this.patientTypeGroup = rootView.findViewById(de.melledor.med.order.googleplay.R.id.patient_type_group)
        val checkBoxPatientPrivate: CheckBox = this.patientTypeGroup.findViewById(de.melledor.med.order.googleplay.R.id.left)
        val checkBoxPatientPublic: CheckBox = this.patientTypeGroup.findViewById(de.melledor.med.order.googleplay.R.id.right)
        // Both boxes get the same array resource; ArrayAdapterHelper decides which entry each box
        // shows.
        ArrayAdapterHelper.applyArrayText(checkBoxPatientPrivate, de.melledor.med.order.googleplay.R.array.patient_type)
        ArrayAdapterHelper.applyArrayText(checkBoxPatientPublic, de.melledor.med.order.googleplay.R.array.patient_type)


        this.therapyGroup = rootView.findViewById(de.melledor.med.order.googleplay.R.id.therapy_group)
        val checkBoxTherapyAmbulant: CheckBox = this.therapyGroup.findViewById(de.melledor.med.order.googleplay.R.id.left)
        val checkBoxTherapyStationary: CheckBox = this.therapyGroup.findViewById(de.melledor.med.order.googleplay.R.id.right)
        ArrayAdapterHelper.applyArrayText(checkBoxTherapyAmbulant, de.melledor.med.order.googleplay.R.array.therapy)
        ArrayAdapterHelper.applyArrayText(checkBoxTherapyStationary, de.melledor.med.order.googleplay.R.array.therapy)

        this.patientNameView = rootView.findViewById(de.melledor.med.order.googleplay.R.id.product_patient)
        this.operationDateView = rootView.findViewById(de.melledor.med.order.googleplay.R.id.product_patient_date)
        val dateSelectionView: View = rootView.findViewById(de.melledor.med.order.googleplay.R.id.enter_patient_date_btn)
        val dateClearSelectionView: View = rootView.findViewById(de.melledor.med.order.googleplay.R.id.clear_patient_date_btn)
        this.commentView = rootView.findViewById(de.melledor.med.order.googleplay.R.id.product_comment)


        // One button picks the date through OrderItemClickListener kind 0, and the other button
        // resets it; both write to the same orderItem.
        dateSelectionView.setOnClickListener(OrderItemClickListener(0, this, eventTracker, orderItem))
        dateClearSelectionView.setOnClickListener(ClearOperationDateListener(this, orderItem))

        this.eyeGroupRg.setOnCheckedChangeListener(EyeSelectionTracker(eventTracker))
        this.patientTypeGroup.setOnCheckedChangeListener(PatientTypeSelectionTracker(eventTracker))
        this.therapyGroup.setOnCheckedChangeListener(TherapySelectionTracker(eventTracker))

        // With kind 0, WizardClickListener casts eventTracker to OrderSelectionListener, so the
        // view model must implement it or the click throws ClassCastException.
        this.commentView.setOnClickListener(LensSelectionListener(eventTracker,1, this))
        this.patientNameView.setOnClickListener(WizardClickListener(eventTracker, 0,this))

        val onlyForProductFields: View = rootView.findViewById(de.melledor.med.order.googleplay.R.id.onlyForProductFields)

        // Fields that only apply to lenses are removed from layout (GONE, not just invisible) for
        // any other item type.
        if (orderItem.isLensType) {
            onlyForProductFields.setVisibility(View.VISIBLE)
        } else {
            onlyForProductFields.setVisibility(View.GONE)
        }

        // Any other eye value passes -1, which is View.NO_ID, so no box in the group matches that
        // id.
        when (orderItem.getEye(this.hostActivity)) {
            EyeSide.LEFT -> this.eyeGroupRg.checkById(de.melledor.med.order.googleplay.R.id.left)
            EyeSide.RIGHT -> this.eyeGroupRg.checkById(de.melledor.med.order.googleplay.R.id.right)
            else -> this.eyeGroupRg.checkById(-1)
        }

        // The enum is mapped to its localized label because checkByText picks the box by text from
        // the patient_type array; for any other value the text stays null.
        var trPatient: String? = null

        when (orderItem.getPatientType(this.hostActivity)) {
            PatientType.PRIVATE -> trPatient = this.hostActivity.getString(de.melledor.med.order.googleplay.R.string.patient_type_private)
            PatientType.PUBLIC -> trPatient = this.hostActivity.getString(de.melledor.med.order.googleplay.R.string.patient_type_public)
            else -> {}
        }

        ArrayAdapterHelper.checkByText(this.patientTypeGroup, de.melledor.med.order.googleplay.R.array.patient_type, trPatient)

        var trTherapy: String? = null
        when (orderItem.getTherapy(this.hostActivity)) {
            TherapyType.AMBULANT -> trTherapy = this.hostActivity.getString(de.melledor.med.order.googleplay.R.string.therapy_ambulant)
            TherapyType.STATIONARY -> trTherapy = this.hostActivity.getString(de.melledor.med.order.googleplay.R.string.therapy_stationary)
            else -> {}
        }
        ArrayAdapterHelper.checkByText(this.therapyGroup, de.melledor.med.order.googleplay.R.array.therapy, trTherapy)

        this.commentView.setText(orderItem.comment)
        // Only positive values are formatted, as epoch milliseconds through Joda's print(long).
        // Zero, which ClearOperationDateListener writes, or a negative value shows an empty field.
        if (orderItem.operationDate > 0L) {
            this.operationDateView.setText(this.dateFormatter.print(orderItem.operationDate))
        } else {
            this.operationDateView.setText(null)
        }

        this.patientNameView.setText(orderItem.patientName)
    }

    /**
     * The wizard fragment implements this. It receives a string resource naming the field and the
     * field's current text, for example product_patient_reference with the patient name.
     */
    interface OnOptionSelectedListener {
        fun onOptionSelected(titleRes: Int, value: String)
    }
}
