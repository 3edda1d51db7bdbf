/*
 * Gives access to the views of the action bar layout: its root, the overflow toggle and the nested
 * basket option. bind finds the included basket view by id and hands it to
 * BasketOptionBinding.bind. The basket button and indicator are therefore looked up only under
 * that included view, not under the action bar root.
 */
package viewbinding;

import android.view.View;
import android.widget.CompoundButton;

import de.melledor.med.order.googleplay.R;
import s2.BasketOptionBinding;

/**
 * View binding of layout action_bar_menu (the home screen's action bar: overflow toggle and
 * basket button with indicator).
 */
public final class AttachmentsBinding {
    public final View root;
    public final BasketOptionBinding basketWithIndicator;
    public final CompoundButton optionOverflow;

    public AttachmentsBinding(View rootView, BasketOptionBinding basketWithIndicator, CompoundButton optionOverflow) {
        this.root = rootView;
        this.basketWithIndicator = basketWithIndicator;
        this.optionOverflow = optionOverflow;
    }

    public static AttachmentsBinding bind(View rootView) {
        return new AttachmentsBinding(rootView,
                BasketOptionBinding.bind(rootView.findViewById(R.id.basketWithIndicator)),
                rootView.findViewById(R.id.optionOverflow));
    }
}
