/*
 * Hosts three bottom tabs (read, ranking and "me") in one fragment container, and handles clicks
 * from views inside those tab screens. setFragment is the single path for switching tabs. It bars
 * the "me" tab without a cached "user_id", hides every existing fragment and greys its tab, and
 * starts a refresh of the cached "user" object. It then shows or creates the chosen fragment and
 * commits once. The "id" extra of the launching or new intent picks the tab. ACache holds the
 * state shared with other screens: login writes "user_id", this class refreshes "user", the
 * sign-in dialog reads "user", and logout removes both. Write-storage permission is requested at
 * start, and a grant rebuilds the read tab.
 */
package com.dordevan.jiale.urd;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.SignedSetting;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * uncaughtException only logs the thread name and the throwable through LogUtil.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Thread.UncaughtExceptionHandler {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CONTACT = 101;
    private RelativeLayout bottomRead;
    private RelativeLayout bottomRank;
    private RelativeLayout bottomMe;
    /**
     * readFragment is created once and then shown or hidden, while rankFragment and meFragment are
     * replaced on every visit.
     */
    private Fragment readFragment;
    private Fragment rankFragment;
    private Fragment meFragment;
    ImageView ivBottomMap;
    ImageView ivBottomRank;
    ImageView ivBottomMe;
    TextView tvBottomMap;
    TextView tvBottomRank;
    TextView tvBottomMe;

    /**
     * Holds the logout confirmation dialog built in click.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // A missing extra gives 0, the read tab.
        int id = intent.getIntExtra("id",0);

        init();
        // Runtime permissions exist only from API 23. The array has one entry, so at most one
        // request is made, and its answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
                }
            }
        }
        setFragment(id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        int id = getIntent().getIntExtra("id", 0);
        setFragment(id);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("MainActivity:" + thread.getName(), ex);
    }

    @Override
    public void onClick(View v) {
        // Each bottom item maps to the same tab index that the "id" extra uses: 0 read, 1 ranking,
        // 2 "me".
        switch (v.getId()) {
            case R.id.rl_main_bottom_map:
                setFragment(0);
                break;
            case R.id.rl_main_bottom_ranking:
                setFragment(1);
                break;
            case R.id.rl_main_bottom_me:
                setFragment(2);
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void init() {
        bottomRead = (RelativeLayout) findViewById(R.id.rl_main_bottom_map);
        bottomRank = (RelativeLayout) findViewById(R.id.rl_main_bottom_ranking);
        bottomMe = (RelativeLayout) findViewById(R.id.rl_main_bottom_me);

        bottomRead.setOnClickListener(this);
        bottomRank.setOnClickListener(this);
        bottomMe.setOnClickListener(this);
    }

    /**
     * 设置Fragment跳转
     */
    private void setFragment(int id) {
        // The "me" tab needs a non-empty cached "user_id". Without one, LoginActivity opens and
        // the method returns before any transaction, so the current tab and its highlight stay as
        // they were.
        if (id==2) {
            String userIdString = ACache.get(MainActivity.this).getAsString("user_id");
            if (userIdString == null || userIdString.isEmpty()) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // These views are looked up on every call, before hideFragments, which recolours them.
        ivBottomMap = (ImageView) findViewById(R.id.iv_main_bottom_map);
        ivBottomRank = (ImageView) findViewById(R.id.iv_main_bottom_ranking);
        ivBottomMe = (ImageView) findViewById(R.id.iv_main_bottom_me);

        tvBottomMap = (TextView) findViewById(R.id.tv_main_bottom_map);
        tvBottomRank = (TextView) findViewById(R.id.tv_main_bottom_ranking);
        tvBottomMe = (TextView) findViewById(R.id.tv_main_bottom_me);

        // Greys every tab that has a fragment; the switch below then highlights only the chosen
        // tab.
        hideFragments(transaction);

        //更改user信息
        String userIdString = ACache.get(MainActivity.this).getAsString("user_id");
        // With a cached id, every tab switch fetches the user and stores it as "user". The reply
        // arrives after this method returns, so the commit below does not wait for it.
        if (userIdString != null) {
            long userId = Long.parseLong(userIdString);
            RetrofitManager.getInstance().getUserService().get(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserResult>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {
                            HttpExceptionUtil.exceptionHandler(e, MainActivity.this);
                        }

                        @Override
                        public void onNext(UserResult userResult) {
                            ACache.get(MainActivity.this).put("user",userResult);
                        }
                    });
        }

        switch (id) {
            case 0:
                ivBottomMap.setBackgroundResource(R.drawable.tab_home);
                tvBottomMap.setTextColor(getResources().getColor(R.color.fe715f));
                // The first visit adds the fragment under a tag. Later visits reuse it and only
                // toggle its top layout: hidden when a user id is cached, shown otherwise.
                if (readFragment == null) {
                    readFragment = new MainReadFragment();
                    transaction.add(R.id.container, readFragment, "read_fragment");
                } else {
                    LinearLayout topLayout = (LinearLayout) readFragment.getView().findViewById(R.id.read_top);
                    if (userIdString != null && !userIdString.isEmpty()) {
                        topLayout.setVisibility(View.GONE);
                    }
                    else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    transaction.show(readFragment);
                }

                break;
            case 1:
                ivBottomRank.setBackgroundResource(R.drawable.tab_ranking);
                tvBottomRank.setTextColor(getResources().getColor(R.color.fe715f));
                // The ranking and "me" tabs get a new fragment instance on every switch, so their
                // screens always start fresh; the old instance is removed, so lookups find the new one.
                if (rankFragment != null) {
                    transaction.remove(rankFragment);
                }
                rankFragment = new RankingFragment();
                transaction.add(R.id.container, rankFragment, "rank_fragment");
                break;
            case 2:
                ivBottomMe.setBackgroundResource(R.drawable.tab_my);
                tvBottomMe.setTextColor(getResources().getColor(R.color.fe715f));
                if (meFragment != null) {
                    transaction.remove(meFragment);
                }
                meFragment = new MeFragment();
                transaction.add(R.id.container, meFragment, "me_fragment");
                break;
        }

        // One commit applies all hides, removes, adds and shows of this switch together.
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each existing fragment is hidden, and its tab gets the "_pre" drawable and grey text.
        if (readFragment != null) {
            transaction.hide(readFragment);
            ivBottomMap.setBackgroundResource(R.drawable.tab_home_pre);
            tvBottomMap.setTextColor(getResources().getColor(R.color.gray));
        }
        if (rankFragment != null) {
            transaction.hide(rankFragment);
            ivBottomRank.setBackgroundResource(R.drawable.tab_ranking_pre);
            tvBottomRank.setTextColor(getResources().getColor(R.color.gray));
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
            ivBottomMe.setBackgroundResource(R.drawable.tab_my_pre);
            tvBottomMe.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Dispatches on view id for clicks from views inside the tab screens; an unlisted id does
     * nothing.
     */
    public void click(View view) {

        switch (view.getId()) {
            // Both login prompts, from the read and ranking screens, open the same login screen.
            case R.id.login_btn_read:
            case R.id.login_btn_rank:
                Intent loginInten = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginInten);
                break;
            case R.id.to_read:          //---> 跳转到阅读
                setFragment(0);
                break;
            case R.id.edit_nickname:
                // Swaps the nickname label and edit icon for an input field. Nothing in this case
                // saves what is typed.
                TextView nickname = (TextView) findViewById(R.id.nickname);
                EditText input_nickname = (EditText) findViewById(R.id.input_nickname);
                ImageView edit_icon = (ImageView) findViewById(R.id.edit_icon);
                nickname.setVisibility(View.GONE);
                input_nickname.setVisibility(View.VISIBLE);
                edit_icon.setVisibility(View.GONE);
                break;
            case R.id.to_invite:        //---> 跳转到邀请界面
                Intent inviteIntent = new Intent(MainActivity.this, InviteMainActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.sign:             //---> 显示签到dialog
                UserResult currentUser = (UserResult) ACache.get(MainActivity.this).getAsObject("user");
                // With no cached user, as MeFragment does, the login screen opens.
                if (currentUser == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    break;
                }
                // Fetches the seven-day sign-in setting for the cached user; the dialog is built
                // only when that reply arrives.
                RetrofitManager.getInstance().getUserService().getUserSign(currentUser.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<SignedSetting>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, MainActivity.this);
                            }

                            @Override
                            public void onNext(SignedSetting signedSetting) {
                                //加载layout
                                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.sign_dialog, null);
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                                builder.setView(dialogView);
                                builder.setCancelable(true);
                                final android.app.AlertDialog dialog = builder.create();

                                // Each of the seven day cells is filled by setStyle with its
                                // 1-based day number, which picks the reward and the state shown.
                                LinearLayout one_ll = (LinearLayout) dialogView.findViewById(R.id.day_one);
                                TextView one_ucoin = (TextView) dialogView.findViewById(R.id.day_one_ucoin);
                                TextView one_receive = (TextView) dialogView.findViewById(R.id.day_one_receive);
                                setStyle(one_ll,one_ucoin, one_receive, signedSetting, 1);

                                LinearLayout two_ll = (LinearLayout) dialogView.findViewById(R.id.day_two);
                                TextView two_ucoin = (TextView) dialogView.findViewById(R.id.day_two_ucoin);
                                TextView two_receive = (TextView) dialogView.findViewById(R.id.day_two_receive);
                                setStyle(two_ll,two_ucoin, two_receive, signedSetting, 2);

                                LinearLayout three_ll = (LinearLayout) dialogView.findViewById(R.id.day_three);
                                TextView three_ucoin = (TextView) dialogView.findViewById(R.id.day_three_ucoin);
                                TextView three_receive = (TextView) dialogView.findViewById(R.id.day_three_receive);
                                setStyle(three_ll,three_ucoin, three_receive, signedSetting, 3);

                                LinearLayout four_ll = (LinearLayout) dialogView.findViewById(R.id.day_four);
                                TextView four_ucoin = (TextView) dialogView.findViewById(R.id.day_four_ucoin);
                                TextView four_receive = (TextView) dialogView.findViewById(R.id.day_four_receive);
                                setStyle(four_ll, four_ucoin, four_receive, signedSetting, 4);

                                LinearLayout five_ll = (LinearLayout) dialogView.findViewById(R.id.day_five);
                                TextView five_ucoin = (TextView) dialogView.findViewById(R.id.day_five_ucoin);
                                TextView five_receive = (TextView) dialogView.findViewById(R.id.day_five_receive);
                                setStyle(five_ll,five_ucoin, five_receive, signedSetting, 5);

                                LinearLayout six_ll = (LinearLayout) dialogView.findViewById(R.id.day_six);
                                TextView six_ucoin = (TextView) dialogView.findViewById(R.id.day_six_ucoin);
                                TextView six_receive = (TextView) dialogView.findViewById(R.id.day_six_receive);
                                setStyle(six_ll,six_ucoin, six_receive, signedSetting, 6);

                                LinearLayout seven_ll = (LinearLayout) dialogView.findViewById(R.id.day_seven);
                                TextView seven_ucoin = (TextView) dialogView.findViewById(R.id.day_seven_ucoin);
                                TextView seven_receive = (TextView) dialogView.findViewById(R.id.day_seven_receive);
                                setStyle(seven_ll,seven_ucoin, seven_receive, signedSetting, 7);

                                Button okBtn = (Button) dialogView.findViewById(R.id.positiveButton);
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The cached user is read again at tap time, and the
                                        // confirm request is sent with its id.
                                        final UserResult currentUser = (UserResult) ACache.get(MainActivity.this).getAsObject("user");
                                        RetrofitManager.getInstance().getUserService().userSign(currentUser.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<UserResult>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        HttpExceptionUtil.exceptionHandler(e, MainActivity.this);
                                                    }

                                                    @Override
                                                    public void onNext(UserResult userResult) {
                                                        // Copies the cached user's ucoinRate onto the
                                                        // returned object, replacing whatever value it came
                                                        // with, before the object replaces the cache entry.
                                                        userResult.setUcoinRate(currentUser.getUcoinRate());
                                                        ACache.get(MainActivity.this).put("user", userResult);
                                                        // Closes this dialog, then taps the sign view from
                                                        // code. That re-enters the sign case, fetches the
                                                        // setting again and shows a new dialog built from
                                                        // the server's new state.
                                                        dialog.cancel();
                                                        findViewById(R.id.sign).callOnClick();
                                                        // The coin count on the page is updated from the
                                                        // response.
                                                        TextView userUcoin = (TextView) findViewById(R.id.user_ucoin);
                                                        userUcoin.setText(String.valueOf(userResult.getUcoin()));
                                                        CustomToast.makeText(MainActivity.this, "签到成功", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                                                    }
                                                });

                                    }
                                });

                                // An already-signed day greys the button, changes its text and
                                // makes it unclickable; otherwise it stays active.
                                if (signedSetting.getSignFlag()) {
                                    okBtn.setBackgroundResource(R.drawable.rounded_button_gray);
                                    okBtn.setText("已签到");
                                    okBtn.setClickable(false);
                                }
                                else {
                                    okBtn.setBackgroundResource(R.drawable.rounded_button);
                                    okBtn.setClickable(true);
                                }
                                //dialog背景透明
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // A tap outside closes the sign-in dialog, unlike the logout
                                // dialog below.
                                dialog.setCanceledOnTouchOutside(true); //可否点击屏幕之外取消
                                dialog.show();
                            }
                        });
                break;
            case R.id.withdrawal:
                Intent withdrawalIntent = new Intent(MainActivity.this, WithdrawalMainActivity.class);
                startActivity(withdrawalIntent);
                break;
            case R.id.exchange:
                startActivity(new Intent(MainActivity.this, UCoinExchangeActivity.class));
                break;
            case R.id.my_avatar:
                // Logout asks first. Confirming removes both "user" and "user_id" and starts
                // MainActivity with id 0; cancelling only closes the dialog.
                dialog = new AlertDialog.Builder(this)
                        .setMessage("确认要退出登录吗")
                        .setIcon(R.drawable.tab_my)//设置标题的图片
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ACache.get(MainActivity.this).remove("user");
                                ACache.get(MainActivity.this).remove("user_id");
                                dialog.cancel();
                                // Whether this goes through onCreate or onNewIntent, id 0 selects
                                // the read tab, and with no cached id its top layout is shown
                                // again.
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.putExtra("id",0);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
                // Outside taps do not dismiss this dialog, so only its two buttons close it.
                dialog.setCanceledOnTouchOutside(false); //可否点击屏幕之外取消
                break;
        }
    }

    /**
     * 设置签到dialog格式
     */
    private void setStyle(LinearLayout llView, TextView ucoinView, TextView receiveView, SignedSetting signedSetting,  int day) {
        // Days 1 to 7 each pick their reward getter, shown with a leading "+". Any other day value
        // leaves the coin text unchanged.
        switch (day) {
            case 1:
                ucoinView.setText("+" + signedSetting.getFirst());
                break;
            case 2:
                ucoinView.setText("+" + signedSetting.getSecond());
                break;
            case 3:
                ucoinView.setText("+" + signedSetting.getThird());
                break;
            case 4:
                ucoinView.setText("+" + signedSetting.getFourth());
                break;
            case 5:
                ucoinView.setText("+" + signedSetting.getFifth());
                break;
            case 6:
                ucoinView.setText("+" + signedSetting.getSixth());
                break;
            case 7:
                ucoinView.setText("+" + signedSetting.getSeventh());
                break;
        }

        receiveView.setText("第" + day + "天");

        // For example, with nowDay 3 and signFlag false, days 1 and 2 are highlighted and read
        // "已领取", and day 3 is highlighted and keeps "第3天". Days 4 to 7 are grey. Once today is
        // signed (signFlag true), day 3 also reads "已领取".
        if (signedSetting.getNowDay() >= day) {
            llView.setBackgroundResource(R.drawable.rounded_button_white);
            receiveView.setBackgroundColor(Color.parseColor("#FE715F"));
            if ((signedSetting.getNowDay() > day) || (signedSetting.getSignFlag())) {
                receiveView.setText("已领取");
            }
        } else {
            llView.setBackgroundResource(R.drawable.rounded_button_lightgray);
            receiveView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CONTACT:
                // Only grantResults[0] is read, since only one permission was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功后，重建阅读Fragment以更新UI
                    if (readFragment != null) {
                        // The old read fragment is removed in its own commit and the field is set
                        // to null. That makes setFragment(0) add a new MainReadFragment instead of
                        // showing the removed one.
                        getSupportFragmentManager().beginTransaction().remove(readFragment).commit();
                    }
                    readFragment = null;
                    setFragment(0);
                } else {
                    // A denial only shows a toast; the current tab stays as it is.
                    CustomToast.makeText(this, "正常体验APP需要开启此权限", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                }
                break;
            default:
                break;
        }
    }
}
