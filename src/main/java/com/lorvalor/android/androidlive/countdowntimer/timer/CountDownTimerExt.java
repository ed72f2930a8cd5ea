/*
 * Subclasses CountDownTimer with zero duration and interval, and its tick and finish callbacks do
 * nothing.
 */
package com.lorvalor.android.androidlive.countdowntimer.timer;

import android.os.CountDownTimer;

public class CountDownTimerExt extends CountDownTimer
{
  /**
   * Because it is protected, only subclasses or code in this package can construct it.
   */
  protected CountDownTimerExt()
  {
    super(0, 0);
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
  }

  @Override
  public void onFinish()
  {
  }

  public interface CountDownListener
  {
  }

}
