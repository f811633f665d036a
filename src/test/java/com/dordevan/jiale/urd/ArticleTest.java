/*
 * Tests the article screen through the activities. The first test covers the title, author, read
 * count, the withdrawal ticker and the countdown that enables the claim button. The second checks
 * that a destroyed article stops updating its ticker and countdown. The third checks that a claim
 * while logged out leads to the login screen through a dialog. The fourth checks that a claim adds
 * the coins once and that a repeat claim is refused.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ArticleTest extends StandInTest {

    /**
     * Builds the intent that opens ArticleActivity on the given article id.
     */
    private static Intent articleIntent(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra(ArticleActivity.currentArticleId, id);
        return intent;
    }

    private static ArticleActivity openArticle(long id) {
        return open(ArticleActivity.class, articleIntent(id));
    }

    @Test
    public void articleShowsWithCountdownAndWithdrawalTicker() throws Exception {
        ArticleActivity article = openArticle(101L);
        waitFor(() -> text(article, R.id.article_title).length() > 0);
        assertEquals("每天阅读半小时，坚持一年会有什么变化", text(article, R.id.article_title));
        // The short title is expected to be the first nine characters of the full title followed
        // by "...".
        assertEquals("每天阅读半小时，坚...", text(article, R.id.txtOne));
        assertEquals("阅读周刊", text(article, R.id.author_name));
        assertTrue(Integer.parseInt(text(article, R.id.read_amount)) > 120);
        waitFor(() -> text(article, R.id.tips_front).endsWith("成功提现"));
        // The ticker's amount is expected to be digits with exactly two decimals, followed by 元.
        assertTrue(text(article, R.id.tips_behind).matches("\\d+\\.\\d\\d元"));
        // The claim button is checked only once the countdown reads "可领取".
        waitFor(() -> text(article, R.id.count_down).equals("可领取"));
        assertTrue(article.findViewById(R.id.receivePrize).isClickable());

        click(article, R.id.close_read);
        started(MainActivity.class);
    }

    @Test
    public void aClosedArticleStopsItsTickers() throws Exception {
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, articleIntent(101L)).setup();
        ArticleActivity article = controller.get();
        waitFor(() -> text(article, R.id.tips_front).endsWith("成功提现"));
        // Runs the lifecycle to destroy, then records the two texts that must stay frozen
        // afterwards.
        controller.pause().stop().destroy();
        String tip = text(article, R.id.tips_front);
        String countdown = text(article, R.id.count_down);
        // Re-reads both texts every 100 ms for six seconds; any change means a ticker still fired
        // after destroy.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            waitFor(() -> true);
            assertEquals(tip, text(article, R.id.tips_front));
            assertEquals(countdown, text(article, R.id.count_down));
        }
    }

    @Test
    public void loggedOutClaimOffersTheLoginScreen() throws Exception {
        // No user is set up, so the claim asks the user to log in.
        ArticleActivity article = openArticle(201L);
        click(article, R.id.receivePrize);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void claimAddsTheCoinsOnceAndASecondClaimIsRefused() throws Exception {
        // A user must exist and the countdown must finish before the claim is accepted.
        newUser();
        ArticleActivity article = openArticle(201L);
        waitFor(() -> text(article, R.id.count_down).equals("可领取"));
        click(article, R.id.receivePrize);
        waitFor(() -> text(article, R.id.count_down).equals("已领取"));
        TextView coins = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The dialog and the cached user both show the 25 coins from this one reward.
        assertEquals("25", coins.getText().toString());
        assertEquals(25, (int) cachedUser().getUcoin());

        click(article, R.id.receivePrize);
        waitForToast("已领取过这篇文章的奖励");
        // The refused second claim leaves the coin count at 25.
        assertEquals(25, (int) cachedUser().getUcoin());
    }
}
