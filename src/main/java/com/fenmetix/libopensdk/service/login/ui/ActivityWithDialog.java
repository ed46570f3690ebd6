/*
 * Activity base that shows a top-aligned loading dialog during login, with a button to switch
 * account. onCreate builds the dialog once and keeps its hint text, switch button and progress
 * image in fields. So showLoginDialog and dismissLoginDialog only work after onCreate has run. On
 * destroy the activity announces itself on the shared bus and cancels the dialog if it is still
 * up.
 */
package com.fenmetix.libopensdk.service.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetix.libopensdk.base.FullscreenActivity;
import com.fenmetix.libopensdk.base.R;
import com.fenmetix.libopensdk.bus.BusProvider;
import com.fenmetix.libopensdk.event.LoginActivityDestroyEvent;
import com.fenmetix.libopensdk.isdk.ISwitchAccountListener;

public class ActivityWithDialog extends FullscreenActivity {

  private AlertDialog mDialog;
  private TextView loginHint;
  private TextView switchBtnText;
  private ImageView progressView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    createDialog(this);
  }

  /**
   * The dialog cannot be cancelled by back or by an outside touch. It closes only through the
   * switch button, dismissLoginDialog or onDestroy.
   */
  private void createDialog(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater inflater = activity.getLayoutInflater();
    View layout = inflater.inflate(R.layout.opensdk_login_loading_dialog,
        activity.findViewById(R.id.toast_layout));
    builder.setView(layout);
    loginHint = layout.findViewById(R.id.dialog_login_hint);
    switchBtnText = layout.findViewById(R.id.switch_account);
    progressView = layout.findViewById(R.id.progress);
    mDialog = builder.create();
    Window window = mDialog.getWindow();
    window.setGravity(Gravity.TOP);
    window.setBackgroundDrawableResource(android.R.color.transparent);//设置透明的背景
    window.setDimAmount(0);//去掉蒙层
    mDialog.setCanceledOnTouchOutside(false);
    mDialog.setCancelable(false);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  protected void showLoginDialog(String loginTask, ISwitchAccountListener listener) {
    // The listener is set again on every call, so the switch button answers to the listener from
    // the most recent call.
    switchBtnText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDialog.dismiss();
        listener.onSwitch();
      }
    });
    // loginTask fills the placeholder in the hint string resource.
    String text = getString(R.string.opensdk_login_loading_hint, loginTask);
    loginHint.setText(text);
    // The linear interpolator keeps the progress animation at an even speed rather than easing in
    // and out.
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
    LinearInterpolator lin = new LinearInterpolator();
    animation.setInterpolator(lin);
    progressView.startAnimation(animation);
    if (null != mDialog) {
      mDialog.show();
    }
  }

  public void dismissLoginDialog() {
    if (null != mDialog && mDialog.isShowing()) {
      mDialog.dismiss();
    }
  }

  @Override
  protected void onDestroy() {
    // Bus listeners learn that the login screen is gone, and a dialog still showing is cancelled
    // so it does not outlive its activity.
    LoginActivityDestroyEvent loginActivityDestroyEvent = new LoginActivityDestroyEvent();
    BusProvider.getInstance().post(loginActivityDestroyEvent);
    if (null != mDialog && mDialog.isShowing()) {
      mDialog.cancel();
    }

    super.onDestroy();
  }
}
