/*
 * Groups the views of one of three layouts behind shared, loosely typed fields. Each constructor
 * maps its own widgets onto the same ten fields, so what a field holds, and which type it can be
 * cast to, depends on the constructor that built the instance. inflate creates the settings layout
 * detached from any parent and routes its views into the third constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ui.binding.ViewBinding;
import de.melledor.med.order.googleplay.R;
import de.melledor.med.mobilescanner.widget.ProgressBarCircularIndeterminate;

public final class CardListBinding {
    /**
     * Holds a CardView from constructor 1, a ViewBinding from constructor 2 and an ImageView from
     * constructor 3, hence the Object type.
     */
    public final Object cardHolder;
    public final TextView captionLabel;
    public final TextView titleLabel;
    public final TextView subtitleLabel;
    /**
     * Holds a ListView in constructor 1, the root LinearLayout itself in constructor 2 and a
     * LinearLayout in constructor 3.
     */
    public final ViewGroup listView;
    public final View primaryView;
    public final View secondaryView;
    /**
     * Holds a ProgressBarCircularIndeterminate, a ViewBinding or a TextView depending on the
     * constructor, so check which constructor was used before casting.
     */
    public final Object progressHolder;
    public final View tertiaryView;
    public final ViewGroup root;

    // Constructor 1
    public CardListBinding(FrameLayout rootView,
                           View includeGrafikLandscape,
                           ImageButton radioMale,
                           ListView radioFemale,
                           ProgressBarCircularIndeterminate scannedBarcode,
                           TextView endTimePicker,
                           TextView dateSelectBtn,
                           TextView txtFristLense,
                           CardView includeHika) {
        this.root = rootView;
        // In this variant root and primaryView are the same FrameLayout instance.
        this.primaryView = rootView;
        this.secondaryView = includeGrafikLandscape;
        this.tertiaryView = radioMale;
        this.listView = radioFemale;
        this.progressHolder = scannedBarcode;
        this.titleLabel = endTimePicker;
        this.subtitleLabel = dateSelectBtn;
        this.captionLabel = txtFristLense;
        this.cardHolder = includeHika;
    }

    // Constructor 2
    public CardListBinding(LinearLayout rootView,
                           ImageButton bgcont,
                           ImageButton elements,
                           LinearLayout startTimePicker,
                           TextView bgLang,
                           ViewBinding endTimePicker,
                           TextView dateSelectBtn,
                           TextView elementsLang,
                           ViewBinding bgList) {
        this.root = rootView;
        // Here the root doubles as listView, while primaryView is the first ImageButton.
        this.listView = rootView;
        this.primaryView = bgcont;
        this.secondaryView = elements;
        this.tertiaryView = startTimePicker;
        this.titleLabel = bgLang;
        this.progressHolder = endTimePicker;
        this.subtitleLabel = dateSelectBtn;
        this.captionLabel = elementsLang;
        this.cardHolder = bgList;
    }

    // Constructor 3
    public CardListBinding(RelativeLayout rootView,
                           RelativeLayout colorPickerLayer,
                           LinearLayout paletteList,
                           TextView colorInfoText,
                           TextView selectedColorText,
                           RelativeLayout selectColorBtn,
                           TextView savePaletteText,
                           ImageView indicatorsRadioGroup,
                           TextView optionsMenu) {
        this.root = rootView;
        // root and primaryView again share the RelativeLayout, and the remaining views keep their
        // argument positions.
        this.primaryView = rootView;
        this.secondaryView = colorPickerLayer;
        this.listView = paletteList;
        this.titleLabel = colorInfoText;
        this.subtitleLabel = selectedColorText;
        this.tertiaryView = selectColorBtn;
        this.captionLabel = savePaletteText;
        this.cardHolder = indicatorsRadioGroup;
        this.progressHolder = optionsMenu;
    }

    /**
     * Inflates layout activity_settings (the settings screen) and binds it through constructor 3.
     */
    public static CardListBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated tree unattached, so the
        // caller must add it to a hierarchy. The root is cast to RelativeLayout, which throws
        // ClassCastException if the layout's root changes type. The lookups are not null-checked,
        // so a missing ID leaves null in its field. For example, version_name lands in
        // progressHolder and settings_customer_icon in cardHolder.
        View rootView = inflater.inflate(R.layout.activity_settings, null, false);
        return new CardListBinding((RelativeLayout) rootView,
                rootView.findViewById(R.id.deliveryAddressesContainer),
                rootView.findViewById(R.id.customerInfoLayout),
                rootView.findViewById(R.id.settings_customer_number),
                rootView.findViewById(R.id.settings_customer_title),
                rootView.findViewById(R.id.billingAddressesContainer),
                rootView.findViewById(R.id.settings_device_number),
                rootView.findViewById(R.id.settings_customer_icon),
                rootView.findViewById(R.id.version_name));
    }
}
