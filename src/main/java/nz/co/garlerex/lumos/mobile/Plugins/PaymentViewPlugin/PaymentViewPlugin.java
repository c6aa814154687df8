/*
 * Bridges web code to a native payment screen. open parses the call's data into options, keeps
 * them and a listener-event sender in static fields, and starts WebViewActivity with the options
 * as an intent extra. The activity then reports back through the static MessageHandler, which
 * emits pluginLogging, viewDismissed and paymentComplete events to listeners. The two getter
 * methods hand the fixed redirect URLs back to the caller. The static fields are overwritten on
 * every open, so they describe only the most recent payment screen.
 */
package nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin;

import android.content.Context;
import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import com.google.gson.Gson;

@CapacitorPlugin(name = "PaymentViewPlugin")
public class PaymentViewPlugin extends Plugin {

    /**
     * Read by MessageHandler.sendPaymentComplete, so it holds the options of the latest open call.
     */
    public static PaymentViewPluginOpenOptions options;
    public static MessageHandler messageHandler;
    public static final String embeddedPaymentRedirectUrl = "http://payment-complete/embedded/";
    public static final String redirectPaymentRedirectUrl = "http://payment-complete/redirect/";

    @SuppressWarnings("unused")
    @PluginMethod
    public void open(PluginCall call){
        // Starting an activity needs the UI thread, so the work runs there. The call is answered
        // from inside the lambda, after open itself has returned.
        getActivity().runOnUiThread(() -> {
            String errorMessage;
            Context context = getContext();
            if (context != null) {
                try {
                    // The call data goes through its JSON text so Gson can map keys onto
                    // PaymentViewPluginOpenOptions fields by name.
                    String jsonStr = call.getData().toString();
                    Gson gson = new Gson();
                    options = gson.fromJson(jsonStr, PaymentViewPluginOpenOptions.class);
                    // Inside the lambda, this is still the plugin, so the handler's events go to
                    // this plugin's listeners.
                    messageHandler = new MessageHandler(this);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("options", options);
                    context.startActivity(intent);
                    // On success the method returns here, so only the two failure paths reach
                    // reject below.
                    return;
                } catch (Exception e) {
                    errorMessage = String.format("Failed to open the webview: %s", e.getLocalizedMessage());
                }
            } else {
                errorMessage = "Failed to get Plugin context.";
            }

            call.reject(errorMessage);
        });
    }

    @SuppressWarnings("unused")
    @PluginMethod
    public void getEmbeddedPaymentRedirectUrl(PluginCall call) {
        JSObject response = new JSObject();
        response.put("redirectUrl", embeddedPaymentRedirectUrl);

        call.resolve(response);
    }

    @SuppressWarnings("unused")
    @PluginMethod
    public void getRedirectPaymentRedirectUrl(PluginCall call) {
        JSObject response = new JSObject();
        response.put("redirectUrl", redirectPaymentRedirectUrl);

        call.resolve(response);
    }

    public static class MessageHandler {
        private final transient PaymentViewPlugin plugin;

        MessageHandler(PaymentViewPlugin plugin) {
            this.plugin = plugin;
        }

        public void logMessage(String message, String level) {
            JSObject data = new JSObject();
            JSObject logMessage = new JSObject();
            logMessage.put("level", level);
            logMessage.put("message", message);
            // The inner object is sent as a JSON string under response rather than as a nested
            // object, so listeners must parse it again.
            data.put("response", logMessage.toString());
            plugin.notifyListeners("pluginLogging", data);
        }

        public void sendViewDismissed() {
            plugin.notifyListeners("viewDismissed", new JSObject());
        }

        public void sendPaymentComplete(boolean successful) {
            JSObject data = new JSObject();
            JSObject paymentComplete = new JSObject();
            // The type comes from the static options, that is, from the most recent open call.
            paymentComplete.put("type", options.getType());
            paymentComplete.put("success", successful);
            data.put("response", paymentComplete.toString());

            plugin.notifyListeners("paymentComplete", data);
        }
    }
}
