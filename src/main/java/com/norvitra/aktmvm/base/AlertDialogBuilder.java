/*
 * Builds an alert as an overlay inside the activity's own window from an inflated layout, not as a
 * system dialog. The setters fill the title and message labels. Each addButton call stacks one
 * image button plus a centred text label into the next row. show attaches the overlay to the
 * activity's view found under a fixed id. Every button click runs its listener through
 * DialogButtonClickListener, which then calls dismiss to detach the overlay again. Calls go in the
 * order construct, configure, show, and the builder serves a single dialog.
 */
package com.norvitra.aktmvm.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvitra.aktmvm.R;

public class AlertDialogBuilder {
    private Activity activity;
    /**
     * Row index for the next button; both the button and its label use it for their top margin
     * before addButton increments it.
     */
    private int buttonCount;
    private RelativeLayout root;

    public AlertDialogBuilder(Context context) {
        // The context must be an Activity, because the cast fails otherwise and its layout
        // inflater and view lookup are needed.
        this.activity = (Activity) context;
        this.buttonCount = 0;
        this.root = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.view_alert_dialog, (ViewGroup) null);
    }

    final void dismiss() {
        ((ViewGroup) this.activity.findViewById(16908290)).removeView(this.root);
        // With the root dropped, the setters, addButton and show must not be called on this
        // builder after dismissal.
        this.root = null;
    }

    private void styleButtonText(TextView button) {
        int height = (int) this.activity.getResources().getDimension(R.dimen.dialog_button_height);
        int padding = (int) this.activity.getResources().getDimension(R.dimen.dialog_button_padding_top);
        button.setTextSize(0, this.activity.getResources().getDimension(R.dimen.dialog_text_size));
        button.setTextColor(-1);
        button.setGravity(17);
        // The label is shorter than the button row by two paddings and offset by one padding, so
        // it sits vertically centred on its button; for height 60 and padding 10 the second label
        // (buttonCount 1) gets height 40 and top margin 70.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height - (padding * 2));
        params.topMargin = (this.buttonCount * height) + padding;
        button.setLayoutParams(params);
    }

    private void styleButton(BaseButton button, int backgroundColorIndex) {
        // Index 0 picks the pink image; any other value picks purple.
        if (backgroundColorIndex == 0) {
            button.setImageResource(R.drawable.button_02_pink);
        } else {
            button.setImageResource(R.drawable.button_02_purple);
        }
        button.setBackground(null);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setSeType(SeType.seTypeDecision);
        button.setAdjustViewBounds(true);
        int height = this.activity.getResources().getDimensionPixelSize(R.dimen.dialog_button_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
        // Rows stack without gaps: button n starts at n times the row height.
        params.topMargin = this.buttonCount * height;
        button.setLayoutParams(params);
    }

    public AlertDialogBuilder setTitle(String title) {
        TextView messageLabel = (TextView) this.root.findViewById(R.id.title);
        messageLabel.setText(title);
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        return setTitle(this.activity.getResources().getString(titleId));
    }

    public AlertDialogBuilder setMessage(String message) {
        TextView messageLabel = (TextView) this.root.findViewById(R.id.message);
        messageLabel.setText(message);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(this.activity.getResources().getString(messageId));
    }

    public AlertDialogBuilder addButton(String text, int backgroundColorIndex, View.OnClickListener clickListener) {
        BaseButton button = new BaseButton(this.activity);
        styleButton(button, backgroundColorIndex);
        // The wrapper runs the given listener, which may be null, and then dismisses the dialog.
        button.setOnClickListener(new DialogButtonClickListener(this, clickListener));
        RelativeLayout layout = (RelativeLayout) this.root.findViewById(R.id.buttonLayout);
        layout.addView(button);
        TextView textView = new TextView(this.activity);
        styleButtonText(textView);
        textView.setText(text);
        layout.addView(textView);
        // Incremented only after both views are laid out, so the button and its label share the
        // same row index.
        this.buttonCount++;
        return this;
    }

    public AlertDialogBuilder addButton(int titleTextId, int backgroundColorIndex, View.OnClickListener clickListener) {
        return addButton(this.activity.getResources().getString(titleTextId), backgroundColorIndex, clickListener);
    }

    public void show() {
        // A dialog with no buttons gets a default OK button whose listener does nothing, so
        // clicking it only dismisses.
        if (this.buttonCount == 0) {
            addButton(R.string.ok, 0, new NoOpClickListener(this));
        }
        ((ViewGroup) this.activity.findViewById(16908290)).addView(this.root);
    }
}
