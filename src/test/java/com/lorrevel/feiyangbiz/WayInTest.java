/*
 * Covers the app's way in from SplashActivity: the agreement dialog on first launch, refusing it,
 * leaving the splash early, logging in by SMS code or password, and how a later launch routes by
 * the saved login. Each test starts its own AppHost and closes it afterwards. The helper resume
 * chains accepting the agreement, a password login and a new splash launch, returning the screen
 * the splash opened. The three resume tests differ only in the account and whether Steps.activated
 * runs first.
 */
package com.lorrevel.feiyangbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.lorrevel.feiyangbiz.ui.LoginActivity;
import com.lorrevel.feiyangbiz.ui.LoginMsgActivity;
import com.lorrevel.feiyangbiz.ui.store.StoreActivateRuleActivity;
import com.lorrevel.feiyangbiz.ui.store.TellerCenterActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

/**
 * The way in, from the launcher's SplashActivity against the backend stand-in, as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {

    AppHost host;

    @Before
    public void startHost() {
        host = AppHost.start();
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void firstLaunchAsksForTheAgreementOnce() {
        host.launch(SplashActivity.class);
        // A first launch shows the agreement dialog; its agreement link opens the rule screen
        // titled with the agreement's name, and finishing that screen and settling brings the
        // dialog back.
        assertTrue(host.texts().toString(), host.texts().contains("同意"));
        Steps.click(host, R.id.tv_agreement_userAgreement_dialog);
        Steps.on(host, StoreActivateRuleActivity.class);
        assertEquals("小铺助手用户协议及隐私政策", host.current().getIntent().getStringExtra("title"));
        host.current().finish();
        host.settle();

        // Accepting asks for fine location first; granting it leads to the SMS login screen.
        Steps.click(host, R.id.tv_sure_userAgreement_dialog);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);
        host.answerPermissions(true);
        Steps.on(host, LoginMsgActivity.class);

        // A second launch goes straight to login with no dialog, so the agreement is asked only
        // once.
        host.launch(SplashActivity.class);
        Steps.on(host, LoginMsgActivity.class);
        assertNull(host.dialog());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        Steps.acceptAgreement(host);
        Steps.on(host, LoginMsgActivity.class);
        // A separate splash is built outside the host, left with back, then paused, stopped and
        // destroyed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Advancing the main looper 3 seconds runs any delayed post the splash left; no activity
        // may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        host.launch(SplashActivity.class);
        // The current SecurityManager is kept so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous class record the exit status; -1 means
        // System.exit was never called.
        int[] exit = {-1};
        // checkExit records the status and throws, so System.exit cannot end the test JVM;
        // checkPermission allows everything else, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            host.dialog().findViewById(R.id.tv_refuse_userAgreement_dialog).performClick();
        } catch (SecurityException expected) {
            // the app called System.exit
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing exits with status 0.
        assertEquals(0, exit[0]);
        // The isfer flag in the is preferences is absent or still true, as getBoolean returns the
        // default true when it is absent.
        assertTrue(host.current().getSharedPreferences("is", 0).getBoolean("isfer", true));
    }

    @Test
    public void smsLoginWithTheLoggedCodeShowsTheStores() {
        Steps.acceptAgreement(host);
        Steps.click(host, R.id.img_agree_loginMsgAt);
        Steps.click(host, R.id.login_txtView_loginCode);
        // Logging in with no phone typed is refused with the enter-phone toast.
        assertEquals("请输入手机号码", Steps.toast());

        Steps.type(host, R.id.username_edit_loginCode, Steps.OWNER);
        Steps.click(host, R.id.getCode_tv_loginCode);
        // The backend records the code it sent, so the test can read the real one.
        String code = host.backend.smsCode(Steps.OWNER);
        assertNotNull(code);
        // Always types a six-digit code different from the real one, choosing 222222 only when the
        // real code is 111111.
        Steps.type(host, R.id.code_edit_loginCode, code.equals("111111") ? "222222" : "111111");
        Steps.click(host, R.id.login_txtView_loginCode);
        assertEquals("验证码错误", Steps.toast());
        Steps.on(host, LoginMsgActivity.class);

        // The real code logs in and shows the store list with the owner's store.
        Steps.type(host, R.id.code_edit_loginCode, code);
        Steps.click(host, R.id.login_txtView_loginCode);
        assertEquals("登录成功", Steps.toast());
        Steps.on(host, MyStoreActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("飞羊生活馆"));
    }

    @Test
    public void passwordLoginShowsTheStoresAndRefusesAWrongPassword() {
        Steps.acceptAgreement(host);
        // A wrong password keeps the login screen with the error toast; retyping only the password
        // succeeds.
        Steps.loginWithPassword(host, Steps.OWNER, "wrong");
        Steps.on(host, LoginActivity.class);
        assertEquals("手机号或密码错误", Steps.toast());

        Steps.type(host, R.id.password_edit_login, "abc123");
        Steps.click(host, R.id.login_txtView_login);
        Steps.on(host, MyStoreActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("飞羊文创小馆"));
    }

    /** Logs in, then starts the app again: the splash routes by the saved login. */
    Activity resume(String phone, String password) {
        // After login, launching the splash again starts from the saved login, and the returned
        // activity is where it routed.
        Steps.acceptAgreement(host);
        Steps.loginWithPassword(host, phone, password);
        return host.launch(SplashActivity.class);
    }

    @Test
    public void aSavedOwnerLoginResumesIntoTheFirstOpenStore() {
        Steps.activated(host, 101, 1);
        Activity main = resume(Steps.OWNER, "abc123");
        // Store 101 opens in the main screen, named in its intent and saved as storeId in the user
        // preferences.
        assertEquals(MainActivity_.class, main.getClass());
        assertEquals("飞羊生活馆", main.getIntent().getStringExtra("name"));
        assertEquals("101", main.getSharedPreferences("user", 0).getString("storeId", ""));
    }

    @Test
    public void aSavedClerkLoginResumesIntoTheTellerCenter() {
        Steps.activated(host, 101, 1);
        // A clerk login with store 101 activated resumes in the teller center instead of the main
        // screen.
        assertEquals(TellerCenterActivity.class, resume(Steps.CLERK, "clerk123").getClass());
    }

    @Test
    public void aSavedLoginWithoutAnOpenStoreResumesIntoTheStoreList() {
        // An owner whose stores include none open resumes in the store list.
        assertEquals(MyStoreActivity.class, resume(Steps.OWNER_NO_OPEN_STORE, "abc123").getClass());
    }
}
