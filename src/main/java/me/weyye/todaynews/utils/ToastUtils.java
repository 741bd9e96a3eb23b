/*
 * Shows msg as a Toast for the given duration, such as Toast.LENGTH_SHORT.
 */
package me.weyye.todaynews.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
