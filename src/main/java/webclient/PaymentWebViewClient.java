package webclient;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin.PaymentViewPlugin;

/**
 * Tells the activity when a page has loaded, and ends the payment when the page goes to one of the
 * plugin's payment-complete URLs.
 */
public class PaymentWebViewClient extends WebViewClient {

    private final Runnable onPageLoaded;
    private final Activity activity;

    public PaymentWebViewClient(Context context, Runnable onPageLoaded, Activity activity) {
        this.onPageLoaded = onPageLoaded;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageLoaded.run();
    }

    /**
     * A payment-complete URL is not loaded: its success query parameter tells JS how the payment
     * ended, and the view closes.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(PaymentViewPlugin.embeddedPaymentRedirectUrl)
                && !url.startsWith(PaymentViewPlugin.redirectPaymentRedirectUrl)) {
            return false;
        }
        PaymentViewPlugin.messageHandler.sendPaymentComplete("true".equals(Uri.parse(url).getQueryParameter("success")));
        activity.finish();
        return true;
    }
}
