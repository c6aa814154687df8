// Stand-in for Capacitor's PluginCall (Capacitor's Android runtime can't be had here): the data that
// JS passed, and the resolve or reject answer, which the host reads back.
package com.getcapacitor;

public class PluginCall {

    private final JSObject data;
    private JSObject resolved;
    private String rejected;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    /** The call's data. */
    public JSObject getData() {
        return data;
    }

    /** Rejects the call with a message. */
    public void reject(String message) {
        rejected = message;
    }

    /** Resolves the call with data. */
    public void resolve(JSObject data) {
        resolved = data;
    }

    public JSObject getResolved() {
        return resolved;
    }

    public String getRejected() {
        return rejected;
    }
}
