/*
 * Builds the reading screen: a scrollable tab strip tied to a pager whose pages come from a
 * category list fetched over the network. onCreateView inflates the layout and shows the top bar
 * only when no user id is cached. It then starts the category request and links the tabs to the
 * pager. Pages appear only when the reply reaches onNext, which fills tabFragments and installs a
 * new ContentPagerAdapter. The adapter takes pages from tabFragments and titles from the category
 * list, so both lists must share indices. The kept subscription lets onDestroyView drop a reply
 * that arrives too late.
 */
package com.dordevan.jiale.urd;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.fragment.TabListFragment;
import com.dordevan.jiale.urd.response.ArticleCategory;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainReadFragment extends Fragment implements Thread.UncaughtExceptionHandler {
    private TabLayout mTabTl;
    private ViewPager mContentVp;
    /**
     * Filled in onNext, where index i holds the page for category i of the same reply; it stays
     * null until the first reply arrives.
     */
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    /**
     * Set by initContent during onCreateView and released in onDestroyView.
     */
    private Subscription categorySubscription;

    int xOffset = 0;
    int yOffset = -250;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.main_read, container, false);
        mTabTl =  v.findViewById(R.id.tl_tab);
        mContentVp = v.findViewById(R.id.vp_content);

        ACache aCache = ACache.get(getActivity());
        String userId = aCache.getAsString("user_id");
        LinearLayout top = v.findViewById(R.id.read_top);
        // A missing id and an empty id both count as not logged in.
        if (userId == null || userId.isEmpty()) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }

        // Only starts the request; the pager has no adapter until onNext runs on the main thread.
        initContent(this.getContext());
        // Can run before any adapter exists because setupWithViewPager keeps listening for adapter
        // changes, so the tabs fill in once onNext sets one.
        initTab();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the view is gone is dropped; onCreateView asks again.
        categorySubscription.unsubscribe();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i("AAA","uncaughtException   "+e);
    }
    //初始化TabLayout
    private void initTab() {
        //设置TabLayout标签的显示方式
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The first colour is for unselected tab text and the second for the selected tab.
        mTabTl.setTabTextColors(Color.parseColor("#333333"),Color.parseColor("#FE715F"));
        mTabTl.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        // ViewCompat takes elevation in pixels, so this value does not scale with screen density.
        ViewCompat.setElevation(mTabTl, 10);
        mTabTl.setupWithViewPager(mContentVp);
    }

    //初始化ViewPager，绑定适配器
    private void initContent(Context context) {
        // The request runs on the IO scheduler and its callbacks on the main thread, which lets
        // onNext touch views directly.
        categorySubscription = RetrofitManager.getInstance().getArticleService().articleCategoryGet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ArticleCategory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("请求失败", e);
                        // Uses the context captured in onCreateView, not one looked up at error
                        // time.
                        HttpExceptionUtil.exceptionHandler(e, context);
                    }

                    @Override
                    public void onNext(List<ArticleCategory> s) {
                        LogUtil.i("请求成功" + s);
                        // A fresh list per reply, so the page count always matches the category
                        // list passed to the adapter below.
                        tabFragments = new ArrayList<>();
                        for (ArticleCategory category : s) {
                            TabListFragment fragment = TabListFragment.newInstance(category.getId());
                            tabFragments.add(fragment);
                        }
                        // The child fragment manager is used because the pages are nested inside
                        // this fragment; for example, a reply with 3 categories yields 3 pages
                        // titled in the same order.
                        contentAdapter = new ContentPagerAdapter(getChildFragmentManager(), s);
                        mContentVp.setAdapter(contentAdapter);
                    }
                });
    }
    //tabLayout的适配器，继承自FragmentPagerAdapter
    class ContentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Used only for titles and kept in the same order as tabFragments.
         */
        private List<ArticleCategory> articleCategoryList;

        public ContentPagerAdapter(FragmentManager fm, List<ArticleCategory> articleCategoryList) {
            super(fm);
            this.articleCategoryList = articleCategoryList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment yet for that
            // position.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // Counted from tabFragments; this equals the category count because onNext builds both
            // from one list.
            return tabFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Index matches getItem, since both lists follow the order of the reply.
            return articleCategoryList.get(position).getName();
        }
    }
}
