package com.android.superdrive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView Load More Adapter
 *
 * @param <T> List Entity
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    protected List<T> mDataList;
    private LoadMoreViewHolder loadMoreViewHolder;

    /**
     * Drops the saved footer holder when RecyclerView recycles it.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof LoadMoreViewHolder) {
            loadMoreViewHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * init data
     *
     * @param list data
     */
    public void setDataList(List<T> list) {
        // Keeps the caller's list by reference. Nothing here notifies the RecyclerView.
        mDataList = list;
    }

    /**
     * return data
     *
     * @return data
     */
    public List<T> getmDataList() {
        // Returns the same list the adapter reads from, not a copy.
        return mDataList;
    }

    /**
     * Add data to the data list
     *
     * @param list data
     */
    public void addDataList(List<T> list) {
        // Does nothing until setDataList has supplied a list. It appends into the caller's list.
        if (mDataList != null) {
            mDataList.addAll(list);
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
