/*
 * Adds no behaviour of its own and only passes its construction arguments to BaseImageView.
 */
package de.melledor.med.mobilescanner.widget;

import android.content.Context;
import android.util.AttributeSet;

import ui.BaseImageView;

public class TopCenterScaleTypeImageView extends BaseImageView {
    public TopCenterScaleTypeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
