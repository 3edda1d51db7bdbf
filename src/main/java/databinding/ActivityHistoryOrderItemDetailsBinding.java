/*
 * Gives the order item details screen typed access to its views. inflate builds the layout and
 * hands its root to the private constructor, which finds each view once. The summary texts are
 * wrapped in an EmptyStateBinding, the attachment include in a PagerBinding and each caption/value
 * row in a PropertyRowBinding. Instances only come from inflate, and the layout's root must be a
 * ScrollView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import binding.EmptyStateBinding;
import binding.PagerBinding;
import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding of layout activity_history_order_item_details (order item details of
 * a past order).
 */
public final class ActivityHistoryOrderItemDetailsBinding {
    /**
     * One caption/value row (layout row_history_item_property): value holds the caption view and
     * label the data view, as the activity fills them.
     */
    public static final class PropertyRowBinding {
        public final View root;
        public final TextView value;
        public final TextView label;

        public PropertyRowBinding(View root, TextView value, TextView label) {
            this.root = root;
            this.value = value;
            this.label = label;
        }

        /**
         * The lookup searches only below the row's own root, so rows sharing the inner ids
         * propertyCaption and propertyValue don't collide. A missing id stores null rather than
         * failing.
         */
        public static PropertyRowBinding bind(View view) {
            return new PropertyRowBinding(view, view.findViewById(R.id.propertyCaption), view.findViewById(R.id.propertyValue));
        }
    }

    public final ScrollView root;
    public final EmptyStateBinding productSummaryInclude;
    public final PagerBinding attachDocumentLayoutInclude;
    public final PropertyRowBinding amountLayout;
    public final PropertyRowBinding patientIdLayout;
    public final PropertyRowBinding surgeryDateLayout;
    public final PropertyRowBinding eyeSideLayout;
    public final PropertyRowBinding insuranceTypeLayout;
    public final PropertyRowBinding treatmentTypeLayout;
    public final PropertyRowBinding sterilityLayout;
    public final PropertyRowBinding replacementLayout;
    public final PropertyRowBinding commentLayout;
    public final LinearLayout additionalPropertiesLayout;
    public final TextView additionalPropertiesLabel;

    private ActivityHistoryOrderItemDetailsBinding(ScrollView root) {
        this.root = root;
        // The three summary texts are found directly under the scroll view, not under an include
        // root. They are passed in the order detail, main, hint.
        this.productSummaryInclude = new EmptyStateBinding(root.findViewById(R.id.productSummaryDetailText),
                root.findViewById(R.id.productSummaryMainText), root.findViewById(R.id.productSummaryHintText));
        this.attachDocumentLayoutInclude = PagerBinding.bind(root.findViewById(R.id.attachDocumentLayoutInclude));
        // Each row include is found by its own id first and then bound, so the shared inner ids
        // resolve to that row's views.
        this.amountLayout = PropertyRowBinding.bind(root.findViewById(R.id.amountLayout));
        this.patientIdLayout = PropertyRowBinding.bind(root.findViewById(R.id.patientIdLayout));
        this.surgeryDateLayout = PropertyRowBinding.bind(root.findViewById(R.id.surgeryDateLayout));
        this.eyeSideLayout = PropertyRowBinding.bind(root.findViewById(R.id.eyeSideLayout));
        this.insuranceTypeLayout = PropertyRowBinding.bind(root.findViewById(R.id.insuranceTypeLayout));
        this.treatmentTypeLayout = PropertyRowBinding.bind(root.findViewById(R.id.treatmentTypeLayout));
        this.sterilityLayout = PropertyRowBinding.bind(root.findViewById(R.id.sterilityLayout));
        this.replacementLayout = PropertyRowBinding.bind(root.findViewById(R.id.replacementLayout));
        this.commentLayout = PropertyRowBinding.bind(root.findViewById(R.id.commentLayout));
        // The container and its label are kept as plain views; nothing inside the container is
        // looked up here.
        this.additionalPropertiesLayout = root.findViewById(R.id.additionalPropertiesLayout);
        this.additionalPropertiesLabel = root.findViewById(R.id.additionalPropertiesLabel);
    }

    public static ActivityHistoryOrderItemDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false makes inflate return the layout's own root, which is the ScrollView
        // the cast below needs; with true it would return parent instead. parent still supplies
        // the layout params.
        View view = inflater.inflate(R.layout.activity_history_order_item_details, parent, false);
        // Adding the view by hand keeps the meaning of attachToParent; when it is true, parent
        // must be non-null.
        if (attachToParent) {
            parent.addView(view);
        }
        return new ActivityHistoryOrderItemDetailsBinding((ScrollView) view);
    }
}
