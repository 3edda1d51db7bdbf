/*
 * Binds one of two layouts behind the same fields, and mode records which one. The first
 * constructor wraps a pager layout and fixes mode at 0. bind checks each required view of the
 * attach-document layout, binds its nested attachments view, and calls the second constructor with
 * mode 1.
 */
package binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import bindings.AttachmentsBinding;
import de.melledor.med.order.googleplay.R;


public final class PagerBinding {
    // 0 for the pager layout, 1 for the attach-document layout
    public final int mode;
    public final ViewGroup root;
    public final LinearLayout pageContainer;
    public final TextView pageTitle;
    /**
     * Holds a ViewPager2 in mode 0 but the not-sent TextView in mode 1, so check mode before
     * casting.
     */
    public final View pager;
    /**
     * Holds a plain View in mode 0 and an AttachmentsBinding in mode 1.
     */
    public final Object pageIndicator;

    public PagerBinding(FrameLayout rootView, LinearLayout linearLayout, TextView viewPager, View circleIndicator,
                          ViewPager2 backgroundTileList) {
        this.mode = 0;
        this.root = rootView;
        this.pageContainer = linearLayout;
        this.pageTitle = viewPager;
        this.pageIndicator = circleIndicator;
        this.pager = backgroundTileList;
    }

    public static PagerBinding bind(View view) {
        // id is advanced before each lookup so the exception names the first missing view. The
        // nested attachments view is bound before wasNotSentLabel is checked.
        int id = R.id.attachDocumentNoticeLayout;
        LinearLayout noticeLayout = (LinearLayout) view.findViewById(id);
        if (noticeLayout != null) {
            id = R.id.attachDocumentTitle;
            TextView title = (TextView) view.findViewById(id);
            if (title != null) {
                id = R.id.attachments;
                View attachmentsView = view.findViewById(id);
                if (attachmentsView != null) {
                    AttachmentsBinding attachments = AttachmentsBinding.bind(attachmentsView);
                    id = R.id.wasNotSentLabel;
                    TextView notSentLabel = (TextView) view.findViewById(id);
                    if (notSentLabel != null) {
                        return new PagerBinding(
                                (LinearLayout) view,
                                noticeLayout,
                                title,
                                attachments,
                                notSentLabel,
                                1
                        );
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public PagerBinding(LinearLayout linearLayout, LinearLayout errorIndicator, TextView focusEffect,
                          Object dataRV, TextView paymentForm, int mode) {
        this.mode = mode;
        this.pageContainer = linearLayout;
        // This constructor stores its first argument as pageContainer and its second as root. In
        // bind, therefore, the attach-document layout itself ends up in pageContainer and the
        // notice layout in root.
        this.root = errorIndicator;
        this.pageTitle = focusEffect;
        this.pageIndicator = dataRV;
        this.pager = paymentForm;
    }
}
