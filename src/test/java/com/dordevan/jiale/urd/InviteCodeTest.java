/*
 * Tests binding an invitation code. A new phone's login leads to InviteCodeActivity. An empty code
 * is refused with a prompt. A valid code from another user adds 200 fen to that inviter's balance
 * and opens MainActivity with "id" 0. A second binding is refused, and skip still leads to
 * MainActivity. The second test checks that a logged-out user is sent to login and that a user's
 * own code is refused.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.UserResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InviteCodeTest extends StandInTest {

    @Test
    public void bindingAnInvitersCodeRewardsTheInviter() throws Exception {
        newUser();
        // The first user becomes the inviter; the test reads its balance before the binding.
        UserResult inviter = cachedUser();

        // The login of a second new phone is expected to lead to the invitation code screen.
        assertEquals(InviteCodeActivity.class.getName(), logIn(newPhone()).getComponent().getClassName());
        InviteCodeActivity screen = open(InviteCodeActivity.class);
        click(screen, R.id.register_completed);
        assertEquals("请填写邀请码，或直接点击跳过", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.invite_code, inviter.getInvitationCode());
        click(screen, R.id.register_completed);
        assertEquals(0, started(MainActivity.class).getIntExtra("id", -1));
        UserResult rewarded = RetrofitManager.getInstance().getUserService().get(inviter.getId()).toBlocking().first();
        // The reward is checked on the server copy of the inviter: 200 fen more than before.
        assertEquals(inviter.getBalance() + 200, (int) rewarded.getBalance());

        // Coming back to the screen lets the test try to bind again as the same invitee.
        returnTo(screen);
        click(screen, R.id.register_completed);
        waitForToast("已绑定过邀请码");
        click(screen, R.id.ignore);
        assertEquals(0, started(MainActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void ownCodeIsRefusedAndALoggedOutUserIsSentToLogin() throws Exception {
        // No user is set up, so confirming any code leads to the login screen.
        InviteCodeActivity loggedOut = open(InviteCodeActivity.class);
        type(loggedOut, R.id.invite_code, "ABCD");
        click(loggedOut, R.id.register_completed);
        started(LoginActivity.class);

        newUser();
        InviteCodeActivity screen = open(InviteCodeActivity.class);
        // The screen belongs to the user who owns this code, so the server refuses it.
        type(screen, R.id.invite_code, cachedUser().getInvitationCode());
        click(screen, R.id.register_completed);
        waitForToast("不能填写自己的邀请码");
    }
}
