/*
 * Tests the inviter's screens after one invitee has signed up with the inviter's code and claimed
 * a reading reward. The helper builds that state: it switches to the inviter to read the code,
 * logs in a new phone to bind it, then posts the reward as the invitee. It also records the
 * invitee's nickname and ends logged in as the inviter. The tests cover the code, the figures,
 * copying to the clipboard, navigation, and the invitee's row in the records.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.utils.ACache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends StandInTest {

    /**
     * Set by the helper so it can switch back to the inviter after acting as the invitee.
     */
    private String inviterPhone;
    /**
     * Fetched from the server by the helper; the record row must show this nickname.
     */
    private String inviteeNickname;

    /** A new inviter, and a new user who binds its code and claims one reading reward (30 coins). */
    private String inviterWithOneInvitee() throws Exception {
        inviterPhone = newPhone();
        asUser(inviterPhone);
        String code = cachedUser().getInvitationCode();
        logIn(newPhone());
        InviteCodeActivity screen = open(InviteCodeActivity.class);
        type(screen, R.id.invite_code, code);
        click(screen, R.id.register_completed);
        started(MainActivity.class);
        // The invitee's id is read from the string cached under "user_id" after binding.
        long invitee = Long.parseLong(ACache.get(screen).getAsString("user_id"));
        inviteeNickname = RetrofitManager.getInstance().getUserService().get(invitee).toBlocking().first().getNickname();
        RetrofitManager.getInstance().getArticleService().rewardPost(101L, invitee).toBlocking().first();
        // Later screens open as the inviter.
        asUser(inviterPhone);
        return code;
    }

    @Test
    public void inviteScreenShowsTheCodeAndWhatInvitingEarned() throws Exception {
        String code = inviterWithOneInvitee();
        InviteMainActivity invite = open(InviteMainActivity.class);
        assertEquals("复制邀请码：" + code, text(invite, R.id.copy_invite_code));
        // Waits for one invitee, then expects a reward of "2" and coins of "3" on the screen.
        waitFor(() -> text(invite, R.id.invite_qty).equals("1"));
        assertEquals("2", text(invite, R.id.invite_reward));
        assertEquals("3", text(invite, R.id.invite_ucoin));
        assertTrue(text(invite, R.id.invite_rule).contains("邀请码"));

        click(invite, R.id.copy_invite_code);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the bare code, without the label text shown on the button.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        click(invite, R.id.invite_record);
        started(InviteRecordActivity.class);
        returnTo(invite);
        click(invite, R.id.back);
        // The back button returns to MainActivity with "id" set to 2.
        assertEquals(2, started(MainActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void recordsListTheInvitees() throws Exception {
        inviterWithOneInvitee();
        InviteRecordActivity records = open(InviteRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.card_list);
        // Exactly one row is expected, one per invitee.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(inviteeNickname, ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
        // The 200 fen reward appears through InviteRecordAdapter as "2.00元".
        assertEquals("2.00元", ((TextView) list.getChildAt(0).findViewById(R.id.present_amount)).getText().toString());
        // The time is expected as year-month-day and hour:minute:second, in the form 2000-01-02
        // 03:04:05.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.create_at)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
