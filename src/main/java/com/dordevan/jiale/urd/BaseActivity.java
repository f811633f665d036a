/*
 * Common base for the app's screens. It forces portrait with no title bar and keeps a destroyed
 * flag that late async callbacks can check. It hides the soft keyboard when a touch lands outside
 * the focused text field. It also drops any activity launch made while an earlier launch is still
 * pending; the lock is set in startActivityForResult and released in onResume.
 */
package com.dordevan.jiale.urd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseActivity extends FragmentActivity {
    /**
     * Set true in onDestroy so callbacks that arrive after the screen is gone can skip their work.
     */
    protected boolean isDestroy;
    public Context mContext;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // mContext is assigned only here, so it stays null until a subclass calls setContentView.
        mContext = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

    }

    /**
     * 禁止按钮重复点击的标志。
     * 界面跳转时设置此值为false，onResume时恢复为true。
     */
    private boolean clickable = true;

    int xOffset = 0;
    int yOffset = -250;
    /**
     * Last focused text field seen by isShouldHideInput, kept so the keyboard can be hidden from
     * its window token.
     */
    EditText editText = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down can hide the keyboard. Other actions go straight to the window and
        // then onTouchEvent, the same steps the platform's dispatch takes for them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View curFocus = getCurrentFocus();
            if (isShouldHideInput(curFocus, ev)) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (mgr != null && editText != null) {//清除焦点并隐藏键盘
                    editText.clearFocus();
                    mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * 是否需要隐藏键盘
     *
     * @param v     当前视图
     * @param event 触摸事件
     * @return true 隐藏键盘 false 不隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds are in window coordinates and compared strictly, so a touch exactly on the
        // field's edge counts as outside and hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        // Must run before setContentView. Subclasses call super.onCreate first, so this ordering
        // holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickable = true;
    }

    protected boolean isClickable() {
        return clickable;
    }

    protected void lockClick() {
        clickable = false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (isClickable()) {
            lockClick();
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
