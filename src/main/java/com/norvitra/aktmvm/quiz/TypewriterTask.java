/*
 * Timer task that copies currentText into previousText one character per run while the question is
 * showing, and posts resetTextTask through handler10 after each step. position counts the
 * characters already copied and limit is where copying stops. If the state changes partway, the
 * whole text is copied at once and onFinish is skipped. Either way, the task then removes its
 * ON_PAUSE callback and cancels itself.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.Utils.CancelHandler;
import com.norvitra.aktmvm.Utils.LifecycleEvent;

import java.util.TimerTask;

class TypewriterTask extends TimerTask {
    final QuizLessonActivity activity;
    private final CancelHandler callback;
    private final int limit;
    private final Runnable onFinish;
    int position;

    TypewriterTask(QuizLessonActivity activity, int position, int limit, Runnable onFinish, CancelHandler callback) {
        this.activity = activity;
        this.limit = limit;
        this.onFinish = onFinish;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void run() {
        // Once position reaches limit, later runs do nothing.
        if (this.position != this.limit) {
            if (this.activity.state != LessonState.QUESTION_IS_SHOWING) {
                // The question is no longer showing: reveal the whole text at once
                this.activity.previousText = this.activity.currentText;
                // Set to limit - 1 so that the increment below lands exactly on limit and ends the
                // task on this run.
                this.position = this.limit - 1;
            } else {
                // Example: with previousText "Wh", position 2 and currentText "What", this appends
                // 'a' to give "Wha".
                this.activity.previousText = new StringBuilder(String.valueOf(this.activity.previousText)).append(this.activity.currentText.charAt(this.position)).toString();
            }
            this.activity.handler10.post(this.activity.resetTextTask);
            this.position++;
            if (this.position >= this.limit) {
                if (this.activity.state == LessonState.QUESTION_IS_SHOWING) {
                    this.activity.handler10.post(this.onFinish);
                }
                this.activity.eventBus.removeCallback(LifecycleEvent.ON_PAUSE, this.callback);
                cancel();
            }
        }
    }
}
