/*
 * Hosts the real-name verification screen. It sets its layout and switches the window to immersive
 * full screen. On first creation only, it adds a RealNameFragment to the realname_fragment
 * container and passes along the force_real_name intent extra. Fragments report themselves through
 * setCurrentFragment to keep the fragment field current. The back key is swallowed, and the
 * lifecycle callbacks only log.
 */
package com.fenmetix.opensdk.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmetix.libopensdk.isdk.BackHandledInterface;
import com.fenmetix.libopensdk.util.AndroidUtil;
import com.fenmetix.libopensdk.util.LogUtil;

/**
 * Description:实名认证Activity
 */
public class RealNameActivity extends FragmentActivity implements BackHandledInterface {
    /**
     * Set to the fragment added in onCreate or to the one reported through setCurrentFragment. It
     * stays null after a recreation until a fragment reports itself.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("RealNameActivity: onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AndroidUtil.getLayoutIdentifier(this, "realname_activity"));
        LogUtil.d("RealNameActivity: 设置布局realname_activity");

        // Runs before the saved-state check, so the full-screen flags are applied again on every
        // recreation.
        fullscreen(this.getWindow());

        // The container id is looked up by resource name at runtime rather than through a
        // generated R.id field.
        int containerId = AndroidUtil.getIdentifier(this, "realname_fragment");
        LogUtil.d("RealNameActivity: 获取到fragment容器ID = " + containerId);
        
        FragmentManager fm = getSupportFragmentManager();
        // Recreated (after a rotation, say), the activity gets its page back from the manager.
        if (savedInstanceState != null) {
            return;
        }
        Fragment realNameFragment = createFragment();
        this.fragment = realNameFragment;
        LogUtil.d("RealNameActivity: 创建了RealNameFragment");
        
        FragmentTransaction ft = fm.beginTransaction();
        // Tagged with the class's simple name, so the fragment can be found again by tag.
        ft.add(containerId, realNameFragment, realNameFragment.getClass().getSimpleName());
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, not
        // before onCreate returns.
        ft.commit();
        LogUtil.d("RealNameActivity: 已提交Fragment事务");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d("RealNameActivity: onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("RealNameActivity: onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("RealNameActivity: onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("RealNameActivity: onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("RealNameActivity: onDestroy");
    }

    /**
     * super.onBackPressed is not called, so back neither finishes the activity nor pops the
     * fragment back stack.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回按钮
        LogUtil.d("RealNameActivity: onBackPressed - 已禁用返回键");
    }

    private Fragment createFragment() {
        LogUtil.d("RealNameActivity: createFragment");
        // The bundle stays empty when there is no intent or no force_real_name extra, so the
        // fragment then finds no FORCE key.
        Bundle bundle = new Bundle();

        if (getIntent() != null) {
            // 若是FORCE强制参数，直接设置FORCE参数
            if (getIntent().hasExtra("force_real_name")) {
                // getStringExtra yields null if the extra was stored under this key with a
                // non-String type.
                String force = getIntent().getStringExtra("force_real_name");
                LogUtil.d("RealNameActivity: 传入FORCE参数 = " + force);
                bundle.putString(RealNameFragment.FORCE, force);
            } else {
                LogUtil.d("RealNameActivity: 无FORCE参数");
            }
        }

        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(bundle);
        LogUtil.d("RealNameActivity: 已设置RealNameFragment参数");
        return fragment;
    }

    @Override
    public void setCurrentFragment(Fragment fragment) {
        // fragment must not be null, since its class name is logged before it is stored.
        LogUtil.d("RealNameActivity: setCurrentFragment = " + fragment.getClass().getSimpleName());
        this.fragment = fragment;
    }

    private void fullscreen(Window window) {
        // Cutout mode exists only from API 28, so older versions skip straight to the system UI
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            window.setAttributes(attributes);
        }
        // Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY
        // lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
