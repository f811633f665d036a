/*
 * Runs the phone-number login screen: a user asks for an SMS code, then logs in with the phone
 * number and that code. The "get code" tap checks the number's format and sends an SMS request
 * tagged "LOGIN". On success it swaps the button for a seconds countdown driven by a Timer, and
 * each tick is posted to the UI thread. isSendVerifyCode records that a send succeeded, and the
 * login tap is refused until it is set. A successful login caches the returned user id under
 * "user_id" and routes to MainActivity or InviteCodeActivity by the result's type. onDestroy
 * cancels the timer so no ticks fire after the screen is gone.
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
import com.dordevan.jiale.urd.request.LoginAndRegister;
import com.dordevan.jiale.urd.response.LoginResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.VerifyUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    private TextView txtView;
    /**
     * Seconds left in the countdown. It is reset to 120 on every successful send and lowered once
     * per tick on the UI thread; a value below zero ends the countdown.
     */
    private int recLen;         //验证码时间
    /**
     * Offsets handed to CustomToast.makeText for every toast shown on this screen.
     */
    private int xOffset = 0;
    private int yOffset = -250;
    /**
     * Becomes true only after a send succeeds and is never reset, so it stays true after the
     * countdown ends. It is only a local gate; the code itself is checked by the server at login.
     */
    private boolean isSendVerifyCode = false;   //判断是否发送验证码
    TextView get_verify;        //获取验证码
    /**
     * Shared by the send callback, the tick task and onDestroy. It holds the timer of the most
     * recent countdown.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_login);

        TextView tv = (TextView) findViewById(R.id.login);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView txt = (TextView) findViewById(R.id.txtOne);
        txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no send has succeeded yet, so there is nothing to cancel.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Dispatches on the clicked view's id; an id with no case does nothing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:         //返回按钮
                // No "id" extra is added, so MainActivity falls back to 0 and opens the read tab.
                Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.get_verify:   //获取验证码
                EditText phoneET = (EditText) findViewById(R.id.phone);
                String phone = phoneET.getText().toString();
                // Format is checked before any network call; a bad number shows a toast and
                // returns, so no SMS is requested.
                if (!VerifyUtil.isPhone(phone)) {
                    CustomToast.makeText(LoginActivity.this, "手机号格式错误", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }

                // The request runs on the io scheduler and its callbacks run on the main thread,
                // which is why onNext can touch views directly.
                RetrofitManager.getInstance().getSmsService().sendSms("LOGIN", phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {

                            }
                            @Override
                            public void onError(Throwable e) {
                                // On failure the button stays visible and isSendVerifyCode is
                                // unchanged, so the user can tap again.
                                HttpExceptionUtil.exceptionHandler(e, LoginActivity.this);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                get_verify = (TextView) findViewById(R.id.get_verify);
                                get_verify.setVisibility(View.GONE);
                                txtView = (TextView) findViewById(R.id.txttime);
                                txtView.setVisibility(View.VISIBLE);
                                // For example, the label reads "120S" right away; ticks then show
                                // 119S down to 0S.
                                recLen = 120;
                                txtView.setText(recLen + "S");
                                // A new Timer is made on every successful send. A second tap
                                // before the first reply sends twice, so the running countdown's
                                // timer is cancelled before the new one starts.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                // The first tick comes after 1000 ms and then every 1000 ms.
                                // TimerTask runs on the timer's own thread, so the view changes
                                // are posted with runOnUiThread.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                recLen--;
                                                txtView.setText(recLen + "S");
                                                // The tick that takes 0 to -1 cancels the timer,
                                                // hides the label and brings the button back, about
                                                // 121 seconds after the send.
                                                if (recLen < 0) {
                                                    timer.cancel();
                                                    txtView.setVisibility(View.GONE);
                                                    get_verify.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }
                                }, 1000, 1000);
                                CustomToast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                                // Set only after the countdown is started, so a failed send never
                                // unlocks login.
                                isSendVerifyCode = true;
                            }
                        });
                break;
            case R.id.login:        //登录按钮
                EditText phoneET1 = (EditText) findViewById(R.id.phone);
                EditText verifyCodeET = (EditText) findViewById(R.id.verify_code);
                String phone1 = phoneET1.getText().toString();
                String code = verifyCodeET.getText().toString();

                // The checks run in order (empty phone, empty code, no code sent), and the first
                // failure shows its toast and stops. The phone format is not rechecked here.
                if (phone1.isEmpty()) {
                    CustomToast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }

                if (code.isEmpty()) {
                    CustomToast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }

                if (!isSendVerifyCode) {
                    CustomToast.makeText(LoginActivity.this, "请先获取验证码", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }

                /***************** 用户登录  ***************************/

                LoginAndRegister loginAndRegister = new LoginAndRegister(phone1, code);
                // Sends the phone and code as one LoginAndRegister body, with the same thread
                // split as the SMS request.
                RetrofitManager.getInstance().getUserService().login(loginAndRegister)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LoginResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, LoginActivity.this);
                            }

                            @Override
                            public void onNext(LoginResult loginResult) {
                                // The user id is cached before branching, so both destinations see
                                // the user as logged in; MainActivity gates its "me" tab on this
                                // key.
                                ACache.get(LoginActivity.this).put("user_id", String.valueOf(loginResult.getUserId()));
                                // A type of "LOGIN" goes to the main screen; any other type opens
                                // the invite-code screen.
                                if (loginResult.getType().equals("LOGIN")) {

                                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    // Extra 0 selects the read tab in MainActivity.
                                    mainIntent.putExtra("id",0);
                                    startActivity(mainIntent);
                                } else {
                                    Intent inviteCodeIntent = new Intent(LoginActivity.this, InviteCodeActivity.class);
                                    startActivity(inviteCodeIntent);
                                }
                            }
                        });
                break;
        }
    }
}
