/*
 * Listener contract with separate callbacks for negative and positive choices.
 */
package jp.co.melsatia;

import java.util.EventListener;

public interface ChoiceListener extends EventListener{
    void onNegative();

    void onPositive();
}
