/*
 * Answers a page's request for a new window by building a second WebView with JavaScript and DOM
 * storage on, showing it full-screen in a Dialog and handing it back to the asking WebView through
 * the message's transport. The new WebView gets this same client, so when its page closes itself
 * onCloseWindow dismisses that Dialog.
 */
package webclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin.PaymentViewPluginOpenOptions;

/**
 * Opens the windows that the payment page opens in a WebView over the page, and closes them again.
 */
public class PaymentWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final PaymentViewPluginOpenOptions options;
    /**
     * Holds only the latest opened window, and the dialog beside it; onCloseWindow compares
     * against it, so once a newer window opens, an earlier window's close does nothing.
     */
    private WebView window;
    private Dialog dialog;

    public PaymentWebChromeClient(Activity activity, PaymentViewPluginOpenOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        window = new WebView(activity);
        WebSettings settings = window.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Color.parseColor throws IllegalArgumentException if the option's background colour is
        // not a colour string it accepts.
        window.setBackgroundColor(Color.parseColor(options.getBackgroundColor()));
        window.setWebViewClient(new WebViewClient());
        // The window's own close comes back to this client.
        window.setWebChromeClient(this);

        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(window);
        dialog.show();

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // The transport in resultMsg.obj carries the new WebView back to the page that asked,
        // sending the message completes that request, and returning true tells WebView a window
        // was made.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (window == this.window) {
            dialog.dismiss();
        }
    }
}
