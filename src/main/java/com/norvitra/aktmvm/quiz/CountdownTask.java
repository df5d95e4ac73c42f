/*
 * Timer task that adds one second to elapsedTime on each run while the state is
 * QUESTION_IS_SHOWING or IN_GAME, capping it at 20000 ms. Each tick posts nextStageTask through
 * handler10. When the cap is reached, or as soon as the state is neither of those, it clears
 * timerStarted, cancels itself and removes its ON_PAUSE callback. Only the cap case also posts
 * handleTimeOver.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.Utils.CancelHandler;
import com.norvitra.aktmvm.Utils.LifecycleEvent;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final QuizLessonActivity activity;
    private final CancelHandler callback;

    CountdownTask(QuizLessonActivity activity, CancelHandler callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.activity.state == LessonState.QUESTION_IS_SHOWING || this.activity.state == LessonState.IN_GAME) {
            // Advance by one second, capped at the 20 second limit
            this.activity.elapsedTime += 1000;
            // Example: at 19500 the tick gives 20500, which is clamped to 20000 and then takes the
            // time-over branch below.
            if (this.activity.elapsedTime > 20000) {
                this.activity.elapsedTime = 20000;
            }
            // This is posted before the limit check, so the last tick, at exactly 20000, is also
            // delivered.
            this.activity.handler10.post(this.activity.nextStageTask);
            if (this.activity.elapsedTime >= 20000) {
                this.activity.timerStarted = false;
                cancel();
                this.activity.eventBus.removeCallback(LifecycleEvent.ON_PAUSE, this.callback);
                this.activity.handler10.post(new CountdownFinishRunnable(this));
                return;
            }
            return;
        }
        this.activity.timerStarted = false;
        cancel();
        this.activity.eventBus.removeCallback(LifecycleEvent.ON_PAUSE, this.callback);
    }
}
