/*
 * Shows the payment page in a full-screen WebView under a themed action bar, with a close icon and
 * the connector name as the title. onCreate reads the options from the intent and builds the
 * views. It loads the URL only if it is HTTPS; otherwise it logs an error, reports the view
 * dismissed and finishes. Back and the close icon both open a confirmation dialog, and confirming
 * reports dismissal through PaymentViewPlugin.messageHandler and finishes. loadPage sets up the
 * web clients and cookies, and the progress bar is hidden through a callback handed to the web
 * view client.
 */
package nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.net.URI;
import java.net.URISyntaxException;

import nz.co.garlerex.android.movie.cinemaswtc.R;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import webclient.PaymentWebChromeClient;
import webclient.PaymentWebViewClient;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Static, so it is shared by every instance and replaced on each onCreate.
     */
    private static PaymentViewPluginOpenOptions options;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before any views are created so they pick it up.
        setTheme(R.style.AppTheme);

        Intent intent = getIntent();
        // The options must be read before setupViews, which reads colors and labels from them.
        options = (PaymentViewPluginOpenOptions) intent.getSerializableExtra("options");

        setupViews();

        String urlString = options.getUrl();
        if (isHttpsUrl(urlString)) {
            loadPage(urlString);
        } else {
            PaymentViewPlugin.messageHandler.logMessage("Invalid URL provided.", "error");
            PaymentViewPlugin.messageHandler.sendViewDismissed();
            finish();
        }
    }

    private void setupViews() {
        CoordinatorLayout layout = new CoordinatorLayout(this);
        layout.setLayoutParams(new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new WebView(this);
        webView.setLayoutParams(new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setId(730);
        // Each theme color must be a string Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB. Otherwise it throws IllegalArgumentException and onCreate fails.
        webView.setBackgroundColor(Color.parseColor(options.getBackgroundColor()));

        createProgressBar();

        // The progress bar is added after the web view so it draws on top of it, centred by its
        // gravity.
        layout.addView(webView);
        layout.addView(progressBar);
        setContentView(layout);

        int statusBarColor = Color.parseColor(options.getStatusBarColor());
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Only SVGParseException is caught. If the icon fails, the rest of the action bar
            // setup below it is skipped.
            try {
                SVG svg = SVG.getFromString(buildCloseIcon(options.getTitleColor()));
                Drawable svgDrawable = new PictureDrawable(svg.renderToPicture());
                actionBar.setHomeAsUpIndicator(svgDrawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // The action bar reuses the status bar color, so both read as one header.
                actionBar.setBackgroundDrawable(new ColorDrawable(statusBarColor));
                SpannableString connectorName = new SpannableString(options.getConnectorName());
                // The span runs from 0 to the title's length, tinting the whole title with the
                // header text color.
                connectorName.setSpan(
                        new ForegroundColorSpan(Color.parseColor(options.getTitleColor())),
                        0,
                        connectorName.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                actionBar.setTitle(connectorName);
            } catch (SVGParseException e) {
                PaymentViewPlugin.messageHandler.logMessage(e.getLocalizedMessage(), "error");
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public static String buildCloseIcon(String color) {
        // The color goes into the path's fill attribute. The 24-unit viewBox is drawn at 48 by 48,
        // so the cross is scaled twofold.
        return String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 24 24\"><path d=\"M19,6.41L17.59,5 12,10.59 6.41,5 5,6.41 10.59,12 5,17.59 6.41,19 12,13.41 17.59,19 19,17.59 13.41,12z\" fill=\"%s\"/></svg>", color);
    }

    private String getCookieDomain(String urlStr) {
        try {
            URI uri = new URI(urlStr);
            String domain = uri.getHost();
            return "." + domain;
        } catch (URISyntaxException e) {
            PaymentViewPlugin.messageHandler.logMessage(e.getLocalizedMessage(), "error");
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks for confirmation first.
        showCloseWarning();
    }

    private void showCloseWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(options.getCloseWarningTitle());
        builder.setMessage(options.getCloseWarningMessage());

        builder.setPositiveButton(options.getOkLabel(), this::onOkClicked);
        builder.setNegativeButton(options.getCancelLabel(), WebViewActivity::onCancelClicked);

        // show can throw BadTokenException when the activity's window is no longer valid, and this
        // is logged instead of crashing.
        try {
            builder.create().show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            PaymentViewPlugin.messageHandler.logMessage(e.getLocalizedMessage(), "error");
        }
    }

    private void createProgressBar() {
        // Uses the default circular style. The bar stays visible until hideProgressBar runs.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setId(204);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(options.getLoadingIndicator())));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String urlString) {
        WebSettings webSettings = webView.getSettings();

        // DOM storage and JavaScript are enabled for the page's scripts. With multiple-window
        // support on, requests to open new windows go to the chrome client instead of loading in
        // place.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        // hideProgressBar is passed as a callback so the web view client can hide the spinner.
        webView.setWebViewClient(
                new PaymentWebViewClient(getApplicationContext(), this::hideProgressBar, this));
        webView.setWebChromeClient(new PaymentWebChromeClient(this, options));

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing cookies are cleared before the token cookie is set, so earlier sessions'
        // cookies are not sent.
        cookieManager.removeAllCookies(null);

        String cookieDomain = getCookieDomain(urlString);
        // The auth cookie is set only when a non-empty token was supplied, and it is scoped to the
        // domain from getCookieDomain.
        if (options.getMemberAuthToken() != null && !options.getMemberAuthToken().isEmpty()) {
            cookieManager.setCookie(cookieDomain, "lumosMemberAuthToken=" + options.getMemberAuthToken());
        }

        // Passing true also clears disk files, so the page is not served from an earlier cache.
        webView.clearCache(true);
        webView.loadUrl(urlString);
    }

    private boolean isHttpsUrl(String urlString) {
        return urlString != null && urlString.startsWith("https://");
    }

    private void onOkClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Listeners hear viewDismissed before the activity finishes.
        PaymentViewPlugin.messageHandler.sendViewDismissed();
        finish();
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the close icon set as the home-as-up indicator.
        if (item.getItemId() == android.R.id.home) {
            showCloseWarning();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
