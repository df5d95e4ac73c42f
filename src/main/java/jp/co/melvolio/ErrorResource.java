/*
 * Holds the raw resource id that WebViewCallback loads as its error page.
 */
package jp.co.melvolio;

public final class ErrorResource {
    public static final int error;

    static {
        error = 2131099658;
    }
}
