/*
 * Holds one sign-in option row and fills its name text, text colour, icon and row background from
 * a SignInInfo. It forwards taps to the adapter's Callback. setIndex stores the row position as
 * the name view's tag, and the click listener reads it back, so setIndex must run before the row
 * is tapped.
 */
package com.fenmetix.opensdk.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmetix.libopensdk.model.SignInInfo;
import com.fenmetix.libopensdk.util.AndroidUtil;
import com.fenmetix.opensdk.otherlogin.R;

public class OtherLoginViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final ImageView iconView;

    public OtherLoginViewHolder(Activity context, View itemView, final OtherLoginRecyclerViewAdapter.Callback listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        iconView = itemView.findViewById(AndroidUtil.getIdentifier(context, "icon"));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to Integer and unboxed to int, so it must hold a position stored
                // by setIndex.
                listener.onClick((Integer) nameView.getTag());
            }
        });
    }

    public void setInfo(SignInInfo otherLogin) {
        nameView.setText(otherLogin.getName());
        // Text colour, icon and background are resource ids resolved against the view's context,
        // so each must name an existing resource.
        nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), otherLogin.getTextColor()));
        Drawable icon = ContextCompat.getDrawable(nameView.getContext(), otherLogin.getIcon());
        Drawable background = ContextCompat.getDrawable(nameView.getContext(), otherLogin.getBackground());
        iconView.setImageDrawable(icon);
        // The background is set on the whole row, not only on the name view.
        itemView.setBackground(background);
    }

    public void setIndex(int index) {
        nameView.setTag(index);
    }
}
