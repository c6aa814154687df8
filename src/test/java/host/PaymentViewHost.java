/*
 * Acts as the Capacitor host for one JS call read from a JSON file under Robolectric. It finds the
 * plug-in class whose registered name matches, builds it against a fresh Activity and prints its
 * events as they fire. It then invokes the matching plug-in method and prints the answer. If that
 * call started an activity, it builds that activity too and prints its title and the URL its
 * WebView last loaded.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin.PaymentViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the Capacitor host's part for one JS call, under Robolectric:
 * {@code mvn -q test -Dtest=PaymentViewHost -Dcall=examples/open.json}. The file names the plug-in,
 * the method and its data; the answer and every event are printed as JS would receive them.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentViewHost {

    /** The plug-ins that the app registers. */
    private static final Class<?>[] PLUGINS = {PaymentViewPlugin.class};

    @Test
    public void run() throws Exception {
        // The path comes from the call system property; the file must hold plugin, method and data
        // keys.
        JSObject file = new JSObject(new String(Files.readAllBytes(Paths.get(System.getProperty("call")))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Plugin plugin = null;
        for (Class<?> type : PLUGINS) {
            // If no class in PLUGINS carries the file's plugin name, plugin stays null and
            // setActivity throws NullPointerException.
            if (type.getAnnotation(CapacitorPlugin.class).name().equals(file.getString("plugin"))) {
                plugin = (Plugin) type.getDeclaredConstructor().newInstance();
            }
        }
        plugin.setActivity(activity);
        // Listeners go on before the method runs, so events fired during the call are printed
        // before resolve or reject.
        for (String event : new String[] {"pluginLogging", "viewDismissed", "paymentComplete"}) {
            plugin.addListener(event, data -> System.out.println("event " + event + ": " + data));
        }

        // The data is copied through its JSON text so that the call holds a JSObject.
        PluginCall call = new PluginCall(new JSObject(file.getJSONObject("data").toString()));
        // getMethods sees only public methods; when no annotated method has the file's name,
        // nothing is invoked and neither answer is printed.
        for (Method method : plugin.getClass().getMethods()) {
            if (method.isAnnotationPresent(PluginMethod.class) && method.getName().equals(file.getString("method"))) {
                method.invoke(plugin, call);
            }
        }
        if (call.getResolved() != null) {
            System.out.println("resolve: " + call.getResolved());
        }
        if (call.getRejected() != null) {
            System.out.println("reject: " + call.getRejected());
        }

        // Robolectric records started activities instead of launching them, so the one the call
        // asked for is taken from the queue and built here with its Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            Class<?> started = Class.forName(intent.getComponent().getClassName());
            // The cast expects the started class to extend AppCompatActivity, since its support
            // action bar supplies the title.
            AppCompatActivity view = (AppCompatActivity) Robolectric.buildActivity(started.asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + started.getSimpleName() + ", title: " + view.getSupportActionBar().getTitle());
            System.out.println("loaded: " + shadowOf((WebView) view.findViewById(730)).getLastLoadedUrl());
        }
    }
}
