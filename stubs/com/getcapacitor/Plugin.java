// Stand-in for Capacitor's Plugin base class (Capacitor's Android runtime can't be had here): the
// host hands in the activity and adds the listeners of JS's events.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Plugin {

    private final Map<String, List<Consumer<JSObject>>> listeners = new HashMap<>();
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public void addListener(String eventName, Consumer<JSObject> listener) {
        listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    protected void notifyListeners(String eventName, JSObject data) {
        listeners.getOrDefault(eventName, List.of()).forEach(listener -> listener.accept(data));
    }
}
