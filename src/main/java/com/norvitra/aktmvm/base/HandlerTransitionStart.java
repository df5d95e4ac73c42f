/*
 * When the entry overlay finishes fading out, posts TransitionFinishRunnable to the activity's
 * handler so the reveal runs on a later message-loop pass.
 */
package com.norvitra.aktmvm.base;

class HandlerTransitionStart implements LoadingListener {
    final BaseActivity owner;
    public HandlerTransitionStart(BaseActivity parent) {
        owner = parent;
    }

    @Override
    public void onFadeInFinished() {

    }

    @Override
    public void onFadeOutFinished() {
        owner.handler.post(new TransitionFinishRunnable(this));
    }

}
