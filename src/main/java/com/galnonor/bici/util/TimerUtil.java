/*
 * Runs the countdown on a verification-code button, keeping it unclickable while the timer runs
 * and re-enabling it at the end.
 */
package com.galnonor.bici.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.galnonor.bici.R;

/**
 * 验证码倒计时
 * 
 */
public class TimerUtil extends CountDownTimer {

    private TextView textView;

    public TimerUtil(long millisInFuture, long countDownInterval,
            TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        // When the timer ends, the button accepts clicks again and shows the retry text and
        // background.
        textView.setClickable(true);
        textView.setText("重新获取");
        textView.setBackgroundResource(R.drawable.get_code2);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates the remaining time, so 59400 ms shows as "59S".
        textView.setText((millisUntilFinished / 1000) + "S");
        textView.setBackgroundResource(R.drawable.get_code);
    }

}
