/*
 * Drives PaymentViewPlugin under Robolectric as the Capacitor host and Android would: each test
 * opens the plug-in against a fresh plain Activity and builds WebViewActivity from the Intent that
 * open started. It then works the activity, its WebView's clients or its dialogs directly, and
 * checks the views and the events JS would receive. Events land in one list in firing order as
 * "name data", so list comparisons check both order and count. Every open starts from
 * examples/open.json, with single fields changed by put for the error cases.
 */
package nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentViewPluginTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own plug-in and an
     * empty events list.
     */
    private final PaymentViewPlugin plugin = new PaymentViewPlugin();
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // setup takes the host through create, start and resume, so the plug-in has a live
        // activity to start WebViewActivity from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.setActivity(host);
        for (String event : new String[] {"pluginLogging", "viewDismissed", "paymentComplete"}) {
            plugin.addListener(event, data -> events.add(event + " " + data));
        }
    }

    /** The data of the README's example open call. */
    private static JSObject openData() throws Exception {
        String file = new String(Files.readAllBytes(Paths.get("examples/open.json")));
        // Copying through the JSON text gives a JSObject, whose put returns the same JSObject, so
        // tests can chain a change straight into a PluginCall.
        return new JSObject(new JSObject(file).getJSONObject("data").toString());
    }

    /** Opens the view as JS does, and starts the activity that open asked for, as Android does. */
    private WebViewActivity open(JSObject data) {
        plugin.open(new PluginCall(data));
        // getNextStartedActivity removes the Intent from the host's queue, so this helper consumes
        // the one open asked for.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.findViewById(730);
    }

    @Test
    public void redirectUrlGettersResolveTheirUrls() throws Exception {
        PluginCall embedded = new PluginCall(new JSObject());
        plugin.getEmbeddedPaymentRedirectUrl(embedded);
        PluginCall redirect = new PluginCall(new JSObject());
        plugin.getRedirectPaymentRedirectUrl(redirect);

        // Both getters resolve their fixed URL even though the call carries no data.
        assertEquals("http://payment-complete/embedded/", embedded.getResolved().getString("redirectUrl"));
        assertEquals("http://payment-complete/redirect/", redirect.getResolved().getString("redirectUrl"));
    }

    @Test
    public void openStartsTheViewWithTheParsedOptions() throws Exception {
        plugin.open(new PluginCall(openData()));

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The options reach the activity as a Serializable extra under "options"; every value
        // checked here is what examples/open.json supplies.
        PaymentViewPluginOpenOptions options = (PaymentViewPluginOpenOptions) intent.getSerializableExtra("options");
        assertEquals(PaymentViewPluginOpenOptions.PaymentType.Redirect, options.getType());
        assertEquals("https://pay.example.com/checkout", options.getUrl());
        assertEquals("token-123", options.getMemberAuthToken());
        assertEquals(PaymentViewPluginOpenOptions.StatusBarStyle.Light, options.getStatusBarStyle());
        assertEquals("#1E3A5F", options.getStatusBarColor());
        assertEquals("Card payment", options.getConnectorName());
    }

    @Test
    public void openWithDataOfTheWrongShapeRejects() throws Exception {
        PluginCall call = new PluginCall(openData().put("theme", "dark"));
        plugin.open(call);

        // The rejection is used as the failure message, so a wrong prefix shows the actual text;
        // if open resolved instead, getRejected is null and the check throws NullPointerException.
        assertTrue(call.getRejected(), call.getRejected().startsWith("Failed to open the webview:"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void viewShowsThePageWithTheTokenCookie() throws Exception {
        WebViewActivity activity = open(openData());

        assertEquals("Card payment", activity.getSupportActionBar().getTitle().toString());
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(toolbar.getNavigationIcon() instanceof PictureDrawable);
        // The memberAuthToken option becomes a lumosMemberAuthToken cookie on the checkout URL's
        // host, with a leading dot so subdomains share it.
        assertEquals("lumosMemberAuthToken=token-123", CookieManager.getInstance().getCookie(".pay.example.com"));
        assertEquals("https://pay.example.com/checkout", shadowOf(webView(activity)).getLastLoadedUrl());
        // A valid open fires no event at all.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aUrlThatIsNotHttpsIsRefused() throws Exception {
        WebViewActivity activity = open(openData().put("url", "http://pay.example.com/checkout"));

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        // Each event's data holds a response field whose value is itself JSON text, hence the
        // double escaping: the logging event's response is {"level":"error","message":"Invalid URL
        // provided."}, and viewDismissed carries an empty object.
        assertEquals(List.of("pluginLogging {\"response\":\"{\\\"level\\\":\\\"error\\\",\\\"message\\\":\\\"Invalid URL provided.\\\"}\"}", "viewDismissed {}"), events);
    }

    @Test
    public void spinnerHidesOnceThePageHasLoaded() throws Exception {
        WebViewActivity activity = open(openData());
        assertTrue(activity.findViewById(204).isShown());

        // Robolectric's WebView loads nothing, so the page finishing is simulated by calling the
        // installed client's onPageFinished by hand.
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), "https://pay.example.com/checkout");

        assertFalse(activity.findViewById(204).isShown());
    }

    @Test
    public void backAndHomeAskBeforeClosing() throws Exception {
        WebViewActivity activity = open(openData());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the payment?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Your payment will not be made.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Stay", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog button posts its dismiss to the main looper, so the looper is idled before
        // the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The home item must report itself handled by returning true, and it raises the same
        // confirmation as back.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Only Leave reports a dismissal; the earlier Stay fired nothing.
        assertEquals(List.of("viewDismissed {}"), events);
    }

    @Test
    public void aPaymentCompleteUrlEndsThePayment() throws Exception {
        WebViewActivity activity = open(openData());
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();

        // An ordinary URL returns false, so WebView loads it itself and the activity stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "https://pay.example.com/3ds"));
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "http://payment-complete/redirect/?success=true"));
        assertTrue(activity.isFinishing());
        // The client keeps handling after finish; the embedded URL with success=false gives
        // "true".equals("false"), which is false, so the second event reports false.
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "http://payment-complete/embedded/?success=false"));

        // Both events report type Redirect, even the one from the embedded URL, which matches the
        // type open.json opened with rather than the URL's path.
        assertEquals(List.of(
                "paymentComplete {\"response\":\"{\\\"type\\\":\\\"Redirect\\\",\\\"success\\\":true}\"}",
                "paymentComplete {\"response\":\"{\\\"type\\\":\\\"Redirect\\\",\\\"success\\\":false}\"}"), events);
    }

    @Test
    public void aWindowThatThePageOpensShowsOverItUntilItCloses() throws Exception {
        WebViewActivity activity = open(openData());
        WebChromeClient chromeClient = shadowOf(webView(activity)).getWebChromeClient();
        // The transport is bound to the page's WebView, as a real window request would carry it,
        // and the message targets a main-looper Handler so sendToTarget has a target.
        WebView.WebViewTransport transport = webView(activity).new WebViewTransport();

        assertTrue(chromeClient.onCreateWindow(webView(activity), false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView window = transport.getWebView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The new window is the dialog's content: its root view is the dialog window's decor view.
        assertSame(dialog.getWindow().getDecorView(), window.getRootView());
        assertTrue(window.getSettings().getJavaScriptEnabled());

        // The close goes through the window's own chrome client, which is the same client
        // instance, so its stored window matches and its dialog is dismissed.
        shadowOf(window).getWebChromeClient().onCloseWindow(window);
        assertFalse(dialog.isShowing());
    }
}
