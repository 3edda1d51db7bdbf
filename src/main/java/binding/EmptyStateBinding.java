/*
 * Holds three TextViews; the constructor stores its first argument as messageText, its second as
 * actionText and its third as hintText.
 */
package binding;

import android.widget.TextView;

public final class EmptyStateBinding {
    public final TextView actionText;
    public final TextView hintText;
    public final TextView messageText;

    public EmptyStateBinding(TextView messageOrderId, TextView messageItemShipped, TextView messageOrganDonor) {
        this.messageText = messageOrderId;
        this.actionText = messageItemShipped;
        this.hintText = messageOrganDonor;
    }

}
