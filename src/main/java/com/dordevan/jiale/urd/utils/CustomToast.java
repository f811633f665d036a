package com.dordevan.jiale.urd.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A Toast shown at an offset from the centre of the screen.
 */
public class CustomToast {

    public static Toast makeText(Context context, String text, int duration, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        return toast;
    }
}
