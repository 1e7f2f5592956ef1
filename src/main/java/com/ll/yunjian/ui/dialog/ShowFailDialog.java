/*
 * Failure notice that shows a name and part of a time string, then reports back through a
 * countdown. show refreshes the views, resets the count and starts clearRunnable on a Handler tied
 * to the thread that built the dialog. The runnable reposts itself every second and calls the
 * listener's onNegtiveClick when the count reaches zero. The dialog does not close itself; what
 * happens next is up to the listener.
 */
package com.ll.yunjian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.ll.yunjian.R;

public class ShowFailDialog extends Dialog {
    private TextView nameText;
    private TextView timeText;
    private String name;
    private String time;
    public OnClickBottomListener onClickBottomListener;
    private int timeSetting = 4;
    private Handler timeHandler = new Handler();
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // It reposts before decrementing. Starting from 4, the runs at 0 s, 1 s, 2 s and 3 s
            // leave 3, 2, 1 and 0, so the listener fires about 3 s after show. removeCallbacks
            // then cancels the repost that was just queued.
            timeHandler.postDelayed(this, 1000);
            timeSetting--;
            if (timeSetting == 0){
                if (onClickBottomListener != null){
                    onClickBottomListener.onNegtiveClick();
                }
                if (clearRunnable != null) {
                    timeHandler.removeCallbacks(clearRunnable);
                }
            }
        }
    };

    public interface OnClickBottomListener {
        void onNegtiveClick();
    }

    public ShowFailDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_fail);
        // A touch outside the window does not close it.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (!TextUtils.isEmpty(time)) {
            // Only the text from index 10 onward is shown, so time needs at least 10 characters,
            // otherwise substring throws.
            timeText.setText(time.substring(10));
        }
    }

    @Override
    public void show() {
        super.show();
        refreshView();
        // Each show counts down from 4 again.
        timeSetting = 4;
        timeHandler.postDelayed(clearRunnable,0);
    }

    private void initView() {
        nameText = findViewById(R.id.userName);
        timeText = findViewById(R.id.pushTime);

    }

    public ShowFailDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShowFailDialog setName(String name) {
        this.name = name;
        return this;
    }

    public String getTime() {
        return time;
    }

    public ShowFailDialog setTime(String time) {
        this.time = time;
        return this;
    }
}
