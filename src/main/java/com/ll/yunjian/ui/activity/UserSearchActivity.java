/*
 * Lists every user read from UserDao and narrows the list as the search text changes, keeping the
 * users whose ID-card value starts with the typed text. The adapter keeps the full list from the
 * last public submitList call; setSearchQuery passes a filtered copy straight to the base class,
 * so the full list survives and stopQuery can restore it. The empty-state view is chosen once,
 * from the initial load.
 */
package com.ll.yunjian.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;

import com.ll.yunjian.R;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.databinding.ActivityItemUserBinding;
import com.ll.yunjian.databinding.ActivityUserSearchBinding;
import com.ll.yunjian.di.BaseDataBoundDiffAdapter;
import com.ll.yunjian.sql.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class UserSearchActivity extends BaseActivity {
    private final String TAG = UserSearchActivity.class.getSimpleName();
    ActivityUserSearchBinding binding;
    /**
     * Replaced in onCreate by the DAO result, so the empty list only matters before then.
     */
    List<UserInfo> mList = new ArrayList();
    UserDao dao;
    private UsersAdapter mUsersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_search);
        dao = new UserDao(this);
        mList = dao.getAllUsers();
        mUsersAdapter = new UsersAdapter();
        binding.searchRecycler.setAdapter(mUsersAdapter);
        // Goes through the overridden submitList, which records mList as the source for all later
        // filtering.
        mUsersAdapter.submitList(mList);
        // Visibility is decided only here; a query that matches nothing leaves the recycler
        // visible and empty rather than showing noneData.
        if (mList.size() == 0) {
            binding.noneData.setVisibility(View.VISIBLE);
            binding.searchRecycler.setVisibility(View.GONE);
        } else {
            binding.noneData.setVisibility(View.GONE);
            binding.searchRecycler.setVisibility(View.VISIBLE);
        }
        binding.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the search field expanded and editable rather than collapsed to an icon.
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Timber.i("query = %s ", s);

                // Returning false leaves the submit key to SearchView's default handling;
                // filtering happens only in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Timber.i("query = %s ", query);
                mUsersAdapter.setSearchQuery(query);
                return false;
            }
        });
    }

    public class UsersAdapter extends BaseDataBoundDiffAdapter<UserInfo, ActivityItemUserBinding> {

        protected UsersAdapter() {
            super(new DiffUtil.ItemCallback<UserInfo>() {
                @Override
                public boolean areItemsTheSame(UserInfo oldItem, UserInfo newItem) {
                    // Rows with the same id count as the same item, so DiffUtil can move them;
                    // areContentsTheSame then decides through equals whether a kept row is
                    // rebound.
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(UserInfo oldItem, UserInfo newItem) {
                    return Objects.equals(oldItem, newItem);
                }
            });
        }

        @Override
        protected ActivityItemUserBinding createBinding(ViewGroup parent, int viewType) {
            return DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.activity_item_user,
                    parent,
                    false
            );
        }

        @Override
        protected void bind(ActivityItemUserBinding binding, UserInfo item) {
            binding.userName.setText(item.getName());
            binding.cardText.setText(item.getCardNum());
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not a face image exists.
            if (!TextUtils.isEmpty(item.getFaceImg())) {
                binding.faceImg.setVisibility(View.VISIBLE);
            } else {
                binding.faceImg.setVisibility(View.INVISIBLE);
            }
        }

        public void startQuery() {

        }

        /**
         * 设置查询条件
         */
        public void setSearchQuery(String query) {

            // With no full list recorded, or an empty one, there is nothing to filter and the
            // displayed list stays as is.
            if (list == null || list.size() == 0) {
                return;
            }
            // Clearing the box, for example deleting the last character, restores the full list
            // instead of showing no matches.
            if (TextUtils.isEmpty(query)) {
                stopQuery();
                return;
            }
            List<UserInfo> matches = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                UserInfo info = list.get(i);
                // Case-sensitive prefix match: the query "12" keeps "12345" but not "01234", and
                // users with an empty ID card never match.
                if (!TextUtils.isEmpty(info.getIdCard()) && info.getIdCard().startsWith(query)) {
                    matches.add(info);
                }
            }
            // Calls the base method directly; going through the override would overwrite list with
            // this subset, and later queries would search only within the earlier matches.
            super.submitList(matches);
            Timber.d("setSearchQuery..........");
        }

        /**
         * 恢复当前所有数据
         */
        public void stopQuery() {
            super.submitList(list);
            Timber.d("stopQuery..........");
        }

        /**
         * The full, unfiltered list from the last public submitList call; setSearchQuery and
         * stopQuery read it, and only the override below writes it.
         */
        private List<UserInfo> list;

        @Override
        public void submitList(List<UserInfo> list) {
            super.submitList(list);
            // Stored after the base submit, so list always matches the most recent full list given
            // to the adapter.
            this.list = list;
            Timber.d("submitList ..........");
        }
    }
}
