/*
 * Lets a newly registered user bind an invitation code or skip the step; both paths end on the
 * main screen opened with extra id 0. Binding needs a non-empty code and a cached user id; without
 * the id the login screen opens instead.
 */
package com.dordevan.jiale.urd;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.request.InvitationCode;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteCodeActivity extends BaseActivity {

    /**
     * Toast offset, placing the hint above the centre of the screen.
     */
    private int xOffset = 0;
    private int yOffset = -250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_code);
        TextView title = (TextView) findViewById(R.id.txtOne);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView complete = (TextView) findViewById(R.id.register_completed);
        complete.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView ignore = (TextView) findViewById(R.id.ignore);
        ignore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.register_completed:
                String inviteCode = ((EditText) findViewById(R.id.invite_code)).getText().toString();
                // The text is not trimmed, so a code made only of spaces passes this check and is
                // sent.
                if (inviteCode.isEmpty()) {
                    CustomToast.makeText(this, "请填写邀请码，或直接点击跳过", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }

                String currentUserId = ACache.get(this).getAsString("user_id");
                if (currentUserId == null || currentUserId.isEmpty()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The cached id must be numeric, or parseLong throws.
                final Long userId = Long.parseLong(currentUserId);
                InvitationCode invitationCode = new InvitationCode(userId, inviteCode);

                // Sends the user id and code. On failure the shared handler reports the error and
                // the screen stays open.
                RetrofitManager.getInstance().getUserService().bindInvitationCode(invitationCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, InviteCodeActivity.this);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                // Success opens the main screen with the same extra as the skip
                                // path below.
                                Intent intent = new Intent(InviteCodeActivity.this, MainActivity.class);
                                intent.putExtra("id", 0);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.ignore:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                break;
        }
    }
}
