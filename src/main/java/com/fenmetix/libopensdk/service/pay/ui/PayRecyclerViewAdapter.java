/*
 * RecyclerView adapter for the pay method grid. When the UI entry list is non-empty, it alone sets
 * the item count and each cell's icon and label. Otherwise the plain pay type list is used, with
 * icons only. Each view holder gets the shared click callback, and its bound position travels back
 * through it.
 */
package com.fenmetix.libopensdk.service.pay.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.model.PayTypeInfo;
import com.fenmetix.libopensdk.model.PayUITypeInfo;
import com.fenmetix.libopensdk.util.ResourceUtil;

import java.util.List;

public class PayRecyclerViewAdapter extends RecyclerView.Adapter<PayViewHolder> {

    private List<PayTypeInfo> mData;
    private List<PayUITypeInfo> mDataUI;

    private Callback callback;

    private Activity context;

    public PayRecyclerViewAdapter(Activity context,List<PayTypeInfo> data, List<PayUITypeInfo> dataUI, Callback callback) {
        this.mData = data;
        this.mDataUI = dataUI;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null or empty UI list falls back to mData. The same rule decides which list a click
        // position refers to in PayActivity.
        if (mDataUI != null && mDataUI.size() > 0) {
            return mDataUI.size();
        }
        return mData.size();
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //open custom pay sdk ui
        String layoutIdName = ResourceUtil.getLayoutIdentifier(context,"opensdk_pay_item_custom")==0 ? "opensdk_pay_item" :  "opensdk_pay_item_custom";
        // An item layout named opensdk_pay_item_custom in the host app overrides the default one.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutIdentifier(context,layoutIdName), parent, false);
        return new PayViewHolder(context,itemView, callback);
    }

    @Override
    public void onBindViewHolder(PayViewHolder holder, int position) {
        if (mDataUI != null && mDataUI.size() > 0) {
            PayUITypeInfo payUITypeInfo = mDataUI.get(position);
            holder.setPayTypeIcon(payUITypeInfo.getIcon());
            holder.setPayTypeName(payUITypeInfo.getPayText());
            //用于区分哪一个被点击了
            holder.setIndex(position);
        } else {
            holder.setPayTypeIcon(mData.get(position).getIcon());
            // Plain pay types carry no text, so the label is cleared rather than left over from a
            // recycled cell.
            holder.setPayTypeName("");
            //用于区分哪一个被点击了
            holder.setIndex(position);
        }

    }

    public interface Callback{
        public void onClick(int position);
    }
}
