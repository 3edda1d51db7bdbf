/*
 * Holds a row's LinearLayout and its two TextViews, stored as rowLayout, firstText and secondText
 * in argument order.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowBinding {
    public final TextView firstText;
    public final LinearLayout rowLayout;
    public final TextView secondText;

    public RowBinding(LinearLayout rootView, TextView usernameEmail, TextView password, int passwordVisibility) {
        this.rowLayout = rootView;
        this.firstText = usernameEmail;
        this.secondText = password;
    }

}
