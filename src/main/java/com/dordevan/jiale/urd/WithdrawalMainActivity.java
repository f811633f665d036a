/*
 * Runs the withdrawal screen for the user cached under "user": it shows the balance, the
 * withdrawal counts, the user's withdrawal accounts and a record list, and handles the add,
 * delete, apply and record clicks. Every server call subscribes on the io scheduler and delivers
 * on the main thread, and every failure goes to HttpExceptionUtil's toast. The shared user object
 * supplies the id for each request and the balance, in fen, that limits an application. The count
 * and apply responses overwrite that balance. The accounts list must stay aligned by position with
 * the rows of accountList, because chosenAccount maps the checked row back to an account.
 */
package com.dordevan.jiale.urd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.request.UserAccountRequest;
import com.dordevan.jiale.urd.request.WithdrawalApplyRequest;
import com.dordevan.jiale.urd.request.WithdrawalRequest;
import com.dordevan.jiale.urd.response.QueryStatus;
import com.dordevan.jiale.urd.response.UserAccount;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.response.WithdrawCountResult;
import com.dordevan.jiale.urd.response.WithdrawRecordResult;
import com.dordevan.jiale.urd.response.WithdrawWay;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.ConvertUtil;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Withdrawal screen: balance and withdrawal counts, the user's withdrawal accounts (list, add,
 * delete), a withdrawal application and the completed or underway records.
 */
public class WithdrawalMainActivity extends BaseActivity {

    /**
     * Read once from the cache in onCreate; its balance is in fen and is replaced by the server's
     * value after each count or apply response.
     */
    private UserResult user;
    /**
     * Replaced whole by each loadAccounts response, at the same moment the adapter is rebuilt, so
     * index i is row i; empty until the first response arrives.
     */
    private List<UserAccount> accounts = new ArrayList<>();
    private TextView balanceView;
    private ListView accountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawal_main);
        balanceView = (TextView) findViewById(R.id.withdraw_balance);
        accountList = (ListView) findViewById(R.id.account_list);
        // Single choice makes getCheckedItemPosition report exactly one row, which chosenAccount
        // turns into the selected account.
        accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The user must already be cached; the balance is stored in fen, so 1234 shows "12.34"
        // until loadCount replaces it with the server's figure.
        user = (UserResult) ACache.get(this).getAsObject("user");
        balanceView.setText(ConvertUtil.getMoney(user.getBalance() / 100D));
        // Both loads run at once and fill different views, so the order in which they arrive does
        // not matter.
        loadCount();
        loadAccounts();
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            case R.id.add_account:
                // Any state other than the Alipay button checked, including neither button
                // checked, picks WECHAT.
                WithdrawWay way = ((RadioButton) findViewById(R.id.way_alipay)).isChecked() ? WithdrawWay.ALIPAY : WithdrawWay.WECHAT;
                String holder = ((EditText) findViewById(R.id.account_holder)).getText().toString();
                String account = ((EditText) findViewById(R.id.account_number)).getText().toString();
                String phone = ((EditText) findViewById(R.id.account_phone)).getText().toString();
                // Only the name and the account are required; an empty phone is sent as it is.
                if (holder.isEmpty() || account.isEmpty()) {
                    CustomToast.makeText(this, "请填写姓名和账号", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }
                // The way is sent as the enum constant's name, for example "ALIPAY".
                UserAccountRequest request = new UserAccountRequest(user.getId(), null, way.name(), holder, account, phone);
                RetrofitManager.getInstance().getUserService().postUserAccount(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                CustomToast.makeText(WithdrawalMainActivity.this, "账户已添加", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                                // Reloading rebuilds the list and checks row 0 again, so the
                                // selection returns to the first account.
                                loadAccounts();
                            }
                        });
                break;
            case R.id.delete_account:
                // Deletion acts on the checked row, which is row 0 after every reload unless the
                // user picked another row.
                UserAccount chosen = chosenAccount();
                if (chosen == null) {
                    CustomToast.makeText(this, "请选择提现账户", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }
                RetrofitManager.getInstance().getUserService().deleteUserAccount(chosen.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                // The reload drops the deleted account and checks the first
                                // remaining row, or no row when none are left.
                                loadAccounts();
                            }
                        });
                break;
            case R.id.apply_withdrawal:
                String input = ((EditText) findViewById(R.id.withdraw_money)).getText().toString();
                if (input.isEmpty()) {
                    CustomToast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }
                // The amount is typed in yuan and sent in fen.
                int money = (int) Math.round(Double.parseDouble(input) * 100);
                // The check uses the locally held balance in fen, so "12.5" becomes 1250 and is
                // refused when the balance is 1249; an amount equal to the balance passes.
                if (money > user.getBalance()) {
                    CustomToast.makeText(this, "超出可提现余额", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }
                // The balance check runs before this one, so an amount over the balance is
                // reported even when no account is chosen.
                UserAccount payee = chosenAccount();
                if (payee == null) {
                    CustomToast.makeText(this, "请选择提现账户", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                    return;
                }
                // The user id goes with a body that holds the payee account id and the amount in
                // fen.
                RetrofitManager.getInstance().getWithdrawalService()
                        .withdrawalApply(user.getId(), new WithdrawalApplyRequest(payee.getId(), money))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                            }

                            @Override
                            public void onNext(UserResult userResult) {
                                // The server's new balance is written back to the cache so that
                                // later reads of "user" see it; the label itself is refreshed by
                                // loadCount below.
                                user.setBalance(userResult.getBalance());
                                ACache.get(WithdrawalMainActivity.this).put("user", user);
                                CustomToast.makeText(WithdrawalMainActivity.this, "提现申请已提交", Toast.LENGTH_SHORT, xOffset, yOffset).show();
                                loadCount();
                            }
                        });
                break;
            // Tapping a count shows that status's records in the single record list.
            case R.id.complete_num:
                loadRecords(QueryStatus.COMPLETE);
                break;
            case R.id.underway_num:
                loadRecords(QueryStatus.UNDERWAY);
                break;
        }
    }

    /**
     * The checked account, the first by default, or null when the user has none.
     */
    private UserAccount chosenAccount() {
        // Returns -1 when no row is checked, for example before the first account load or when the
        // user has no accounts.
        int position = accountList.getCheckedItemPosition();
        return position < 0 || position >= accounts.size() ? null : accounts.get(position);
    }

    /**
     * Fetches the balance and the completed and underway counts, and keeps the user's balance in
     * step with the server so the next application is checked against the current figure.
     */
    private void loadCount() {
        RetrofitManager.getInstance().getWithdrawalService().getWithdrawalCount(user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithdrawCountResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                    }

                    @Override
                    public void onNext(WithdrawCountResult countResult) {
                        user.setBalance(countResult.getBalance());
                        // The balance in fen is shown in yuan, so 500 shows "5.00".
                        balanceView.setText(ConvertUtil.getMoney(countResult.getBalance() / 100D));
                        ((TextView) findViewById(R.id.complete_num)).setText(String.valueOf(countResult.getCompleteNum()));
                        ((TextView) findViewById(R.id.underway_num)).setText(String.valueOf(countResult.getUnderwayNum()));
                    }
                });
    }

    /**
     * Fetches the user's accounts and rebuilds the single-choice list from them.
     */
    private void loadAccounts() {
        RetrofitManager.getInstance().getUserService().getUserAccount(user.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UserAccount>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                    }

                    @Override
                    public void onNext(List<UserAccount> userAccounts) {
                        // The field is replaced before the adapter is set, so chosenAccount never
                        // pairs a row with an account from an older response.
                        accounts = userAccounts;
                        List<String> rows = new ArrayList<>();
                        for (UserAccount account : userAccounts) {
                            // Each row is the way's description, the holder and the account
                            // number, separated by two spaces.
                            rows.add(account.getWithDrawWay().getDescription() + "  " + account.getHolder() + "  " + account.getAccount());
                        }
                        accountList.setAdapter(new ArrayAdapter<>(WithdrawalMainActivity.this, android.R.layout.simple_list_item_single_choice, rows));
                        if (!rows.isEmpty()) {
                            // Checking the first row makes it the default for delete and apply;
                            // with no accounts nothing is checked, and chosenAccount returns null.
                            accountList.setItemChecked(0, true);
                        }
                    }
                });
    }

    /**
     * The status is sent by its constant name, for example "COMPLETE".
     */
    private void loadRecords(QueryStatus status) {
        RetrofitManager.getInstance().getWithdrawalService().getWithdrawalRecord(new WithdrawalRequest(user.getId(), status.name()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WithdrawRecordResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.exceptionHandler(e, WithdrawalMainActivity.this);
                    }

                    @Override
                    public void onNext(List<WithdrawRecordResult> records) {
                        List<String> rows = new ArrayList<>();
                        for (WithdrawRecordResult record : records) {
                            // Each row shows the way, the amount in yuan, the status and the time,
                            // so 5000 fen appears as "50.00元".
                            rows.add(record.getWithdrawWay().getDescription() + "  " + ConvertUtil.getMoney(record.getMoney() / 100D) + "元  "
                                    + record.getWithdrawStatus().getDescription() + "  " + record.getCreateAt());
                        }
                        // A new adapter replaces the old one on each call, so the list shows only
                        // the status tapped last.
                        ListView recordList = (ListView) findViewById(R.id.record_list);
                        recordList.setAdapter(new ArrayAdapter<>(WithdrawalMainActivity.this, android.R.layout.simple_list_item_1, rows));
                    }
                });
    }
}
