/*
 * Holds a list of items and drives a RecyclerView from it. Subclasses supply createBinding to
 * create a binding per view type and bind to copy one item into a binding. The adapter wraps each
 * binding in a DataBoundViewHolder and flushes pending bindings right after binding. submitList
 * swaps the whole list and redraws every row.
 */
package com.ll.yunjian.di;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter presents list of generic data items as data bound ViewHolders.
 *
 * @param <DataType> The data item type
 * @param <V>        ViewDataBinding of the item view
 */
public abstract class BaseDataBoundAdapter<DataType, V extends ViewDataBinding> extends RecyclerView.Adapter<DataBoundViewHolder<V>> implements DataBoundAble<DataType> {

    /**
     * May be null when the no-argument constructor is used. getItemCount treats null as empty
     * until submitList supplies a list.
     */
    private List<DataType> items;

    public BaseDataBoundAdapter() {
    }

    public BaseDataBoundAdapter(List<DataType> data) {
        this.items = data;
    }

    @NonNull
    @Override
    public final DataBoundViewHolder<V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V binding = createBinding(parent, viewType);
        return new DataBoundViewHolder<>(binding);
    }

    @Override
    public final void onBindViewHolder(@NonNull DataBoundViewHolder<V> holder, int position) {
        // Reads the item at position; this assumes items is non-null whenever the count is
        // positive.
        bind(holder.binding, items.get(position));
        // Applies the bound values immediately, so the row shows the new item in this layout pass
        // instead of a later frame.
        holder.binding.executePendingBindings();
    }

    /**
     * @return items
     */
    public List<DataType> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView never asks to bind a row from it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void submitList(List<DataType> items) {
        // The list reference is stored as given, not copied. Changing it later without calling
        // submitList again leaves the displayed rows stale.
        this.items = items;
        // Invalidates every row rather than computing a diff, so even a single-item change rebinds
        // all visible rows.
        notifyDataSetChanged();
    }

    protected abstract void bind(V binding, DataType item);

    protected abstract V createBinding(ViewGroup parent, int viewType);
}
