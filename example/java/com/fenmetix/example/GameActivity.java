package com.fenmetix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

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
import com.unity3d.player.UnityPlayer;

import java.util.Map;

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
        BusProvider.getInstance().post(new CreateEvent(this));
    }

    /** One game call, as the game's scripts make it: init, login, pay, ... or a plugin call. */
    public void call(String name, Map<String, String> params) {
        Object event;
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
        BusProvider.getInstance().post(new ActivityResultEvent(this, requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BusProvider.getInstance().post(
                new RequestPermissionsResultEvent(this, requestCode, permissions, grantResults));
    }
}
