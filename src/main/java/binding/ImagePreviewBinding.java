/*
 * Binds a card that shows an image preview with a delete button, and fails at once if either
 * required child is absent.
 */
package binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import de.melledor.med.order.googleplay.R;

public final class ImagePreviewBinding {
    public final ImageButton deleteButton;
    public final ImageView previewImage;
    public final CardView previewCard;

    public ImagePreviewBinding(CardView creditCardLayout, ImageButton expiryDate, ImageView selectPlanName) {
        this.previewCard =  creditCardLayout;
        this.deleteButton = expiryDate;
        this.previewImage = selectPlanName;
    }

    public static ImagePreviewBinding bind(View view) {
        // id always holds the ID being checked, so the exception names the first missing view.
        // With deleteImageBtn present but imagePreview absent, the message names imagePreview.
        int id = R.id.deleteImageBtn;
        ImageButton deleteBtn = (ImageButton) view.findViewById(id);
        if (deleteBtn != null) {
            id = R.id.imagePreview;
            ImageView imagePreview = (ImageView) view.findViewById(id);
            if (imagePreview != null) {
                // The root itself is cast to CardView, so any other root type throws
                // ClassCastException.
                CardView root = (CardView) view;
                return new ImagePreviewBinding(root, deleteBtn, imagePreview);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
