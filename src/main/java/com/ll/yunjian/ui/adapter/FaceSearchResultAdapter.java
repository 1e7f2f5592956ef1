/*
 * RecyclerView adapter over a CompareResult list that it keeps by reference; each row shows the
 * person's name and the similarity to two decimals, and the holder caches both text views so
 * binding does no view lookups.
 */
package com.ll.yunjian.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.yunjian.R;
import com.ll.yunjian.ui.model.CompareResult;

import java.util.List;
import java.util.Locale;

/**
 * 识别结果列表：每项显示人员和相似度
 */
public class FaceSearchResultAdapter extends RecyclerView.Adapter<FaceSearchResultAdapter.CompareResultHolder> {
    private final List<CompareResult> compareResultList;
    private final LayoutInflater inflater;

    public FaceSearchResultAdapter(List<CompareResult> compareResultList, Context context) {
        this.compareResultList = compareResultList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CompareResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new CompareResultHolder(inflater.inflate(R.layout.item_compare_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompareResultHolder holder, int position) {
        CompareResult compareResult = compareResultList.get(position);
        holder.textViewName.setText(compareResult.getUserName());
        // Formatted with the device locale, so 0.8734 shows as 0.87, or 0,87 where the locale uses
        // a decimal comma.
        holder.textViewSimilar.setText(String.format(Locale.getDefault(), "%.2f", compareResult.getSimilar()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return compareResultList == null ? 0 : compareResultList.size();
    }

    static class CompareResultHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;
        final TextView textViewSimilar;

        CompareResultHolder(@NonNull View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.tv_item_name);
            textViewSimilar = itemView.findViewById(R.id.tv_item_similar);
        }
    }
}
