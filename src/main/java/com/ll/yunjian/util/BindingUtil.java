/*
 * Static helpers that push values into views. They load an image path through Glide, show compare
 * results in a grid whose column count fits the screen width, and format a timestamp as a
 * year-month-day date.
 */
package com.ll.yunjian.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ll.yunjian.R;
import com.ll.yunjian.ui.adapter.FaceSearchResultAdapter;
import com.ll.yunjian.ui.model.CompareResult;

import java.text.SimpleDateFormat;
import java.util.List;

public class BindingUtil {
    /**
     * SimpleDateFormat keeps mutable state, so this one shared instance is only used inside the
     * synchronized block in setDate.
     */
    private static final SimpleDateFormat REGISTER_DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 设置图片显示
     *
     * @param view      image view
     * @param imagePath 图片路径
     */
    public static void setImagePath(ImageView view, String imagePath) {
        Glide.with(view.getContext())
                .load(imagePath)
                .into(view);
    }

    /**
     * 设置识别结果列表
     *
     * @param recyclerView         recycler view
     * @param faceSearchResultList 识别结果列表
     */
    public static void setCompareResultList(RecyclerView recyclerView, List<CompareResult> faceSearchResultList) {
        Context context = recyclerView.getContext();
        // A new adapter, layout manager and animator are built on every call, so each binding
        // replaces the previous list rather than updating it.
        recyclerView.setAdapter(new FaceSearchResultAdapter(faceSearchResultList, context));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Columns are the screen width divided by the item width, which is the image size plus
        // padding on both sides, truncated; e.g. 1080px with 200px images and 20px padding gives
        // 1080 / 240 = 4.
        int spanCount = (int) (dm.widthPixels
                / (context.getResources().getDimensionPixelSize(R.dimen.item_image_size) + context.getResources().getDimensionPixelSize(R.dimen.item_head_image_padding) * 2));
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 设置人员注册日期
     *
     * @param view 日期文字view
     * @param ts   人员注册的时间戳
     */
    public static void setDate(TextView view, long ts) {
        synchronized (REGISTER_DATE_FORMAT) {
            // format(Object) accepts the long timestamp in milliseconds and renders it in the
            // default time zone.
            view.setText(REGISTER_DATE_FORMAT.format(ts));
        }
    }
}
