/*
 * Checks the SMS-code login screen against the local HTTP server that StandInTest starts, using
 * the base class's open, type, click and waitFor helpers. Input checks that show a toast at once
 * are asserted straight after the click. Anything that needs a round trip to the server is awaited
 * by running the main looper. The first test registers a new phone, then logs the same phone in
 * again through logIn and checks that the cached user_id has not changed.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class LoginTest extends StandInTest {

    @Test
    public void registersThenLogsInBySmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        String phone = newPhone();
        type(login, R.id.phone, "12345");
        click(login, R.id.get_verify);
        // A malformed number is refused before any code is requested, so the toast is asserted
        // without waiting.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone, phone);
        click(login, R.id.get_verify);
        waitFor(() -> login.findViewById(R.id.txttime).getVisibility() == View.VISIBLE);
        // The countdown starts at 120 seconds and takes the place of the get-code button.
        assertEquals("120S", text(login, R.id.txttime));
        assertEquals(View.GONE, login.findViewById(R.id.get_verify).getVisibility());

        String code = server.lastCode(phone);
        // Picks a code that is sure to differ from the real one. The server's code is six random
        // digits, so 000000 can come up, and in that case 111111 is typed instead.
        type(login, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login);
        waitForToast("验证码错误");

        // The server removes a code only after it matches, so the correct code still logs in after
        // the wrong one.
        type(login, R.id.verify_code, code);
        click(login, R.id.login);
        // A phone the server has not seen is registered, and registering leads to the invite-code
        // screen.
        started(InviteCodeActivity.class);
        String userId = ACache.get(login).getAsString("user_id");

        Intent main = logIn(phone);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A second login with a known phone goes to the main screen with id 0, the read tab, under
        // the same user id.
        assertEquals(0, main.getIntExtra("id", -1));
        assertEquals(userId, ACache.get(login).getAsString("user_id"));
    }

    @Test
    public void twoQuickCodeRequestsRunOneCountdown() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, newPhone());
        click(login, R.id.get_verify);
        click(login, R.id.get_verify);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        Thread.sleep(5500);
        waitFor(() -> true);
        // The label's text doubles as the failure message. For example, 117S parses to 117. The
        // 113 floor leaves room for only a few one-second ticks after about 5.5 seconds of sleep.
        assertTrue(text(login, R.id.txttime), Integer.parseInt(text(login, R.id.txttime).replace("S", "")) >= 113);
    }

    @Test
    public void loginRefusesEmptyFieldsAndNoCodeAskedFor() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, newPhone());
        click(login, R.id.login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.verify_code, "123456");
        click(login, R.id.login);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        click(login, R.id.back);
        started(MainActivity.class);
    }

    @Test
    public void aFailedCallWithoutAnAnswerShowsANetworkMessage() {
        LoginActivity login = open(LoginActivity.class);
        HttpExceptionUtil.exceptionHandler(new IOException("connection refused"), login);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
