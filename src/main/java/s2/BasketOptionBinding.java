/*
 * Gives direct access to the three views of the basket option layout: its root, the basket button
 * and the item-count indicator. bind looks both children up by id under the given root and passes
 * them to the constructor. Nothing checks the lookups, so a root without these ids yields null
 * fields here rather than an error.
 */
package s2;

import android.view.View;
import android.widget.ImageButton;

import de.melledor.med.mobilescanner.widget.CircleIndicatorView;
import de.melledor.med.order.googleplay.R;

/**
 * View binding of layout basket_option (toolbar basket button with its item-count indicator).
 */
public final class BasketOptionBinding {
    public final View root;
    public final ImageButton optionBasket;
    public final CircleIndicatorView optionBasketIndicator;

    public BasketOptionBinding(View rootView, ImageButton optionBasket, CircleIndicatorView optionBasketIndicator) {
        this.root = rootView;
        this.optionBasket = optionBasket;
        this.optionBasketIndicator = optionBasketIndicator;
    }

    /**
     * Both ids are searched only inside rootView, so rootView must be the basket option layout
     * itself or a view that contains it.
     */
    public static BasketOptionBinding bind(View rootView) {
        return new BasketOptionBinding(rootView,
                rootView.findViewById(R.id.optionBasket),
                rootView.findViewById(R.id.optionBasketIndicator));
    }
}
