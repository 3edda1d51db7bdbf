/*
 * Draws a View with rotation, scale, translation and alpha taken from the public fields, using a
 * zero-duration Animation that stays applied. getForView finds or creates the instance in a weak
 * map and attaches it to the view. applyTransforms builds one matrix: camera rotation about the
 * pivot, then scale held at the pivot, then translation. Both applyTransformation and
 * computeBounds use that matrix. Call captureBounds before changing fields and invalidateView
 * after, so the parent redraws the union of the old and new areas.
 */
package animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Exposes all transform properties of {@link android.view.View View} as an animation that
 * can be applied to any <code>View</code>.
 * This animation is automatically applied on {@link #getForView(View)} and doesn't have to be
 * added explicitly to the view.
 */
public final class TransformAnimation extends Animation {

    /**
     * Parses the string SDK level; true when it is below 11.
     */
    public static final boolean isLegacySdk = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

    /** The animation attached to each view, keyed weakly by the view. */
    public static final WeakHashMap<View, TransformAnimation> viewAnimations =
            new WeakHashMap<View, TransformAnimation>();

    /**
     * Shared by every applyTransforms call; save and restore around each use keep it unrotated
     * between calls.
     */
    public final Camera camera = new Camera();

    public float rotationX;
    public float rotationY;
    public float rotationZ;

    public float translateX;
    public float translateY;

    /**
     * Scale 1 and alpha 1 are identity values, so a fresh instance draws the view unchanged.
     */
    public float scaleX = 1;
    public float scaleY = 1;

    public float alpha = 1;

    /**
     * Pivot in view-local pixels, read only when hasPivot is true; otherwise the view centre is
     * used.
     */
    public float pivotX;
    public float pivotY;

    public boolean hasPivot;

    public final WeakReference<View> viewRef;

    /**
     * previousBounds holds the area from the last captureBounds; currentBounds and transformMatrix
     * are scratch objects reused on each call.
     */
    public final RectF previousBounds = new RectF();
    public final RectF currentBounds = new RectF();
    public final Matrix transformMatrix = new Matrix();

    public TransformAnimation(View v) {
        super();
        // Zero duration plus fill-after keeps the final transformation applied after the animation
        // has run.
        setDuration(0);
        setFillAfter(true);
        v.setAnimation(this);
        // Weak, so the map value does not keep its own weak key reachable.
        viewRef = new WeakReference<View>(v);
    }

    public static TransformAnimation getForView(View v) {
        TransformAnimation anim = viewAnimations.get(v);
        // A stored animation that is no longer the view's current animation is replaced.
        if (anim == null || anim != v.getAnimation()) {
            anim = new TransformAnimation(v);
            viewAnimations.put(v, anim);
        }
        return anim;
    }

    public final void computeBounds(RectF bounds, View v) {
        // Starts from the untransformed local rect, maps it through the matrix, then offsets by
        // left/top into parent coordinates.
        bounds.set(0, 0, v.getWidth(), v.getHeight());

        Matrix transformMatrix = this.transformMatrix;
        transformMatrix.reset();

        applyTransforms(transformMatrix, v);
        transformMatrix.mapRect(bounds);
        bounds.offset(v.getLeft(), v.getTop());
        // Swaps the edges so left <= right and top <= bottom hold for union and invalidate.
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }


    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        View v = viewRef.get();
        // If the view was collected, nothing is applied.
        if (v != null) {
            t.setAlpha(alpha);
            final Matrix m = t.getMatrix();
            applyTransforms(m, v);
        }
    }

    public final void invalidateView() {
        View v = viewRef.get();
        // Invalidation goes to the parent because the bounds are in parent coordinates.
        if (v == null || v.getParent() == null) return;

        final RectF b = currentBounds;
        computeBounds(b, v);

        // Covers both the area the view left and the area it now covers; floor and ceil round
        // outward so partly covered pixels are redrawn.
        b.union(previousBounds);
        ((View) v.getParent()).invalidate(
                (int) Math.floor(b.left),
                (int) Math.floor(b.top),
                (int) Math.ceil(b.right),
                (int) Math.ceil(b.bottom));
    }

    public final void captureBounds() {
        View v = viewRef.get();
        if (v == null) return;
        computeBounds(previousBounds, v);
    }

    public final void applyTransforms(Matrix m, View v) {
        final float w = v.getWidth();
        final float h = v.getHeight();
        float px;
        float py;

        if(hasPivot) {
            px = pivotX;
            py = pivotY;
        } else {
            px = w / 2;
            py = h / 2;
        }

        float rx = rotationX;
        float ry = rotationY;
        float rz = rotationZ;

        if (rx != 0 || ry != 0 || rz != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(m);
            camera.restore();
            // Moves the pivot to the origin before the rotation and back after it, so the rotation
            // turns around the pivot.
            m.preTranslate(-px, -py);
            m.postTranslate(px, py);
        }
        float sx = scaleX;
        float sy = scaleY;
        if (sx != 1.0f || sy != 1.0f) {
            m.postScale(sx, sy);
            // postScale scales about the origin; this shift of -(s-1)*pivot brings the pivot back.
            // Example: w=100, px=50, sx=2 maps 0..100 to 0..200, then shifts by -50 to -50..150.
            final float spx = -(px / w);
            final float sph = -(py / h);
            m.postTranslate((sx * w - w) * spx, (sy * h - h) * sph);
        }

        // Applied last, so translation is in pixels and not scaled or rotated.
        m.postTranslate(translateX, translateY);
    }

}
