/*
 * Loading or message dialog with no title bar over a transparent window, showing a progress bar
 * and one text line from the dialog_load layout. Text given to setMessage or setLoading is kept in
 * a field so that onCreate can apply it once the views exist. The setters null-check the views
 * because they may run before the dialog is created.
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

public class CustomLoadDialog extends Dialog {
    private ProgressBar loadImg;
    private TextView mMessage;
    private String message;

    public CustomLoadDialog(Context context) {
        this(context, 0);
    }

    public CustomLoadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before super.onCreate and setContentView, because
        // Android rejects requestFeature once content has been added.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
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
        // Before onCreate only the text is kept, so the progress bar then has whatever visibility
        // the layout gives it.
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
        this.message = message;
        if (loadImg != null) {
            loadImg.setVisibility(View.VISIBLE);
        }
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }
}
