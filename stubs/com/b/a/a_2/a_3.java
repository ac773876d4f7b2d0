// Stand-in for a dialog library that cannot be had here: a plain dialog with a title, a message and
// one negative button. f/g set title and message, b/e the button's colour and text, a(b) its
// listener; y() builds, a(d) places the button, a/b/c(font) set the title/message/button font from
// assets, z() shows.
package com.b.a.a_2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a_3 {
    private final Activity activity;
    private final TextView title, message;
    private final Button negativeButton;
    private final LinearLayout layout;
    private Dialog dialog;
    private b listener;

    public a_3(Activity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 24);
        title = new TextView(activity);
        title.setTextSize(20);
        message = new TextView(activity);
        negativeButton = new Button(activity);
        layout.addView(title);
        layout.addView(message);
        layout.addView(negativeButton);
    }

    public a_3 f(String text) {
        title.setText(text);
        return this;
    }

    public a_3 g(String text) {
        message.setText(text);
        return this;
    }

    public a_3 b(int colorRes) {
        negativeButton.setTextColor(activity.getResources().getColor(colorRes));
        return this;
    }

    public a_3 e(String text) {
        negativeButton.setText(text);
        return this;
    }

    public a_3 a(b listener) {
        this.listener = listener;
        return this;
    }

    public a_3 y() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.a(view, dialog);
                }
            }
        });
        return this;
    }

    public void a(d gravity) {
        ((LinearLayout.LayoutParams) negativeButton.getLayoutParams()).gravity = gravity.gravity;
    }

    public void a(String font) {
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
    }

    public void b(String font) {
        message.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
    }

    public void c(String font) {
        negativeButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
    }

    public void z() {
        dialog.show();
    }
}
