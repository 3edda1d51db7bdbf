/*
 * Gathers a main screen's widgets together with five nested bindings built elsewhere, so the
 * screen's tabs, panels, bottom bar, header and scrolling content are reached through one object.
 * Each field is set once in the constructor and never changes.
 */
package binding;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public final class MainScreenBinding {
    public final ImageButton backButton;
    public final LinearLayout bottomBar;
    public final FrameLayout leftPanel;
    public final TabLayout tabs;
    public final ConsLayoutBinding searchBinding;
    /**
     * This is a CardListBinding, so what its fields contain depends on which of its constructors
     * built it.
     */
    public final CardListBinding cardBinding;
    public final MenuBinding menuBinding;
    public final ScrollView contentScroll;
    public final TextView headerText;
    public final CheckBox optionCheckBox;
    public final FrameLayout rightPanel;
    public final PagerBinding pagerBinding;
    public final LensLayoutBinding listBinding;

    /**
     * The nested bindings must be created before this constructor is called and are stored as
     * passed. The two FrameLayout arguments are told apart only by position: the first becomes
     * leftPanel and the second rightPanel, so swapping them compiles yet swaps the panels.
     */
    public MainScreenBinding(RelativeLayout rootViewtwo,
                               PagerBinding tabsDisable,
                               ConsLayoutBinding jcSearchOpen,
                               LensLayoutBinding jcSearchClose,
                               TextView jcScannedBtn,
                               CardListBinding jcFlashIndicator,
                               CheckBox jcExtendedBtn,
                               MenuBinding jcMoveFlash,
                               LinearLayout jcFlash,
                               TabLayout separator,
                               FrameLayout jcSearchLayout,
                               FrameLayout viewImage,
                               ImageButton viewReopen,
                               ScrollView delimiterCut) {
        this.pagerBinding = tabsDisable;
        this.searchBinding = jcSearchOpen;
        this.listBinding = jcSearchClose;
        this.headerText = jcScannedBtn;
        this.cardBinding = jcFlashIndicator;
        this.optionCheckBox = jcExtendedBtn;
        this.menuBinding = jcMoveFlash;
        this.bottomBar = jcFlash;
        this.tabs = separator;
        this.leftPanel = jcSearchLayout;
        this.rightPanel = viewImage;
        this.backButton = viewReopen;
        this.contentScroll = delimiterCut;
    }

}
