/*
 * Lays out overlays in a horizontal row and connects torch overlays to a camera. It keeps an
 * overlay list and the current frame source. setFrameSource stores the source and, only when it is
 * a Camera, walks the list and gives each TorchOverlay's control that camera, a state matching the
 * camera's torch state, and a fresh touch listener. Two static layout parameter sets are built
 * once at class load and shared by every instance.
 */
package app.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.compose.ui.focus.n_2;

import com.scandit.datacapture.core.internal.module.ui.control.a_2;
import com.scandit.datacapture.core.internal.module.ui.control.a_2$a;
import com.scandit.datacapture.core.source.Camera;
import com.scandit.datacapture.core.source.TorchState;

import java.util.ArrayList;

import overlay2.Overlay;
import overlay2.TorchOverlay;
import source.FrameSource;

public final class OverlayLayout extends LinearLayout {
    public static final LinearLayout.LayoutParams centeredParams;
    public static final RelativeLayout.LayoutParams topLeftParams;
    public FrameSource frameSource;
    /**
     * Only overlays already in this list when setFrameSource runs are connected to the camera, so
     * add them first.
     */
    public final ArrayList<Overlay> overlays = new ArrayList<>();

    static {
        // -2 is WRAP_CONTENT for both dimensions. Rules 10 and 9 are ALIGN_PARENT_TOP and
        // ALIGN_PARENT_LEFT, which pin the view to the parent's top-left corner.
        RelativeLayout.LayoutParams topLeft = new RelativeLayout.LayoutParams(-2, -2);
        topLeft.addRule(10);
        topLeft.addRule(9);
        topLeft.topMargin = n_2.J(15);
        topLeft.leftMargin = n_2.J(15);
        topLeftParams = topLeft;
        LinearLayout.LayoutParams centered = new LinearLayout.LayoutParams(n_2.J(40), n_2.J(40));
        // Gravity 17 is CENTER, the union of vertical (16) and horizontal (1) centering.
        centered.gravity = 17;
        centered.rightMargin = n_2.J(15);
        centeredParams = centered;
    }

    public OverlayLayout(Context context) {
        super(context);
        setOrientation(0);  // 0 = horizontal = LinearLayout.HORIZONTAL
    }

    public final void setFrameSource(FrameSource source) {
        this.frameSource = source;
        // A source that is not a Camera is stored but leaves every torch control as it was.
        if (source instanceof Camera) {
            for (Overlay overlay : this.overlays) {
                if (overlay instanceof TorchOverlay) {
                    a_2 control = ((TorchOverlay) overlay).control;
                    Camera cam = (Camera) source;
                    control.c = cam;
                    if (cam != null) {
                        TorchState state = cam.a_5;
                        switch (state) {
                            case OFF:
                                control.a();
                                break;
                            case ON:
                                control.b();
                                break;
                            default:
                                // Other torch states leave the control unchanged
                                break;
                        }
                    }
                    Camera controlCamera = control.c;
                    // Each call installs a new listener that holds this control and camera and
                    // replaces the previous one, so touches act on the latest camera.
                    a_2$a listener = new a_2$a();
                    listener.a = control;
                    listener.b = controlCamera;
                    control.setOnTouchListener(listener);
                }
            }
        }
    }
}
