/*
 * Contract for a challenge shown and dismissed, which reports a correct answer to one listener.
 */
package com.fenvonix.alarmclock;

public interface CaptchaInterface{
    public interface OnCorrectListener {
        public void onCorrect();
    }
    public void show();
    public void dismiss();
    public void setOnCorrectListener(OnCorrectListener listener);
}
