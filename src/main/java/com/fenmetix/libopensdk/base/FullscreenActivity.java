/*
 * Sets the window to fullscreen right after the base activity's onCreate, so the page covers the
 * game with the system bars hidden.
 */
package com.fenmetix.libopensdk.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK activity drawn immersive fullscreen over the game: no status or navigation bar.
 */
public class FullscreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullscreen(getWindow());
	}

	private void fullscreen(Window window) {
		// layoutInDisplayCutoutMode exists only from API 28.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
			window.setAttributes(attributes);
		}
		// With IMMERSIVE_STICKY, a swipe shows the bars only briefly before they hide again. The
		// LAYOUT flags lay out the content as if the bars were gone, so it does not jump when they
		// appear.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
