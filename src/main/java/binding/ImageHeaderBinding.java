/*
 * Holds the views of a menu screen: its RelativeLayout root, a banner image, three text views and
 * five menu row containers. bind looks up every view by ID on a given root and passes them
 * positionally to the constructor, which stores each one in its field.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melledor.med.mobilescanner.widget.TopCenterScaleTypeImageView;
import de.melledor.med.order.googleplay.R;

public final class ImageHeaderBinding {
    public final RelativeLayout root;
    public final TopCenterScaleTypeImageView bannerView;
    public final TextView callHotline2View;
    public final TextView callHotlineView;
    public final TextView historyNotificationCounter;
    public final LinearLayout menuCallHotlineContainer;
    public final LinearLayout menuHistoryContainer;
    public final LinearLayout menuInventoryListContainer;
    public final LinearLayout menuOrderContainer;
    public final LinearLayout menuReplaceContainer;

    /**
     * The three TextViews come before the five rows, and
     * rows keep their argument order.
     */
    public ImageHeaderBinding(RelativeLayout rootView, TopCenterScaleTypeImageView topCenterScalebal, TextView viewLensName, TextView value, TextView txtFistVersand, LinearLayout generalRange2, LinearLayout generalRange3, LinearLayout includeDiameterBogenWeite, LinearLayout includeHersteller, LinearLayout includeClientData) {
        this.root = rootView;
        this.bannerView = topCenterScalebal;
        this.callHotline2View = viewLensName;
        this.callHotlineView = value;
        this.historyNotificationCounter = txtFistVersand;
        this.menuCallHotlineContainer = generalRange2;
        this.menuHistoryContainer = generalRange3;
        this.menuInventoryListContainer = includeDiameterBogenWeite;
        this.menuOrderContainer = includeHersteller;
        this.menuReplaceContainer = includeClientData;
    }

    /**
     * Binds the views of layout activity_menu (the home screen).
     */
    public static ImageHeaderBinding bind(View rootView) {
        // Unlike ImagePreviewBinding.bind, no lookup here is null-checked, so a missing ID yields
        // a null field rather than an exception. A root that is not a RelativeLayout throws
        // ClassCastException. Arguments bind purely by position, so swapping the two hotline
        // TextView lookups, or any two row lookups, still compiles but fills the wrong fields.
        return new ImageHeaderBinding((RelativeLayout) rootView,
                rootView.findViewById(R.id.bannerView),
                rootView.findViewById(R.id.callHotline2View),
                rootView.findViewById(R.id.callHotlineView),
                rootView.findViewById(R.id.historyNotificationCounter),
                rootView.findViewById(R.id.menuCallHotlineContainer),
                rootView.findViewById(R.id.menuHistoryContainer),
                rootView.findViewById(R.id.menuInventoryListContainer),
                rootView.findViewById(R.id.menuOrderContainer),
                rootView.findViewById(R.id.menuReplaceContainer));
    }
}
