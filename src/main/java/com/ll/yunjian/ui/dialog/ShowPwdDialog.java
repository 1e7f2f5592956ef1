/*
 * Password dialog with a text field and confirm and cancel buttons. show clears the field on every
 * display, so an earlier entry is never shown again. Confirm passes the typed text to
 * jumpForResult on the activity instance returned by RegisterAndRecognizeActivity.getObj. Cancel
 * calls the listener's onNegtiveClick. Both buttons do nothing until a listener has been set.
 */
package com.ll.yunjian.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.yunjian.R;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;

public class ShowPwdDialog extends Dialog {
    private TextView negtiveBn;
    private TextView positiveBn;
    public OnClickBottomListener onClickBottomListener;
    private EditText dialogEdit;
    private Context context;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public ShowPwdDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_pwd);
        // A touch outside the window does not close it.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }



    private void initView() {
        negtiveBn = findViewById(R.id.cancelBtn);
        positiveBn = findViewById(R.id.sureBtn);
        dialogEdit = findViewById(R.id.pwdEdit);
    }
    private void initEvent() {
        //确定按钮将输入的密码交给识别页面处理
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only gates this action; its onPositiveClick is not called here.
                if (onClickBottomListener != null) {
                    RegisterAndRecognizeActivity.getObj().jumpForResult(dialogEdit.getText().toString());
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display, so dialogEdit is bound before refreshView
        // clears it.
        super.show();
        refreshView();
    }


    private void refreshView() {
        dialogEdit.setText("");
    }

    public ShowPwdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

}
