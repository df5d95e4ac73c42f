/*
 * Routes a dialog's answer to the making activity: OK finishes it with a result, and any other
 * answer opens the dance lesson top screen.
 */
package com.norvitra.aktmvm.mvrec;

class MakingDialogListener implements DialogResultListener
{
  final MVMakeingActivity activity;

  MakingDialogListener(MVMakeingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(int dialogId, DialogType result)
  {
    if (result == DialogType.DialogType_OK)
    {
      activity.finishWithResult();
    }
    else
    {
      activity.openDanceLessonTop();
    }
  }
}
