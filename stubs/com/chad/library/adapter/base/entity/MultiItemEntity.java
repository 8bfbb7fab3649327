/* Replacement for BaseRecyclerViewAdapterHelper (not served): written from the app's callers. */
package com.chad.library.adapter.base.entity;

/** A data item that says which row layout it uses in a BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
