package com.fenmetix.libsupersdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.fenmetix.libsupersdk.util.LogUtil;
import com.fenmetix.libsupersdk.util.SDKUtil;

/**
 * Play-time heartbeat for anti-addiction: while a player is logged in, tells the server every
 * interval that the game is still played (SDKUtil.heart). A new startHeart replaces the previous
 * one; the beats stop when the player logs out.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!DataManager.getInstance().isLogin()) {
                LogUtil.d("SuperSDK", "heartbeat stopped: not logged in");
                return;
            }
            SDKUtil.heart();
            handler.postDelayed(this, interval);
        }
    };

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void startHeart(long intervalMs) {
        handler.removeCallbacks(beat);
        interval = intervalMs;
        handler.postDelayed(beat, interval);
    }
}
