/*
 * Shows the cached user's profile (balance, coin count, nickname and coin rate) and lets the
 * nickname be edited in place. With no cached user it opens LoginActivity and returns no view. An
 * edit is saved when the input loses focus. The text is measured with getStringLength and rejected
 * past 16 units; otherwise it is sent to the server. On success the code updates the cached user
 * object, both nickname views and the stored cache entry, then switches back to display mode. The
 * view, user and nickname fields at the bottom are shared between onCreateView and these
 * callbacks.
 */
package com.dordevan.jiale.urd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.UserResult;
import com.dordevan.jiale.urd.utils.ACache;
import com.dordevan.jiale.urd.utils.ConvertUtil;
import com.dordevan.jiale.urd.utils.CustomToast;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MeFragment extends Fragment implements Thread.UncaughtExceptionHandler{
    private EditText vInputNickname;
    private TextView vNickname;
    private ImageView editIcon;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Kept in a field so the focus listener can look the input up again later.
       view = inflater.inflate(R.layout.activity_me, container, false);

        super.onCreate(savedInstanceState);

        vNickname = view.findViewById(R.id.nickname);
        vInputNickname = view.findViewById(R.id.input_nickname);
        editIcon = view.findViewById(R.id.edit_icon);

        TextView balance = view.findViewById(R.id.user_balance);
        TextView ucoin = view.findViewById(R.id.user_ucoin);
        TextView exchangeRate = view.findViewById(R.id.exchange_rate);

        // The same "user" entry is written back here after a nickname change and by
        // UCoinExchangeActivity after an exchange.
        user = (UserResult) ACache.get(getActivity())
                .getAsObject("user");

        // Returning null leaves this fragment without a view while the login screen opens.
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return null;
        }
        // Balance is held in hundredths; for example 1234 becomes 12.34 before ConvertUtil formats
        // it.
        balance.setText(ConvertUtil.getMoney(user.getBalance().doubleValue() / 100));
        ucoin.setText(String.valueOf(user.getUcoin()));
        vNickname.setText(user.getNickname());
        vInputNickname.setText(user.getNickname());
        // intValue drops any fraction of the rate.
        exchangeRate.setText("*今日汇率：" + user.getUcoinRate().intValue() + "币 = 1元");

        // Saving is triggered by focus loss rather than by a button.
        vInputNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    vInputNickname = view.findViewById(R.id.input_nickname);
                    // Stored in a field so onNext applies exactly the text that was sent, even if
                    // the input changes while the request runs.
                    nickname = vInputNickname.getText().toString();
                    // For example, two ideographs followed by "abc" measure 2+2+1+1+1 = 7.
                    int length = getStringLength(nickname);
                    // Sixteen units allow 8 ideographs or 16 other characters; a 17-unit name only
                    // shows a toast, and the input keeps its text.
                    if (length > 16) {
                        CustomToast.makeText(getActivity(), "昵称不能超出16个字符（中文为两个字符）", Toast.LENGTH_SHORT, 0, 0).show();
                        return;
                    }

                    RetrofitManager.getInstance().getUserService()
                            .editNick(user.getId(), nickname)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    HttpExceptionUtil.exceptionHandler(e, getActivity());
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    // The response body is not read; any onNext counts as success.
                                    user.setNickname(nickname);
                                    vNickname.setText(nickname);
                                    vInputNickname.setText(nickname);
                                    // Persisted so later screens that read "user" from the cache
                                    // see the new nickname.
                                    ACache.get(getActivity()).put("user", user);

                                    // Restores display mode: label and edit icon shown, input
                                    // hidden.
                                    vNickname.setVisibility(View.VISIBLE);
                                    vInputNickname.setVisibility(View.GONE);
                                    editIcon.setVisibility(View.VISIBLE);

                                    CustomToast.makeText(getActivity(), "昵称已修改", Toast.LENGTH_SHORT, 0, 0).show();
                                }
                            });
                }
            }
        });
        return view;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.i("AAA","uncaughtException   "+e);
    }


    /**
     * Walks the string one UTF-16 char at a time, adding 2 for chars in U+4E00–U+9FA5 and 1 for
     * everything else. A surrogate pair therefore counts as 2, and "ab中" gives 1+1+2 = 4.
     */
    private int getStringLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            String item = str.substring(i, i + 1);
            if (item.matches("[\u4E00-\u9FA5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }
    private View view;
    private UserResult user;
    private String nickname;
}
