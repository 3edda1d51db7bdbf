/*
 * Holds a scrolling form's title, body and footer texts plus a nested ViewBinding, set from the
 * constructor in the order title, controls, body, footer.
 */
package binding;

import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.binding.ViewBinding;

public final class ScrollFormBinding {
    public final TextView bodyText;
    public final ViewBinding controlsHolder;
    public final TextView footerText;
    public final TextView titleText;

    public ScrollFormBinding(ScrollView rootView, TextView providedDisclaimer, ViewBinding txtElement,
                             TextView webPartnerPortalSection, TextView continentRegion) {
        this.titleText = providedDisclaimer;
        this.controlsHolder = txtElement;
        this.bodyText = webPartnerPortalSection;
        this.footerText = continentRegion;
    }
}
