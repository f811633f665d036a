/*
 * Shows the cached user's invitation code and lets it be copied, then fetches invite statistics
 * and the HTML rule text to fill the page. It relies on a logged-in user being cached under
 * "user". Its buttons return to the main screen with extra id 2 or open the invite record list.
 */
package com.dordevan.jiale.urd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.InviteCountResult;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteMainActivity extends BaseActivity {

    private String inviteCode;

    private UserResult user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_main);
        TextView copyCode = (TextView) findViewById(R.id.copy_invite_code);

        // Assumes a cached user; the next line dereferences it without a null check.
        user = (UserResult) ACache.get(this).getAsObject("user");
        inviteCode = user.getInvitationCode();
        copyCode.setText("复制邀请码：" + inviteCode);

        // Fetches invite count, reward total, coin total and rule text for this user.
        RetrofitManager.getInstance().getUserService().getInviteCount(user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteCountResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.exceptionHandler(e, InviteMainActivity.this);
                    }

                    @Override
                    public void onNext(InviteCountResult inviteCountResult) {
                        TextView inviteRule = (TextView) findViewById(R.id.invite_rule);
                        TextView inviteQty = (TextView) findViewById(R.id.invite_qty);
                        TextView inviteReward = (TextView) findViewById(R.id.invite_reward);
                        TextView inviteUcoin = (TextView) findViewById(R.id.invite_ucoin);
                        inviteQty.setText(String.valueOf(inviteCountResult.getInviteCount()));
                        // Money is in hundredths and divided as an integer, so 1599 shows as 15
                        // and the fraction is dropped.
                        inviteReward.setText(String.valueOf(inviteCountResult.getMoneyCount().intValue() / 100));
                        inviteUcoin.setText(String.valueOf(inviteCountResult.getUcoinCount()));
                        // The rule arrives as HTML and is rendered as styled text.
                        inviteRule.setText(Html.fromHtml(inviteCountResult.getRule()));
                    }
                });

    }


    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, MainActivity.class);
                // Returns to the main screen with extra id 2, unlike the id 0 used after
                // invitation-code entry.
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            case R.id.invite_record:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            case R.id.copy_invite_code:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("invite_code", inviteCode);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // Offset 200 places the toast below the centre.
                CustomToast.makeText(this, "邀请码已复制到剪贴板", Toast.LENGTH_SHORT, 0, 200).show();
                break;
        }
    }

}
