/*
 * Status dialog that first shows a loading layout and then a success or failure result, after
 * which a countdown reports back through the listener. show refreshes with type 0, the loading
 * state. showResult stores the status and error text, switches to the result layout and starts
 * clearRunnable. Name and time come from chained setters and are copied onto the views on every
 * refresh. Touches outside the window cancel it.
 */
package com.ll.yunjian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.yunjian.R;

public class ShowStatusDialog extends Dialog {
    private TextView nameText;
    private TextView timeText;
    private TextView errorText;
    private TextView errorNote;
    private TextView statusText;
    private LinearLayout statusLayout;
    private ImageView statusImage;
    private LinearLayout loadLayout;
    private String name;
    private String time;
    private String status;
    private String error;
    public OnClickBottomListener onClickBottomListener;
    private int timeSetting = 3;
    private Handler timeHandler = new Handler();
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // It reposts before decrementing. At zero, removeCallbacks cancels that repost, which
            // ends the countdown.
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

    public ShowStatusDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_status);
        setCanceledOnTouchOutside(true);
        initView();
        refreshView(0);
    }

    /**
     * Type 1 shows the success icon and hides the error views. Type 2 shows the failure icon with
     * the error reason. Any other value shows only the loading layout. Empty strings leave the
     * texts unchanged.
     */
    private void refreshView(int type) {
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        if (!TextUtils.isEmpty(time)) {
            // time needs at least 10 characters, otherwise substring throws; only the text from
            // index 10 onward is shown.
            timeText.setText(time.substring(10));
        }
        if(type == 1){
            loadLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            errorNote.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status)) {
                statusText.setText(status);
            }
            statusImage.setImageResource(R.drawable.icon_succeed);
        }else if(type == 2){
            loadLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
            errorNote.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(status)) {
                statusText.setText(status);
            }
            if (!TextUtils.isEmpty(error)) {
                errorText.setText("原因：" + error);
            }
            statusImage.setImageResource(R.drawable.icon_failed);
        }else{
            loadLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        refreshView(0);
    }

    /**
     * A result of 0 means failure and maps to type 2 with a count of 4; any other value maps to
     * type 1 with a count of 3. Call this only after the dialog has been created, because
     * refreshView uses the views bound in onCreate.
     */
    public void showResult(int result, String status, String error) {
        this.error = error;
        this.status = status;
        refreshView(result == 0 ? 2: 1);
        timeHandler.postDelayed(clearRunnable,0);
        // The count is set after posting. This still works when the call runs on the handler's
        // thread, because the posted run executes later. From 3, the runs leave 2, 1 and 0, so the
        // listener fires about 2 s after a success result and about 3 s after a failure.
        timeSetting = result == 0 ? 4: 3;
    }


    private void initView() {
        nameText = findViewById(R.id.userName);
        timeText = findViewById(R.id.pushTime);
        errorText = findViewById(R.id.errorText);
        errorNote = findViewById(R.id.errorNote);
        statusText = findViewById(R.id.statusText);
        statusImage = findViewById(R.id.statusImg);
        statusLayout = findViewById(R.id.statusLayout);
        loadLayout = findViewById(R.id.loadLayout);
    }

    public ShowStatusDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShowStatusDialog setName(String name) {
        this.name = name;
        return this;
    }

    public String getTime() {
        return time;
    }

    public ShowStatusDialog setTime(String time) {
        this.time = time;
        return this;
    }
}
