/*
 * Hosts the example game's screen and turns the game's named calls into SDK work. onCreate shows a
 * placeholder text view, sets itself as UnityPlayer.currentActivity, initialises DataManager and
 * the plugin bus, then posts a CreateEvent, in that order. call first offers the name to helper,
 * which handles a fixed set of names on the spot. Helper results reach the game only through
 * answer, as messages to the Unity object GameHelpers. Any other name becomes an event on the bus.
 * Every lifecycle callback posts a matching event, so plugins follow the activity without holding
 * it themselves.
 */
package com.fenmetix.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetix.library.tencentshare.util.BitmapUtil;
import com.fenmetix.libsupersdk.bus.BusProvider;
import com.fenmetix.libsupersdk.event.ActivityResultEvent;
import com.fenmetix.libsupersdk.event.CreateEvent;
import com.fenmetix.libsupersdk.event.DestroyEvent;
import com.fenmetix.libsupersdk.event.EnterPlatformEvent;
import com.fenmetix.libsupersdk.event.ExtendEvent;
import com.fenmetix.libsupersdk.event.InitEvent;
import com.fenmetix.libsupersdk.event.LoginEvent;
import com.fenmetix.libsupersdk.event.PauseEvent;
import com.fenmetix.libsupersdk.event.PayEvent;
import com.fenmetix.libsupersdk.event.PluginEvent;
import com.fenmetix.libsupersdk.event.RequestPermissionsResultEvent;
import com.fenmetix.libsupersdk.event.RestartEvent;
import com.fenmetix.libsupersdk.event.ResumeEvent;
import com.fenmetix.libsupersdk.event.StartEvent;
import com.fenmetix.libsupersdk.event.StopEvent;
import com.fenmetix.libsupersdk.event.SubmitDataEvent;
import com.fenmetix.libsupersdk.event.SwitchAccountEvent;
import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.supersdk.util.AssetsUtil;
import com.fenmetix.supersdk.utils.NotchScreenUtil;
import com.fenmetix.supersdk.webui.share.OkHttpUtil;
import com.fenmetix.supersdk.webui.share.RequestPictureCallBack;
import com.fenmetix.supersdk.webutil.SoftKeyboardListener;
import com.fenmetix.supersdk.webutil.WebViewUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The example game's Activity (the host's part, as a Unity player activity would be): it creates
 * the plugins, forwards its lifecycle as events and posts the game's calls.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Example Game");
        view.setGravity(Gravity.CENTER);
        setContentView(view);
        UnityPlayer.currentActivity = this;
        DataManager.getInstance().init(this);
        BusProvider.initPlugin(getApplication());
        // CreateEvent is the first event this activity posts; every game call and later lifecycle
        // event follows it.
        BusProvider.getInstance().post(new CreateEvent(this));
    }

    /**
     * One game call, as the game's scripts make it: init, login, pay, ..., a helper (notchData,
     * splash, webViewSize, webUrl, watchKeyboard, sharePicture) or a plugin call.
     */
    public void call(String name, Map<String, String> params) {
        // Helper names end here and never reach the bus; helper returns false for any other name.
        if (helper(name, params)) {
            return;
        }
        Object event;
        // Only pay, submit and extend pass params on; init, login, switchAccount and userCenter
        // drop them. An unlisted name such as "share" becomes a PluginEvent carrying that name,
        // the params and this activity.
        switch (name) {
            case "init": event = new InitEvent(this); break;
            case "login": event = new LoginEvent(this); break;
            case "switchAccount": event = new SwitchAccountEvent(this); break;
            case "userCenter": event = new EnterPlatformEvent(this); break;
            case "pay": event = new PayEvent(this, params); break;
            case "submit": event = new SubmitDataEvent(this, params); break;
            case "extend": event = new ExtendEvent(this, params); break;
            default: event = new PluginEvent(name, params, this);
        }
        BusProvider.getInstance().post(event);
    }

    /** The SDK helpers the game's scripts call directly; their answers reach the game as messages. */
    private boolean helper(String name, Map<String, String> params) {
        switch (name) {
            case "notchData":
                // orientation must be an integer string, since parseInt throws on a missing or
                // non-numeric value. The notch data is answered later from the callback.
                NotchScreenUtil.getNotchData(this, Integer.parseInt(params.get("orientation")),
                        data -> answer("notchData", data));
                return true;
            case "splash":
                // With no splash in the assets nothing is shown and no answer is sent, yet the
                // name still counts as handled.
                if (AssetsUtil.hasSplash(this)) {
                    AssetsUtil.fullScreen(this);
                    Stack<ImageView> images = AssetsUtil.getImagesFromAssets(this);
                    // pop removes the top image, and the answer counts it back in. For example, a
                    // stack of 3 leaves 2 after pop and reports "3".
                    ImageView first = images.pop();
                    first.setVisibility(View.VISIBLE);
                    addContentView(first, first.getLayoutParams());
                    answer("splash", String.valueOf(images.size() + 1));
                }
                return true;
            case "webViewSize":
                // The returned pair is sent joined by a comma; for example, 720 and 1280 become
                // "720,1280".
                kotlin.Pair<Integer, Integer> size = WebViewUtil.Companion.setWebViewSize(params.get("size"), this);
                answer("webViewSize", size.getFirst() + "," + size.getSecond());
                return true;
            case "webUrl":
                // The params are copied so that removing "url" leaves the caller's map untouched.
                // The remaining entries go to dealWithUrl as its second argument, and a missing
                // url is passed as null.
                Map<String, String> data = new HashMap<>(params);
                answer("webUrl", WebViewUtil.Companion.dealWithUrl(data.remove("url"), data));
                return true;
            case "watchKeyboard":
                // Each later show or hide sends its own message, with the heights as
                // "root,keyboard".
                SoftKeyboardListener.Companion.setListener(this, new SoftKeyboardListener.OnSoftKeyboardChangeListener() {
                    @Override
                    public void keyboardShow(int rootHeight, int keyboardHeight) {
                        answer("keyboardShow", rootHeight + "," + keyboardHeight);
                    }

                    @Override
                    public void keyboardHide(int rootHeight, int keyboardHeight) {
                        answer("keyboardHide", rootHeight + "," + keyboardHeight);
                    }
                });
                return true;
            case "sharePicture":
                // Returns true at once; the answer comes later from the download callback.
                sharePicture(params.get("url"));
                return true;
            default:
                return false;
        }
    }

    /** Downloads a picture, saves it for sharing and reads the saved file back. */
    private void sharePicture(String url) {
        OkHttpUtil.INSTANCE.getPicture(this, url, new RequestPictureCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is encoded as PNG in memory. PNG is lossless, so the quality of 100
                // has no effect.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                String path = WebViewUtil.Companion.writeFile(GameActivity.this, new ByteArrayInputStream(png.toByteArray()));
                // The saved file is read back to check it and learn its size. A missing file gives
                // null and an empty data string.
                Bitmap saved = WebViewUtil.Companion.fileExist(path) ? BitmapUtil.Companion.createBitmap(path) : null;
                // A success reads like "<path> 640x480".
                answer("sharePicture", saved == null ? "" : path + " " + saved.getWidth() + "x" + saved.getHeight());
            }

            @Override
            public void onFailed() {
                // A failed download answers under its own action, with the url as data.
                answer("sharePictureFailed", url);
            }
        });
    }

    private static void answer(String action, String data) {
        // The action is both the Unity method name and a JSON field, next to "data". Map.of
        // rejects null values, so data must be non-null here.
        UnityPlayer.UnitySendMessage("GameHelpers", action, new JSONObject(Map.of("action", action, "data", data)).toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.getInstance().post(new StartEvent(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().post(new ResumeEvent(this));
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy are posted before super, so plugins see them while the activity
        // is still in its earlier state. Start, resume and restart are posted after super.
        BusProvider.getInstance().post(new PauseEvent(this));
        super.onPause();
    }

    @Override
    protected void onStop() {
        BusProvider.getInstance().post(new StopEvent(this));
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BusProvider.getInstance().post(new RestartEvent(this));
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().post(new DestroyEvent(this));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on after super, so plugins see every request code, including ones
        // this activity did not start itself.
        BusProvider.getInstance().post(new ActivityResultEvent(this, requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BusProvider.getInstance().post(
                new RequestPermissionsResultEvent(this, requestCode, permissions, grantResults));
    }
}
