/*
 * Keeps a row's binding so that onBindViewHolder can reach its typed views; the binding's root
 * view becomes the ViewHolder's itemView.
 */
package com.ll.yunjian.di;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a data bound row: keeps the row's binding.
 */
public class DataBoundViewHolder<V extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final V binding;

    public DataBoundViewHolder(V binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
