/*
 * Shows a list of SignInInfo entries in a RecyclerView, one row per entry. A list holding a single
 * entry uses the opensdk_other_login_one_item layout, and a longer list uses
 * opensdk_other_login_item for every row. Each created OtherLoginViewHolder receives the Callback,
 * and on bind it gets its position and entry. A tap then reports that position back through the
 * Callback.
 */
package com.fenmetix.opensdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.model.SignInInfo;
import com.fenmetix.libopensdk.util.AndroidUtil;

import java.util.List;

public class OtherLoginRecyclerViewAdapter extends RecyclerView.Adapter<OtherLoginViewHolder> {
    /**
     * Held by reference, not copied, so the caller's later changes to the list show only after the
     * adapter is notified.
     */
    private List<SignInInfo> mData;
    private static final int SINGLE_TYPE = 0;
    private static final int MULTIPLE_TYPE = 1;
    private Activity context;
    private Callback callback;

    public OtherLoginRecyclerViewAdapter(Activity context, List<SignInInfo> data, Callback callback) {
        this.mData = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on list size, not position: with exactly one entry every row is
        // SINGLE_TYPE, otherwise every row is MULTIPLE_TYPE.
        return mData.size() == 1 ? SINGLE_TYPE : MULTIPLE_TYPE;
    }

    @NonNull
    @Override
    public OtherLoginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == MULTIPLE_TYPE) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AndroidUtil.getLayoutIdentifier(context, "opensdk_other_login_item"), parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AndroidUtil.getLayoutIdentifier(context, "opensdk_other_login_one_item"), parent, false);
        }
        return new OtherLoginViewHolder(context, itemView, callback);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherLoginViewHolder holder, int position) {
        SignInInfo item = mData.get(position);
        // The position stored here is what the holder's click listener later reports.
        holder.setIndex(position);
        holder.setInfo(item);
    }

    /**
     * Receives the position of the tapped row, which indexes the same list given to the adapter.
     */
    public interface Callback {
        void onClick(int index);
    }

}
