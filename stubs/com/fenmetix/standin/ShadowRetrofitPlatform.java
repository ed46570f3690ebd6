// Stand-in for Retrofit's Android platform on the Robolectric host: on a device Retrofit hands
// its answers to the main thread, but on the host JVM it takes itself for plain Java and answers
// on its network threads; this gives it the main looper as its callback executor, as on Android.
package com.fenmetix.standin;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
