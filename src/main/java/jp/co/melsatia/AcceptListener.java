/*
 * Listener contract with a single callback, onAccept, taking no arguments.
 */
package jp.co.melsatia;

import java.util.EventListener;

public interface AcceptListener extends EventListener{
    void onAccept();
}
