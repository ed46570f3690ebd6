/*
 * Base activity that passes its context through MultiLanguageUtils before attaching it, so
 * resources resolve against the returned context. It also shows custom toasts.
 */
package com.fenmetix.libopensdk.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.fenmetix.libopensdk.util.MultiLanguageUtils;
import com.fenmetix.libopensdk.util.ToastUtil;

public class BaseActivity extends FragmentActivity {

	protected void showToast(String msg){
		ToastUtil.showCustomToast(this, msg);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(MultiLanguageUtils.attachBaseContext(newBase));
	}
}
