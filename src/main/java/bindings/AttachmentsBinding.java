/*
 * Holds the attachments row's views as public final fields, each set once by bind. Each of the
 * three preview slots is wrapped in its own ImagePreviewBinding, bound from the view found under
 * image1, image2 or image3.
 */
package bindings;

import android.view.View;

import androidx.cardview.widget.CardView;

import binding.ImagePreviewBinding;
import de.melledor.med.order.googleplay.R;

/**
 * Hand-written view binding for the attachments row of the attach-document include: three image
 * preview slots and the "add more images" card.
 */
public final class AttachmentsBinding {
    public final View root;
    public final ImagePreviewBinding image1;
    public final ImagePreviewBinding image2;
    public final ImagePreviewBinding image3;
    public final View addMoreImagesBtn;
    public final CardView cardView;

    public AttachmentsBinding(View root, ImagePreviewBinding image1, ImagePreviewBinding image2, ImagePreviewBinding image3,
                              View addMoreImagesBtn, CardView cardView) {
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.addMoreImagesBtn = addMoreImagesBtn;
        this.cardView = cardView;
    }

    /**
     * In Java a missing id leaves null in the field instead of failing. Only cardView is cast
     * explicitly, so a view of another type under R.id.cardView fails here, while null passes the
     * cast.
     */
    public static AttachmentsBinding bind(View view) {
        return new AttachmentsBinding(view,
                ImagePreviewBinding.bind(view.findViewById(R.id.image1)),
                ImagePreviewBinding.bind(view.findViewById(R.id.image2)),
                ImagePreviewBinding.bind(view.findViewById(R.id.image3)),
                view.findViewById(R.id.addMoreImagesBtn),
                (CardView) view.findViewById(R.id.cardView));
    }
}
