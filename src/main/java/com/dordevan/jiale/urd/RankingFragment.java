/*
 * Shows two ranking lists, invite and reading, both filled from a single earnings-rank request. It
 * hides the top bar when a user id is cached, like the reading screen does. When the reply
 * arrives, onNext pads each list with placeholder rows until it holds at least ten. It then binds
 * each list to its ListView through a RankingAdapter given a different key string. The
 * subscription is kept so onDestroyView can drop a late reply.
 */
package com.dordevan.jiale.urd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordevan.jiale.urd.adapter.RankingAdapter;
import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.EarningRankResult;
import com.dordevan.jiale.urd.response.RankResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.LogUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankingFragment extends Fragment implements Thread.UncaughtExceptionHandler {
    private ListView inviteRankView;
    private ListView readRankView;
    /**
     * Assigned in initData and released in onDestroyView.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       final  View view = inflater.inflate(R.layout.activity_ranking, container, false);


        super.onCreate(savedInstanceState);

        ACache aCache = ACache.get(getActivity());
        String userId = aCache.getAsString("user_id");
        LinearLayout top = view.findViewById(R.id.rank_top);
        // A null id and an empty id are treated the same.
        if (userId == null || userId.isEmpty()) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }

        // The view and inflater are passed in so the callback can find the list views and give the
        // adapters an inflater for their rows.
        initData(view, inflater);

        return view;
    }

    private void initData(final View view, final LayoutInflater inflater) {
        // The request runs on the IO scheduler, and results are delivered on the main thread so
        // the list views can be set directly.
        subscription = RetrofitManager.getInstance().getUserService().earningRankGet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EarningRankResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("请求失败", e);
                        // Takes the context from the inflated view captured by this callback.
                        HttpExceptionUtil.exceptionHandler(e, view.getContext());
                    }

                    @Override
                    public void onNext(EarningRankResult earningRankResult) {
                        LogUtil.i("请求成功" + earningRankResult);

                        // Both lists are extended in place below, so they must accept add.
                        List<RankResult> inviteRank = earningRankResult.getInviteRank();
                        List<RankResult> readingRank = earningRankResult.getReadingRank();
                        int inviteSize = inviteRank.size();
                        int readingSize = readingRank.size();
                        // For example, 7 entries make i run from 1 to 3, appending ranks 8, 9 and
                        // 10 with zero amount and count; lists of ten or more are left as they
                        // are, not cut.
                        if (inviteSize < 10) {
                            for (int i = 1; i <= 10 - inviteSize; i++) {
                                RankResult rankResult = new RankResult();
                                rankResult.setAmount(0);
                                rankResult.setCount(0);
                                rankResult.setRank(inviteSize + i);
                                rankResult.setNickname("无人占领");
                                inviteRank.add(rankResult);
                            }
                        }
                        // Same padding rule as the invite list, applied to the reading list on its
                        // own.
                        if (readingSize < 10) {
                            for (int i = 1; i <= 10 - readingSize; i++) {
                                RankResult rankResult = new RankResult();
                                rankResult.setAmount(0);
                                rankResult.setCount(0);
                                rankResult.setRank(readingSize + i);
                                rankResult.setNickname("无人占领");
                                readingRank.add(rankResult);
                            }
                        }

                        // Looked up inside the callback through the captured view, after the
                        // layout already exists.
                        inviteRankView = view.findViewById(R.id.lv_apprentice_content);
                        // The key strings "invite_rank" and "read_rank" are the only difference
                        // between the two adapters.
                        inviteRankView.setAdapter(new RankingAdapter(inflater, inviteRank, "invite_rank"));
                        readRankView = view.findViewById(R.id.lv_read_content);
                        readRankView.setAdapter(new RankingAdapter(inflater, readingRank, "read_rank"));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery to a view that no longer exists; onCreateView sends a new request.
        subscription.unsubscribe();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i("AAA","uncaughtException   "+e);
    }
}
