/*
 * Listener contract: onCancel, or onResult carrying three string values.
 */
package jp.co.melsatia;

import java.util.EventListener;

public interface ResultListener extends EventListener{
    void onCancel();

    void onResult(final String first, final String second, final String third);
}
