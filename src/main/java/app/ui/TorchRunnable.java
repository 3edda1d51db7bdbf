/*
 * Shows the cached image named by message on target when run, so both fields must be set first.
 */
package app.ui;

public final class TorchRunnable implements Runnable {
    public CachedImageButton target;
    public String message;

    @Override
    public final void run() {
        this.target.showCachedImage(this.message);
    }
}
