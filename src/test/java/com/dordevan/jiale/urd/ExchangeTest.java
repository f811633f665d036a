/*
 * Tests the coin exchange screen. One coin is worth one fen, so 50 coins preview as "0.50元", and
 * exchanging 20 coins moves 20 fen into the balance. The second test checks that the preview stops
 * at the coin total, that a request above it is refused on confirm, and that cancelling leaves the
 * server's coin count unchanged.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;

import com.dordevan.jiale.urd.api.RetrofitManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends StandInTest {

    /** A new user with 50 coins from two reading rewards, refreshed into the cache by a tab switch. */
    static MainActivity userWithFiftyCoins() throws Exception {
        MainActivity main = newUser();
        long id = cachedUser().getId();
        RetrofitManager.getInstance().getArticleService().rewardPost(101L, id).toBlocking().first();
        RetrofitManager.getInstance().getArticleService().rewardPost(102L, id).toBlocking().first();
        click(main, R.id.rl_main_bottom_ranking);
        // Blocks until the cache shows the coins, so the exchange screen opens on 50.
        waitFor(() -> cachedUser().getUcoin() == 50);
        return main;
    }

    @Test
    public void exchangeMovesCoinsIntoTheBalance() throws Exception {
        userWithFiftyCoins();
        UCoinExchangeActivity exchange = open(UCoinExchangeActivity.class);
        assertEquals("50", text(exchange, R.id.ucoin_total));
        assertEquals("0.50元", text(exchange, R.id.ucoin_balance));
        type(exchange, R.id.ucoin_exchange, "20");
        assertEquals("0.20元", text(exchange, R.id.ucoin_balance));
        click(exchange, R.id.confirm);
        // Both confirm and cancel return to MainActivity with "id" set to 2.
        assertEquals(2, started(MainActivity.class).getIntExtra("id", -1));
        // 50 minus 20 leaves 30 coins, and the balance is 20 fen, the "0.20元" previewed.
        assertEquals(30, (int) cachedUser().getUcoin());
        assertEquals(20, (int) cachedUser().getBalance());
    }

    @Test
    public void previewCapsAtTheTotalAndConfirmRefusesMore() throws Exception {
        userWithFiftyCoins();
        UCoinExchangeActivity exchange = open(UCoinExchangeActivity.class);
        type(exchange, R.id.ucoin_exchange, "80");
        // Typing 80 previews the full 50 coins as "0.50元" and warns that the total is exceeded.
        assertEquals("0.50元", text(exchange, R.id.ucoin_balance));
        assertEquals("超出拥有的U币总数量", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion proves that confirm raises the warning again.
        ShadowToast.reset();
        click(exchange, R.id.confirm);
        assertEquals("超出拥有的U币总数量", ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.ucoin_exchange, "");
        // An empty field previews as zero.
        assertEquals("0.00元", text(exchange, R.id.ucoin_balance));

        click(exchange, R.id.cancel);
        assertEquals(2, started(MainActivity.class).getIntExtra("id", -1));
        // The server still holds 50 coins, so neither the refused confirm nor cancel exchanged
        // anything.
        assertEquals(50, (int) RetrofitManager.getInstance().getUserService().get(cachedUser().getId()).toBlocking().first().getUcoin());
    }
}
