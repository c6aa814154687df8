/*
 * Holds the settings for one payment screen as Gson fills them from the open call's JSON, keyed by
 * field name: type, url, memberAuthToken, and nested theme and translations objects. The getters
 * flatten the nested objects so callers read colors and labels directly. Every type here is
 * Serializable, so the whole object can travel as an intent extra to WebViewActivity.
 */
package nz.co.garlerex.lumos.mobile.Plugins.PaymentViewPlugin;

import java.io.Serializable;

public class PaymentViewPluginOpenOptions implements Serializable {

    private PaymentType type;
    private String url;
    private String memberAuthToken;
    private Theme theme;
    private Translations translations;

    /**
     * Theme getters dereference theme and translation getters dereference translations, so each
     * throws NullPointerException if that object was absent from the JSON.
     */
    public String getBackgroundColor() {
        return theme.screenBackgroundColor;
    }

    public String getCloseWarningTitle() {
        return translations.closeWarningTitle;
    }

    public String getCloseWarningMessage() {
        return translations.closeWarningMessage;
    }

    public String getCancelLabel() {
        return translations.cancelLabel;
    }

    public String getOkLabel() {
        return translations.okLabel;
    }

    public String getTitleColor() {
        return theme.headerTextColor;
    }

    public String getStatusBarColor() {
        return theme.headerBackgroundColor;
    }

    public StatusBarStyle getStatusBarStyle() {
        return theme.statusBarStyle;
    }

    public PaymentType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMemberAuthToken() {
        return memberAuthToken;
    }

    public String getLoadingIndicator() {
        return theme.loadingIndicator;
    }

    public String getConnectorName() {
        return translations.connectorName;
    }

    /**
     * Gson maps a JSON string to a constant by its name, e.g. "Redirect" becomes Redirect.
     */
    public enum PaymentType implements Serializable {
        Embedded,
        Redirect
    }

    public enum StatusBarStyle implements Serializable {
        Default,
        Light,
        Dark
    }

    /**
     * Colors are kept as strings, and WebViewActivity passes them to Color.parseColor.
     */
    public static class Theme implements Serializable {
        private StatusBarStyle statusBarStyle;
        private String screenBackgroundColor;
        private String headerBackgroundColor;
        private String headerTextColor;
        private String loadingIndicator;
    }

    public static class Translations implements Serializable {
        private String closeWarningTitle;
        private String closeWarningMessage;
        private String cancelLabel;
        private String okLabel;
        private String connectorName;
    }
}
