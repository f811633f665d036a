/*
 * Shows one article, fetched by the id passed in the launching intent, and gates a reward behind a
 * 30-second countdown. onCreate starts three things side by side. The article request fills the
 * header and a WebView. A one-second timer counts recLen down and makes the prize view clickable
 * once it drops below zero. A withdrawal-record request feeds a second timer that rotates a
 * two-part banner every five seconds. click handles closing the screen and claiming the reward; a
 * claim needs a cached user id and, on success, adds the reward to the cached coin balance.
 * onDestroy cancels both timers.
 */
package com.dordevan.jiale.urd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.Article;
import com.dordevan.jiale.urd.response.Tips;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.response.WithdrawRecordResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleActivity extends BaseActivity {

    /**
     * Login prompt, held in a field so its own button listeners can cancel it.
     */
    private AlertDialog alertDialog;

    private TextView countDown;
    private ImageView prize;
    /**
     * Record currently in the banner; the rotation step writes it and the delayed runnable reads
     * it one second later.
     */
    private WithdrawRecordResult withdrawRecordResult;

    /**
     * Seconds left on the countdown; starts at 30 to match the initial "30S" label.
     */
    private int recLen = 30;
    /**
     * One-based position of the next banner record; wraps back to 1 after the last record.
     */
    private int index = 1;

    /**
     * Intent extra key for the article id, read both in onCreate and when the reward is claimed.
     */
    public static final String currentArticleId = "currentArticleId";
    /**
     * A cancelled java.util.Timer cannot be rescheduled, so each screen instance owns its own
     * countdown and banner timers.
     */
    private final Timer timer = new Timer();
    private final Timer withdrawTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail);
        final TextView txtOne = (TextView) findViewById(R.id.txtOne);
        txtOne.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        final TextView articleTitle = (TextView) findViewById(R.id.article_title);
        articleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        countDown = (TextView) findViewById(R.id.count_down);
        countDown.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        final TextView readHot = (TextView) findViewById(R.id.read_amount);
        readHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        final TextView tipsFront = (TextView) findViewById(R.id.tips_front);
        final TextView tipsBehind = (TextView) findViewById(R.id.tips_behind);
        final TextView authorName = (TextView) findViewById(R.id.author_name);

        final WebView articleContent = (WebView) findViewById(R.id.article_content);

        prize = (ImageView) findViewById(R.id.receivePrize);

        Intent intent = getIntent();
        // A missing extra yields 0L, which is still sent to the server.
        final Long articleId = intent.getLongExtra(currentArticleId, 0L);
        LogUtil.i("currentArticleId is :" + articleId);
        RetrofitManager.getInstance().getArticleService().articleGet(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Article>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e("请求失败", throwable);
                        HttpExceptionUtil.exceptionHandler(throwable, mContext);
                    }

                    @Override
                    public void onNext(Article article) {
                        LogUtil.i("请求成功" + article);
                        String title = article.getTitle();
                        // Titles longer than 10 characters keep their first 9 plus "...", so a
                        // 12-character title shows as 9 characters plus "...". A title of exactly
                        // 10 characters is shown whole.
                        String shortTitle = title.length() > 10 ? title.substring(0, 9).concat("...") : title;
                        txtOne.setText(shortTitle);
                        articleTitle.setText(article.getTitle());
                        authorName.setText(article.getSource());
                        readHot.setText(article.getReadingNum() + "");
                        // Adds an inline style to every img tag so images shrink to the WebView
                        // width while keeping their aspect ratio.
                        article.setContent(article.getContent().replaceAll("<img", "<img style='max-width:100%;height:auto'"));
                        articleContent.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
                    }
                });
        countDown.setText("30S");
        // 倒计时结束前不可领取
        prize.setClickable(false);
        // First tick after 500 ms, then one every second. TimerTask runs on the timer's thread, so
        // view changes are posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the label reads 29S on the first tick and 0S on the 30th. On the
                        // 31st tick, about 30.5 s after start, recLen becomes -1, the timer stops
                        // and the label switches to the claimable text.
                        recLen--;
                        countDown.setText(recLen + "S");
                        if (recLen < 0) {
                            timer.cancel();
                            countDown.setText("可领取");
                            prize.setClickable(true);
                        }
                    }
                });
            }
        }, 500, 1000);

        // 用户提现记录
        RetrofitManager.getInstance().getUserService().withdrawRecordGet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WithdrawRecordResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("请求失败", e);
                        HttpExceptionUtil.exceptionHandler(e, mContext);
                    }

                    @Override
                    public void onNext(List<WithdrawRecordResult> responseBodies) {
                        LogUtil.i("用户提现成功记录请求成功:" + responseBodies);
                        // A reply after the screen is destroyed starts no ticker: its timer is cancelled.
                        if (isDestroy) {
                            return;
                        }
                        // A null or empty reply is replaced by ten generated records, so the
                        // banner always has something to rotate.
                        if (responseBodies == null || responseBodies.isEmpty()) {
                            responseBodies = initData();
                        }
                        // Size and list are copied into finals so the anonymous task can use them.
                        final int size = responseBodies.size();
                        final List<WithdrawRecordResult> records = responseBodies;
                        // First banner change after 500 ms, then one every 5 seconds.
                        withdrawTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With 10 records, index runs 1 to 10, picks records 0 to
                                        // 9, then wraps back to 1.
                                        if (index > size) {
                                            index = 1;
                                        }
                                        withdrawRecordResult = records.get(index - 1);
                                        index = index + 1;
                                        // Both texts are cleared first and refilled one second
                                        // later, leaving a short blank gap between records.
                                        tipsFront.setText("");
                                        tipsBehind.setText("");
                                        // The Handler is created inside the UI-thread runnable, so
                                        // the delayed update also runs on the main thread.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tipsFront.setText(String.format("恭喜 %s 成功提现", withdrawRecordResult.getNickname()));
                                                // Money is in hundredths: 7350 becomes 73.50 and is
                                                // shown with two decimals.
                                                tipsBehind.setText(String.format("%.2f元", withdrawRecordResult.getMoney().intValue() / 100D));
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }, 500, 5000);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so no further ticks post into this screen's views.
        timer.cancel();
        withdrawTimer.cancel();
    }

    /**
     * Builds ten banner records. Each has an amount of 5000 plus 0 to 7999 hundredths, so 50.00 to
     * 129.99 when shown. Its nickname is an 11-digit generated number with the middle masked:
     * first 3 characters, five asterisks, then the characters from index 8 on, giving 3 + 5 + 3
     * characters.
     */
    private List<WithdrawRecordResult> initData() {
        List<WithdrawRecordResult> records = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            WithdrawRecordResult withdrawRecordResult = new WithdrawRecordResult();
            Random rand = new Random();
            String phone = generatePhoneNum();
            withdrawRecordResult.setMoney(5000 + rand.nextInt(8000));
            withdrawRecordResult.setNickname(phone.substring(0, 3).concat("*****").concat(phone.substring(8)));
            records.add(withdrawRecordResult);
        }
        return records;
    }

    /**
     * Handles clicks on the close view and the prize view, switching on the view id.
     */
    public void click(View view) {
        switch (view.getId()) {
            // 切换到首页面
            case R.id.close_read:
                // Starts the main screen; this activity is not finished here.
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.receivePrize:
                // The reward dialog is built up front but shown only from onNext on success. On
                // the not-logged-in path or on an error it is never shown.
                final View dialogView = LayoutInflater.from(this)
                        .inflate(R.layout.custom_dialog, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                // Final so both the close button and the success callback can reach it.
                final AlertDialog dialog = dialogBuilder.create();
                ImageButton positive = (ImageButton) dialogView.findViewById(R.id.positiveButton);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                TextView congratulation = (TextView) dialogView.findViewById(R.id.congratulation);
                congratulation.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                Intent intent = getIntent();
                //获取文章id
                Long articleId = intent.getLongExtra(ArticleActivity.currentArticleId, 0L);
                ACache aCache = ACache.get(this);
                // The cached id must be numeric, because Long.valueOf parses it below.
                final String userId = aCache.getAsString("user_id");
                // 未登录
                if (userId == null || userId.isEmpty()) {
                    // Not logged in: prompt to log in or cancel. The dialog is stored in the field
                    // before either listener can run.
                    alertDialog = new AlertDialog.Builder(this)
                            .setMessage("需要先登录才能领取奖励哦")
                            .setIcon(R.drawable.tab_my)
                            .setPositiveButton("前往登录", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             alertDialog.cancel();
                                             startActivity(new Intent(ArticleActivity.this, LoginActivity.class));
                                         }
                                     }
                            ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.cancel();
                            }
                        }).show();
                    // Called after show, so only the two buttons can dismiss the prompt.
                    alertDialog.setCanceledOnTouchOutside(false);
                    return;
                }
                // 奖励请求; no second request while this one is pending
                prize.setClickable(false);
                // Sends the article id and the numeric user id to claim the reward.
                RetrofitManager.getInstance().getArticleService().rewardPost(articleId, Long.valueOf(userId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Tips>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Re-enabled on failure so the user can try again.
                                prize.setClickable(true);
                                HttpExceptionUtil.exceptionHandler(e, ArticleActivity.this);
                            }

                            @Override
                            public void onNext(Tips tips) {
                                LogUtil.i("领取奖励:" + tips);
                                TextView msg = (TextView) dialogView.findViewById(R.id.message);
                                // The reward value is formatted with %d, so getData must yield an
                                // integer type.
                                msg.setText(String.format("%d", tips.getData()));
                                ACache aCache = ACache.get(ArticleActivity.this);
                                // The cached user's coin balance is updated locally. A null
                                // balance counts as zero, so a 5-coin reward gives 5, and an
                                // existing 20 becomes 25.
                                UserResult currentUser = (UserResult) aCache.getAsObject("user");
                                // 更新缓存中的阅币信息
                                if (currentUser != null) {
                                    if (currentUser.getUcoin() == null) {
                                        currentUser.setUcoin(tips.getData());
                                    } else {
                                        currentUser.setUcoin(currentUser.getUcoin() + tips.getData());
                                    }
                                    // Writes the changed user back so later reads of "user" see
                                    // the new balance.
                                    aCache.put("user", currentUser);
                                }

                                Window window = dialog.getWindow();
                                // A transparent window background lets the custom layout's own
                                // shape show.
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                // After a successful claim the view stays disabled, so a screen
                                // instance grants at most one claim from this path.
                                prize.setClickable(false); // 设置不可领取
                                countDown.setText("已领取");
                            }
                        });
                break;
        }
    }

    /**
     * Builds an 11-digit number: a three-digit prefix picked at random from the list, then 8
     * random digits. Some prefixes appear twice in the list, which doubles their chance of being
     * picked.
     */
    private String generatePhoneNum() {
        String[] start = {
                "133",
                "153",

                "180",
                "181",
                "189",

                "173",
                "177",

                "130",
                "131",
                "132",
                "155",
                "156",
                "185",
                "186",

                "145",
                "176",
                "185",

                "134",
                "135",
                "136",
                "137",
                "138",
                "139",
                "150",
                "151",
                "152",
                "158",
                "159",
                "182",
                "183",
                "184",

                "147",
                "178",
                "184"
        };
        Random rand = new Random();
        String src = "0123456789";
        String phone = start[rand.nextInt(start.length)];
        StringBuilder buffer = new StringBuilder(phone);
        for (int i = 0; i < 8; i++) {
            // Each appended digit is picked uniformly from 0 to 9.
            buffer.append(src.toCharArray()[rand.nextInt(src.toCharArray().length)]);
        }
        return buffer.toString();
    }

}
