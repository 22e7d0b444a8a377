/*
 * Checks how a failed sign-in is handled. Each code gets its own toast, followed by a
 * retry-or-exit dialog. A real-name failure either demands real-name verification or, with forcing
 * off, skips login.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.huawei.hms.support.account.AccountAuthManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInRulesTest extends GameTest {
    @Test
    public void failedSignInToastsThenAsksToRetryOrExit() {
        // 2005, 2012 and 1 each toast their own text and show the retry dialog. The positive
        // button opens the sign-in screen again; the negative one reports fail and exits.
        answer(AccountAuthManager.signInScreenFailure(2005));
        assertEquals("登录失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals("登录失败，是否重试？", dialogText());
        click(DialogInterface.BUTTON_POSITIVE);
        answer(AccountAuthManager.signInScreenFailure(2012));
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        click(DialogInterface.BUTTON_POSITIVE);
        answer(AccountAuthManager.signInScreenFailure(1));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("fail", last("/c/loginStatus").getString("status", ""));
        assertTrue(exited());
    }

    @Test
    public void realNameFailureAsksForRealNameWhenRequiredElseSkips() throws Exception {
        List<Object> realName = hear("eventOnCheckRealNameResult");
        // With the default config, 7021 shows the real-name dialog and sends no login status.
        // Declining reports realNameStatus fail and exits.
        answer(AccountAuthManager.signInScreenFailure(7021));
        assertEquals("实名认证失败，请点击确定后进行实名认证,成功实名后才能进入游戏", dialogText());
        assertNull(last("/c/loginStatus"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[{\"realNameStatus\":\"fail\"}]", realName.toString());
        assertTrue(exited());

        // With the real-name check and forced login both off, the same code shows nothing and
        // reports skip. The shadows are reset so a dialog or toast left from the first game cannot
        // pass the null checks.
        start(HuaweiModuleExample.config().set("s_sdk_huawei_force_check_real_name", "0").set("i_sdk_force_login", 0));
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        answer(AccountAuthManager.signInScreenFailure(7021));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("skip", last("/c/loginStatus").getString("status", ""));
    }
}
