/*
 * Error dialog with a title, a message and one button, configured through chained setters that
 * only store strings. onCreate binds the views, copies the stored strings onto them and wires the
 * button. show copies them again, so setters called between showings take effect. A tap goes to
 * the click listener and a long press to the long-click listener. Each listener is read when the
 * event happens, so it can be set or replaced after creation.
 */
package com.ll.yunjian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ll.yunjian.R;

public class ShowErrorMsgDialog extends Dialog {
    private TextView positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private String positive;
    private String message;
    private String title;
    public OnClickBottomListener onClickBottomListener;
    public OnLongClickBottomListener onLongClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    public interface OnLongClickBottomListener {
        void onLongPositiveClick();
    }

    public ShowErrorMsgDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face_img);
        // A touch outside the window does not close this dialog.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }


    private void initEvent() {
        //设置确定按钮被点击后，向外界提供监听
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }

            }
        });
        positiveBn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onLongClickBottomListener != null){
                    onLongClickBottomListener.onLongPositiveClick();
                }
                // Returning true consumes the long press, so the same gesture does not also fire
                // the click listener.
                return true;
            }
        });
    }

    /**
     * An empty title or message leaves that view's current text in place, while an empty positive
     * label falls back to the default label.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            positiveBn.setText("确认");
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确定");
        }
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, which already refreshes once, so the views
        // are bound before this second refresh.
        super.show();
        refreshView();
    }


    private void initView() {
        positiveBn = findViewById(R.id.errorPositiveBtn);
        titleTv = findViewById(R.id.errorTitle);
        messageTv = findViewById(R.id.errorMsg);
    }


    public ShowErrorMsgDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public ShowErrorMsgDialog setOnLongClickBottomListener(OnLongClickBottomListener onLongClickBottomListener){
        this.onLongClickBottomListener = onLongClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ShowErrorMsgDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShowErrorMsgDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public ShowErrorMsgDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }
}
