/*
 * An EditText that reports a released Back key to one registered listener before the input method
 * handles the key, so the owner can react when the user dismisses the soft keyboard.
 */
package com.norvitra.aktmvm.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public interface OnBackKeyPressedListener {
        void onBackKeyPressed();
    }

    private OnBackKeyPressedListener listener;

    public CustomEditText(Context context){
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the key-up half of Back fires the callback, so one press gives one call; the event
        // still goes to super, so normal keyboard handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (listener != null)
                listener.onBackKeyPressed();
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * One listener at a time: a later call replaces it, and null stops the callback.
     */
    public void setOnBackKeyPressedListener(OnBackKeyPressedListener customListener){
        this.listener = customListener;
    }
}
