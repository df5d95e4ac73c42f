/*
 * Delegates to the level activity's releaseBackground when the handler runs it.
 */
package com.norvitra.aktmvm.ppLesson;

final class RefreshLevelTask implements Runnable {
  final PerfectPitchLevelActivity activity;

  RefreshLevelTask(final PerfectPitchLevelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.releaseBackground();
  }
}
