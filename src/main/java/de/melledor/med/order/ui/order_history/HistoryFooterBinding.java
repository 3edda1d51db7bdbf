/*
 * Holds the root of the order history list's footer and its error text, load-more button and
 * progress view as final fields. The constructor sets each field once, so callers read the views
 * directly instead of looking them up.
 */
package de.melledor.med.order.ui.order_history;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View binding of layout history_list_view_footer (the footer of the order history list).
 */
public final class HistoryFooterBinding {
    public final FrameLayout root;
    public final TextView errorView;
    public final Button loadMoreBtn;
    public final View progressView;

    public HistoryFooterBinding(FrameLayout root, TextView errorView, Button loadMoreBtn, View progressView) {
        this.root = root;
        this.errorView = errorView;
        this.loadMoreBtn = loadMoreBtn;
        this.progressView = progressView;
    }
}
