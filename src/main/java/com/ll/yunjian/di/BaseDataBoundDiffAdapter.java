/*
 * A generic RecyclerView adapter that divides row work between subclasses and the base. A subclass
 * creates a binding for each view type and copies an item into it. The base wraps that binding in
 * a DataBoundViewHolder and makes its bindings run at once. ListAdapter's own submitList fulfils
 * DataBoundAble.
 */
package com.ll.yunjian.di;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

/**
 * Like BaseDataBoundAdapter, but submitList diffs the new list against the shown one (on a
 * background thread) and the changes reach the RecyclerView afterwards on the main thread.
 *
 * @param <T> The data item type
 * @param <V> ViewDataBinding of the item view
 */
public abstract class BaseDataBoundDiffAdapter<T, V extends ViewDataBinding> extends ListAdapter<T, DataBoundViewHolder<V>> implements DataBoundAble<T> {

    protected BaseDataBoundDiffAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public final DataBoundViewHolder<V> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // final, so subclasses can customise rows only through createBinding and bind.
        return new DataBoundViewHolder<>(createBinding(parent, viewType));
    }

    @Override
    public final void onBindViewHolder(@NonNull DataBoundViewHolder<V> holder, int position) {
        bind(holder.binding, getItem(position));
        // Runs pending bindings now rather than on the next frame, so a recycled row is never
        // drawn or measured with the previous item's values.
        holder.binding.executePendingBindings();
    }

    protected abstract void bind(V binding, T item);

    protected abstract V createBinding(ViewGroup parent, int viewType);
}
