/*
 * Text dialog with no title bar over a transparent window, built from the dialog_text layout, with
 * an optional progress bar and one message line. The message is held in a field so that a value
 * set before creation is shown by onCreate. The setters tolerate unbound views, so they can be
 * called before or after the dialog is first shown.
 */
package com.ll.yunjian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ll.yunjian.R;

public class CustomTextDialog extends Dialog {
    private ProgressBar loadImg;
    private TextView mMessage;
    private String message;

    public CustomTextDialog(Context context) {
        this(context, 0);
    }

    public CustomTextDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before super.onCreate and setContentView, because Android
        // refuses it once content exists.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text);
        loadImg = findViewById(R.id.loadImg);
        mMessage = findViewById(R.id.message);
        mMessage.setText(message);
    }

    /**
     * 显示错误或者提示
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
        if (loadImg != null) {
            loadImg.setVisibility(View.GONE);
        }
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    /**
     * 显示加载效果
     */
    public void setLoading(String message) {
        // Before creation loadImg is null, so only the text is stored and the bar is not made
        // visible here.
        this.message = message;
        if (loadImg != null) {
            loadImg.setVisibility(View.VISIBLE);
        }
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }
}
