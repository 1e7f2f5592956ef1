/*
 * Shows the stored failed requests read from RequestDao, or an empty-state view when there are
 * none. The list is loaded once in onCreate, so entries added later appear only after the screen
 * is reopened. Each row shows user name, time and reason, and tapping one opens a timed dialog
 * with the real reason when it is not empty.
 */
package com.ll.yunjian.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ll.yunjian.R;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.databinding.ActivityFailedUsersBinding;
import com.ll.yunjian.databinding.ActivityRequestFailBinding;
import com.ll.yunjian.di.BaseDataBoundAdapter;
import com.ll.yunjian.sql.RequestDao;

import java.util.ArrayList;
import java.util.List;

public class FailedUsersActivity extends BaseActivity {

    private final String TAG = "FailedUsersActivity";
    ActivityFailedUsersBinding binding;
    List<RequestInfo> mList = new ArrayList<>();

    RequestDao dao;

    private RequestAdapter mRequestAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_failed_users);
        dao = new RequestDao(this);
        // Replaces the empty list set at the field; size() is called next, so getAllRequests must
        // not return null.
        mList = dao.getAllRequests();
        // A tap anywhere in the title bar closes the screen.
        binding.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created only when there is data; with an empty list the recycler stays
        // hidden and has no adapter.
        if (mList.size() == 0) {
            binding.noneData.setVisibility(View.VISIBLE);
            binding.recycler.setVisibility(View.GONE);
        } else {
            binding.noneData.setVisibility(View.GONE);
            binding.recycler.setVisibility(View.VISIBLE);
            mRequestAdapter = new RequestAdapter();
            binding.recycler.setAdapter(mRequestAdapter);
            mRequestAdapter.submitList(mList);
        }
    }
    /**
     * Inner class so each row's click handler can call the activity's showToastDialog.
     */
    public class RequestAdapter extends BaseDataBoundAdapter<RequestInfo, ActivityRequestFailBinding> {
        @Override
        protected ActivityRequestFailBinding createBinding(ViewGroup parent, int viewType) {
            return DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.activity_request_fail,
                    parent,
                    false
            );
        }
        @Override
        protected void bind(ActivityRequestFailBinding binding, RequestInfo item) {
            binding.userName.setText(item.getUserName());
            binding.timeText.setText(item.getTime());
            binding.reasonText.setText(item.getReason());
            binding.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("RequestService:", "RequestService_run3:" + item.toString());
                    // Rows with no real reason do nothing on tap except log; otherwise the name
                    // and reason show for 2200 ms.
                    if (!TextUtils.isEmpty(item.getRealReason())) {
                        showToastDialog(item.getUserName() + "," + item.getRealReason(), 2200);
                    }
                }
            });
        }
    }
}
