/*
 * Holds one pay method cell and reports its clicks. setIndex stores the position as the icon's tag
 * during binding. The click listener on the pay_item layout reads that tag back and passes it to
 * the adapter's callback.
 */
package com.fenmetix.libopensdk.service.pay.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.util.AndroidUtil;

public class PayViewHolder extends RecyclerView.ViewHolder {

    private final ImageView payIcon;
    private final TextView payName;

    public PayViewHolder(Activity context, View itemView, PayRecyclerViewAdapter.Callback callback) {
        super(itemView);
        payIcon = itemView.findViewById(AndroidUtil.getIdentifier(context, "pay_icon"));
        payName = itemView.findViewById(AndroidUtil.getIdentifier(context, "pay_name"));
        RelativeLayout payItemButton = itemView.findViewById(AndroidUtil.getIdentifier(context, "pay_item"));
        payItemButton.setOnClickListener(v -> {
            int pos = (int) payIcon.getTag();//获取点击item序号
            callback.onClick(pos);
        });
    }

    public void setIndex(int index) {
        payIcon.setTag(index);
    }
    /**
     * Takes a drawable resource id, resolved through the icon view's own context.
     */
    public void setPayTypeIcon(int icon) {
        payIcon.setImageDrawable(payIcon.getContext().getDrawable(icon));
    }

    public void setPayTypeName(String name) {
        payName.setText(name);
    }
}
