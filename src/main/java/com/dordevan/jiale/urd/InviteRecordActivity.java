/*
 * Lists the people the cached user has invited. onCreate styles the title and calls initInfo,
 * which fetches the records and sets up a vertical RecyclerView only once they arrive. Back opens
 * a fresh invite summary screen, which fetches its own data again.
 */
package com.dordevan.jiale.urd;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordevan.jiale.urd.adapter.InviteRecordAdapter;
import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.InviteRecordResult;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteRecordActivity extends BaseActivity {

    /**
     * Adapter and list are assigned in onNext; they stay null until data arrives.
     */
    private InviteRecordAdapter adapter;
    private List<InviteRecordResult> inviteRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_record);
        TextView title = (TextView) findViewById(R.id.txtOne);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        initInfo();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Starts a new summary screen rather than finishing this one.
                startActivity(new Intent(this, InviteMainActivity.class));
                break;
        }
    }

    /**
     * 查询邀请人记录信息
     */
    private void initInfo() {
        // Assumes a cached user; getId is called without a null check.
        UserResult currentUser = (UserResult) ACache.get(this).getAsObject("user");
        RetrofitManager.getInstance().getUserService().getInviteRecord(currentUser.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<InviteRecordResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpExceptionUtil.exceptionHandler(throwable, InviteRecordActivity.this);
                    }

                    @Override
                    public void onNext(List<InviteRecordResult> results) {
                        // The list view is set up only inside onNext, so after an error it has no
                        // adapter or layout manager.
                        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.card_list);
                        // The list's size does not depend on its content, so the RecyclerView can
                        // skip some re-layouts when items change.
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(InviteRecordActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        inviteRecordList = results;
                        adapter = new InviteRecordAdapter(inviteRecordList);
                        recyclerView.setAdapter(adapter);
                    }
                });

    }

}
