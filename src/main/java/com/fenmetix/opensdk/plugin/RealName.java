/*
 * Opens the real-name verification screen when a RealNameEvent arrives on the bus. The screen
 * starts from the event's context, which must be an Activity. In force mode it adds the
 * "force_real_name" extra as the string "true"; in optional mode it adds no extra.
 */
package com.fenmetix.opensdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.bus.Subscribe;
import com.fenmetix.libopensdk.event.RealNameEvent;
import com.fenmetix.libopensdk.util.LogUtil;
import com.fenmetix.opensdk.ui.RealNameActivity;

// RealName事件监听类
public class RealName {

    public RealName() {
        // 注册
        BusProvider.getInstance().register(this);
    }

    // 监听RealNameEvent事件
    @Subscribe
    public void open(RealNameEvent event) {
        LogUtil.d("RealName: 接收到RealNameEvent事件");

        // 通过event.getContext()得到调用者的Activity上下文
        Activity context = (Activity) event.getContext();

        LogUtil.d("RealName: 事件上下文Activity = " + context.getClass().getSimpleName());

        Intent intent = new Intent(context, RealNameActivity.class);

        if (event.force) {
            LogUtil.d("RealName: 强制实名认证模式");
            // The flag is stored as a string, not a boolean.
            intent.putExtra("force_real_name", "true");
        } else {
            LogUtil.d("RealName: 可选实名认证模式");
        }

        LogUtil.d("RealName: 即将启动RealNameActivity");
        context.startActivity(intent);            //打开Activity
        LogUtil.d("RealName: 已启动RealNameActivity");
    }
}
