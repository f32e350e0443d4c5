/*
 * Dialog whose layout is built in code: a vertical, centered LinearLayout holding a ProgressBar
 * above a TextView, with createDialog as the only way to get one and setMessage replacing the
 * text.
 */
package com.garteno.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner above a message. The view is built in code.
 */
public class LoadingProgressDialog extends Dialog {
    private final TextView messageView;

    private LoadingProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, as Android rejects window feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24dp converted to pixels: at density 2.0 this gives 48 px on each side, with the int
        // cast truncating any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText("\u52a0\u8f7d\u4e2d...");
        layout.addView(messageView);
        setContentView(layout);
    }

    public static LoadingProgressDialog createDialog(Context context) {
        return new LoadingProgressDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
