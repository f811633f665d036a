/*
 * Checks the read tab, which loads article categories as tabs and each category's articles as
 * cards, using the data the server is seeded with from stubs/seed.json. One test closes the screen
 * before the categories arrive and expects no toast at all. The other tests check that the login
 * bar follows the login state and that TabContentFragment shows the text it was created with.
 */
package com.dordevan.jiale.urd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevan.jiale.urd.fragment.TabContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReadTabTest extends StandInTest {

    @Test
    public void categoriesBecomeTabsAndACardOpensItsArticle() throws Exception {
        MainActivity main = open(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("科技", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.read_top).getVisibility());

        ListView list = main.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View card = list.getAdapter().getView(1, null, list);
        assertEquals("冬季养生小常识", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("健康生活", ((TextView) card.findViewById(R.id.author_name)).getText().toString());
        // Clicking a card starts ArticleActivity with the article's id as an extra.
        card.findViewById(R.id.cv_content).performClick();
        assertEquals(102L, started(ArticleActivity.class).getLongExtra(ArticleActivity.currentArticleId, 0));

        // The screen locks its clicks after it starts another screen, so it is resumed before the
        // login bar is tapped.
        returnTo(main);
        click(main, R.id.login_btn_read);
        started(LoginActivity.class);
    }

    @Test
    public void categoriesArrivingAfterTheScreenClosedShowNoError() throws Exception {
        Robolectric.buildActivity(MainActivity.class).create().start().destroy();
        // Real time passes so the category request can finish after destroy. The looper then runs
        // the late callback.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBarIsHiddenWhenLoggedIn() throws Exception {
        MainActivity main = newUser();
        assertEquals(View.GONE, main.findViewById(R.id.read_top).getVisibility());
    }

    @Test
    public void tabContentFragmentShowsItsContent() {
        MainActivity main = open(MainActivity.class);
        TabContentFragment content = TabContentFragment.newInstance("内容");
        // commitNow builds the fragment's view at once, so it can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, content).commitNow();
        assertEquals("内容", ((TextView) content.getView().findViewById(R.id.tv_content)).getText().toString());
    }
}
