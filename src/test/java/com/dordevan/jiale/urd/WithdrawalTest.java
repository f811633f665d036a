/*
 * Tests the withdrawal screen: adding and deleting an account, applying to withdraw part of the
 * balance, and the refusals. Each test starts from a new user whose coins are turned into a
 * balance on the server directly. It then opens the screen and waits until the screen shows that
 * balance. Amounts are typed in yuan, while the server and the cached user keep fen.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.request.UCoinExchangeRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WithdrawalTest extends StandInTest {

    /** The withdrawal screen of a new user whose 50 coins became a balance of 0.50 yuan. */
    private static WithdrawalMainActivity withdrawalWithHalfAYuan() throws Exception {
        ExchangeTest.userWithFiftyCoins();
        // The server's convert adds count × 100 / rate fen. At the rate of 100 coins to 1 yuan
        // that MeTest shows, 50 coins give 50 fen, displayed as 0.50.
        RetrofitManager.getInstance().getUserService().ucoinExchange(new UCoinExchangeRequest(cachedUser().getId(), 50)).toBlocking().first();
        WithdrawalMainActivity withdrawal = open(WithdrawalMainActivity.class);
        waitFor(() -> text(withdrawal, R.id.withdraw_balance).equals("0.50"));
        return withdrawal;
    }

    private static int rows(WithdrawalMainActivity withdrawal, int list) {
        ListView view = withdrawal.findViewById(list);
        // -1 means the list has no adapter yet, which keeps "not loaded" apart from a loaded empty
        // list.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    @Test
    public void addsAnAccountAndWithdrawsPartOfTheBalance() throws Exception {
        WithdrawalMainActivity withdrawal = withdrawalWithHalfAYuan();
        type(withdrawal, R.id.account_holder, "张三");
        type(withdrawal, R.id.account_number, "zhangsan@example.com");
        click(withdrawal, R.id.add_account);
        waitFor(() -> rows(withdrawal, R.id.account_list) == 1);
        ListView accounts = withdrawal.findViewById(R.id.account_list);
        // The only account is checked as soon as it is added.
        assertEquals(0, accounts.getCheckedItemPosition());
        assertEquals("支付宝  张三  zhangsan@example.com", accounts.getAdapter().getItem(0));

        type(withdrawal, R.id.withdraw_money, "0.3");
        click(withdrawal, R.id.apply_withdrawal);
        // 0.3 yuan is 30 fen. The new application counts as under way while it awaits audit.
        waitFor(() -> text(withdrawal, R.id.underway_num).equals("1"));
        // 50 − 30 = 20 fen are left, shown as 0.20 and stored as 20.
        assertEquals("0.20", text(withdrawal, R.id.withdraw_balance));
        assertEquals(20, (int) cachedUser().getBalance());
        click(withdrawal, R.id.underway_num);
        waitFor(() -> rows(withdrawal, R.id.record_list) == 1);
        String record = (String) ((ListView) withdrawal.findViewById(R.id.record_list)).getAdapter().getItem(0);
        // The record starts with the way, the amount and the status; the time that follows varies.
        assertTrue(record, record.startsWith("支付宝  0.30元  审核中  "));
        click(withdrawal, R.id.complete_num);
        // Nothing has completed yet, so the completed list is empty.
        waitFor(() -> rows(withdrawal, R.id.record_list) == 0);

        click(withdrawal, R.id.delete_account);
        waitFor(() -> rows(withdrawal, R.id.account_list) == 0);
        click(withdrawal, R.id.back);
        assertEquals(2, started(MainActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void refusesAnEmptyAmountTooMuchNoAccountOrAnEmptyHolder() throws Exception {
        WithdrawalMainActivity withdrawal = withdrawalWithHalfAYuan();
        // Each refusal is asserted right after its click, without running the looper.
        click(withdrawal, R.id.apply_withdrawal);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 0.51 yuan is 51 fen, 1 more than the balance.
        type(withdrawal, R.id.withdraw_money, "0.51");
        click(withdrawal, R.id.apply_withdrawal);
        assertEquals("超出可提现余额", ShadowToast.getTextOfLatestToast());
        // 0.5 is within the balance, but no account has been added yet.
        type(withdrawal, R.id.withdraw_money, "0.5");
        click(withdrawal, R.id.apply_withdrawal);
        assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());
        // An account number with no holder name is refused.
        type(withdrawal, R.id.account_number, "zhangsan@example.com");
        click(withdrawal, R.id.add_account);
        assertEquals("请填写姓名和账号", ShadowToast.getTextOfLatestToast());
        // None of the refused steps changed the balance.
        assertEquals("0.50", text(withdrawal, R.id.withdraw_balance));
    }
}
