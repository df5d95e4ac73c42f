/*
 * When the secondary navigation view has finished showing, tells the activity the transition is in
 * and only then re-enables input.
 */
package com.norvitra.aktmvm.base;

class TransitionFinishListener implements NaviAnimationCallback {
    final TransitionFinishRunnable parent;
    TransitionFinishListener(TransitionFinishRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onShown() {
        parent.owner.owner.onTransitionIn();
        parent.owner.owner.interactive = true;
    }

    @Override
    public void onStarting(int height) {
    }

}
