/*
 * Holds a list screen's views: the list, its container and footer, close, save and add buttons,
 * title and subtitle text, and an AnalyticsHelper stored as emptyState. All of them are assigned
 * once in the constructor.
 */
package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.AnalyticsHelper;

public final class ListScreenBinding {
    public final FloatingActionButton addButton;
    public final Button closeButton;
    public final LinearLayout footerLayout;
    public final LinearLayout listContainer;
    public final AnalyticsHelper emptyState;
    public final RelativeLayout rootLayout;
    public final ListView itemList;
    public final Button saveButton;
    public final TextView titleText;
    public final TextView subtitleText;

    public ListScreenBinding(RelativeLayout viewBinding, Button leftCircle, LinearLayout firstText, LinearLayout btnSearchClose, RelativeLayout searchPortraitLayout, ListView searchLayout, AnalyticsHelper leftPlayRight, FloatingActionButton btnSearchOpen, Button texti, TextView viewAlignLeft, TextView middleCircle) {
        // closeButton and saveButton are both plain Button arguments, at the second and ninth
        // positions, so only their position tells them apart.
        this.closeButton = leftCircle;
        this.footerLayout = firstText;
        this.listContainer = btnSearchClose;
        // rootLayout comes from the fifth argument, not the first.
        this.rootLayout = searchPortraitLayout;
        this.itemList = searchLayout;
        this.emptyState = leftPlayRight;
        this.addButton = btnSearchOpen;
        this.saveButton = texti;
        this.titleText = viewAlignLeft;
        this.subtitleText = middleCircle;
    }
}
