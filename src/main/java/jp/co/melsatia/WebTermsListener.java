/*
 * Listener contract with three argument-free callbacks: accepted, continue, declined.
 */
package jp.co.melsatia;

import java.util.EventListener;

public interface WebTermsListener extends EventListener{
    void onAccepted();

    void onContinue();

    void onDeclined();
}
