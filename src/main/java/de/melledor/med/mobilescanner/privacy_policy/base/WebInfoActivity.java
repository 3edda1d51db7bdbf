/*
 * Base screen that shows content in a WebView with a progress view. onCreate sets the layout,
 * calls onAfterCreate, adds the close icon and finds both views, then calls setupContent so the
 * subclass can fill them.
 */
package de.melledor.med.mobilescanner.privacy_policy.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import de.melledor.med.order.googleplay.R;

import app.order.ui.BaseActivity;

public abstract class WebInfoActivity extends BaseActivity {
    public View progressView;
    public WebView webView;

    @Override
    public final void applyBackTransition() {
        applyDismissTransition();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);
        // Runs before webView and progressView are assigned, so onAfterCreate must not use them.
        onAfterCreate();
        showCloseIcon();
        this.webView = (WebView) findViewById(R.id.info_webview);
        this.progressView = findViewById(R.id.info_progress);
        setupContent();
    }

    public abstract void setupContent();
}
