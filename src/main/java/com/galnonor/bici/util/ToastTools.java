/*
 * Shows short toasts through the application context. The plain variants take a resource id or a
 * string. The custom variants inflate a layout, pick the background and text by a type code, and
 * centre the toast on screen.
 */
package com.galnonor.bici.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;

public class ToastTools {

    // 通过字符串资源id形式传参
    public static void showToast(int resId) {
        // The application context is used so the toast does not need an activity, and no activity
        // is kept alive by it.
        Toast.makeText(BiCiApplication.application, resId, Toast.LENGTH_SHORT)
                .show();
    }

    // 直接通过字符串形式传参
    public static void showToast(String content) {
        Toast.makeText(BiCiApplication.application, content,
                Toast.LENGTH_SHORT).show();
    }

    // 显示自定义Toast
    public static void showCustomToast(Context activity, int type) {
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.show_public_net_layout, null);
        TextView textView = (TextView) layout.findViewById(R.id.show_toast_tv);
        // 根据type区分类型
        if (type == 1) {
            // 类型1使用布局默认样式
        } else if (type == 2) {
            // Type 2 only swaps the background and keeps the layout's default text.
            textView.setBackgroundResource(R.drawable.no_net_image);

        } else if (type == 3) {
            textView.setBackgroundResource(R.drawable.cread_success);
            textView.setText("创建成功");
            // getColor(int) is used here without a theme argument.
            textView.setTextColor(activity.getResources().getColor(
                    R.color.white));

        }
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
    
    public static void showFailToast(){
    	 // This variant uses only the application context and a fixed layout, so callers outside
    	 // an activity can still show the network-failure toast.
    	 View layout = LayoutInflater.from(BiCiApplication.application).inflate(
                 R.layout.toast_net_fail, null);
    	 Toast toast = new Toast(BiCiApplication.application);
         toast.setDuration(Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.setView(layout);
         toast.show();
    }
}
