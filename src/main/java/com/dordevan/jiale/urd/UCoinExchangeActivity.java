/*
 * Converts the user's coins into money balance. onCreate reads the cached user, pre-fills the
 * input with the full coin count and shows the converted amount. A text watcher recomputes that
 * preview on every edit, capping it at the owned total. click handles back and cancel by returning
 * to MainActivity. For confirm it checks the count, sends the exchange request, and on success
 * copies the new coin and balance values into the cached user. It then saves that user and returns
 * to MainActivity.
 */
package com.dordevan.jiale.urd;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.request.UCoinExchangeRequest;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.ConvertUtil;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UCoinExchangeActivity extends BaseActivity {
    private UserResult user;
    private TextView ucoinBalance;
    /**
     * Coins per one unit of money, used as the divisor; for example, 1000 coins at a rate of 100
     * preview as 10.00.
     */
    private int exchangeRate;
    /**
     * Coin count when the screen opened, used as the cap for the preview.
     */
    private int ucoinTotal;

    /**
     * Screen offsets passed to the over-limit toast shown by the text watcher.
     */
    private int xOffset = 0;
    private int yOffset = -250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucoin_exchange);

        EditText ucoinInput = findViewById(R.id.ucoin_exchange);
        ucoinInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView ucoinTotalView = findViewById(R.id.ucoin_total);
        ucoinBalance = findViewById(R.id.ucoin_balance);

        user = (UserResult) ACache.get(this)
                .getAsObject("user");

        ucoinTotal = user.getUcoin();
        ucoinTotalView.setText(String.valueOf(ucoinTotal));
        ucoinInput.setText(String.valueOf(ucoinTotal));

        exchangeRate = user.getUcoinRate();
        // The cast to double keeps the fraction, so 150 coins at a rate of 100 give 1.5, not 1.
        String exchangeText = ConvertUtil.getMoney(ucoinTotal / (double) exchangeRate) + "元";
        ucoinBalance.setText(exchangeText);

        ucoinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows a zero amount instead of parsing.
                if (s.length() > 0) {
                    int changeCount = Integer.parseInt(s.toString());
                    // The cap changes only the preview; the typed text stays, so confirm checks
                    // again. For example, with 500 owned, typing 800 shows a toast and previews
                    // 500 divided by the rate.
                    if (changeCount > ucoinTotal) {
                        changeCount = ucoinTotal;
                        CustomToast.makeText(UCoinExchangeActivity.this, "超出拥有的U币总数量", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    }
                    String changedText = ConvertUtil.getMoney(changeCount / (double) exchangeRate) + "元";
                    ucoinBalance.setText(changedText);
                } else {
                    ucoinBalance.setText("0.00元");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void click(View v) {
        switch (v.getId()) {
            // Back and cancel share one branch and both leave without sending anything.
            case R.id.back:
            case R.id.cancel:
                goMainActivity();
                break;
            case R.id.confirm:
                EditText ucoinInput = findViewById(R.id.ucoin_exchange);
                String input = ucoinInput.getText().toString();
                // nothing to exchange when the field is empty
                if (input.isEmpty()) {
                    return;
                }
                int exchangeCount = Integer.parseInt(input);
                // Checked against the cached coin count at click time; an over-limit count shows a
                // toast and sends nothing.
                if (exchangeCount > user.getUcoin()) {
                    CustomToast.makeText(this, "超出拥有的U币总数量", Toast.LENGTH_SHORT, 0, 200).show();
                    return;
                }
                // The request carries only the user id and the coin count.
                UCoinExchangeRequest request = new UCoinExchangeRequest(user.getId(), exchangeCount);
                RetrofitManager.getInstance().getUserService().ucoinExchange(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, UCoinExchangeActivity.this);
                            }

                            @Override
                            public void onNext(UserResult userResult) {
                                // Only coins and balance come from the reply; every other cached
                                // field is kept.
                                user.setUcoin(userResult.getUcoin());
                                user.setBalance(userResult.getBalance());
                                // Written back so MeFragment, which reads "user" from the cache,
                                // shows the new figures.
                                ACache.get(UCoinExchangeActivity.this).put("user", user);
                                CustomToast.makeText(UCoinExchangeActivity.this, "兑换成功", Toast.LENGTH_SHORT, 0, 200).show();
                                // Leaves only on success; after an error the screen stays open.
                                goMainActivity();
                            }
                        });
                break;
        }
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Every exit path calls this method, so every exit sends the same extra of 2 under the key
        // "id".
        intent.putExtra("id", 2);
        startActivity(intent);
    }
}
