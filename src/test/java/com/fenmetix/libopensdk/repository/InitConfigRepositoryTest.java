package com.fenmetix.libopensdk.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenmetix.example.GameTestSupport;
import com.fenmetix.libopensdk.api.InitHandler;
import com.fenmetix.libopensdk.constant.ApiType;
import com.fenmetix.libopensdk.constant.UIPageType;
import com.fenmetix.libopensdk.model.PayTypeInfo;
import com.fenmetix.libopensdk.model.SignInInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The init config answer and the sign-in and pay types it gives under the manifest's switches. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigRepositoryTest {

    @Before
    public void newInstall() throws Exception {
        // the type lists of earlier tests' init configs and plugins live as long as the process
        GameTestSupport.newInstall();
    }

    @Test
    public void keepsTheConfiguredTypesThatTheManifestSwitchesOnInConfigOrder() throws Exception {
        InitConfig config = new InitHandler().handle(InitConfigRepositoryKt.getJson());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        InitConfigRepository.INSTANCE.setInitConfig(activity, config);

        List<UIPageType> signIns = new ArrayList<>();
        for (SignInInfo info : SignInRepository.INSTANCE.findAll()) {
            signIns.add(info.getPageId());
        }
        // Line, VK and HuaWei are not switched on in the manifest; AppleLogin etc. are unknown here
        assertEquals(List.of(UIPageType.FACEBOOK, UIPageType.GOOGLE, UIPageType.PLAY_GAMES,
                UIPageType.TWITTER, UIPageType.EMAIL_CODE, UIPageType.GUEST), signIns);

        List<ApiType> pays = new ArrayList<>();
        for (PayTypeInfo info : PayTypeInfoRepository.INSTANCE.findAll()) {
            pays.add(info.getApiId());
        }
        assertTrue(pays.containsAll(List.of(ApiType.GOOGLE_PAY, ApiType.MY_CARD, ApiType.PAY_PAL)));
        assertEquals(3, pays.size());
        assertTrue(InitConfigRepository.INSTANCE.getSuperLoginMode());
        assertEquals("true", InitConfigRepository.INSTANCE.isFirstLoginAutoGuest());
    }
}
