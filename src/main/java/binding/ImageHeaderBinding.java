package binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melledor.med.mobilescanner.widget.TopCenterScaleTypeImageView;

public final class ImageHeaderBinding {
    public final TopCenterScaleTypeImageView headerImage;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final LinearLayout rowOne;
    public final LinearLayout rowTwo;
    public final LinearLayout rowThree;
    public final LinearLayout rowFour;
    public final LinearLayout rowFive;

    /**
     * The RelativeLayout root is not stored. The three TextViews come before the five rows, and
     * rows keep their argument order.
     */
    public ImageHeaderBinding(RelativeLayout rootView, TopCenterScaleTypeImageView topCenterScalebal, TextView viewLensName, TextView value, TextView txtFistVersand, LinearLayout generalRange2, LinearLayout generalRange3, LinearLayout includeDiameterBogenWeite, LinearLayout includeHersteller, LinearLayout includeClientData) {
        this.headerImage = topCenterScalebal;
        this.labelOne = viewLensName;
        this.labelTwo = value;
        this.labelThree = txtFistVersand;
        this.rowOne = generalRange2;
        this.rowTwo = generalRange3;
        this.rowThree = includeDiameterBogenWeite;
        this.rowFour = includeHersteller;
        this.rowFive = includeClientData;
    }
}
