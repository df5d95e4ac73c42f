/*
 * Runs the reveal after the entry overlay fades: shows both navigation views and, if present, the
 * content view. Each is animated according to animateIntent when hasIntent is set, or otherwise
 * according to animated. Only the secondary view's completion, via TransitionFinishListener, makes
 * the activity interactive again.
 */
package com.norvitra.aktmvm.base;

class TransitionFinishRunnable implements Runnable {
    final HandlerTransitionStart owner;
    TransitionFinishRunnable(HandlerTransitionStart parent) {
        owner = parent;
    }

    @Override
    public void run() {
        // The entry overlay is removed before any view starts animating in.
        owner.owner.removeTransitionView();
        owner.owner.naviView.show(owner.owner.hasIntent ? ((BaseActivity) owner.owner).animateIntent : owner.owner.animated, null);
        owner.owner.secondaryNaviView.show(owner.owner.hasIntent ? ((BaseActivity) owner.owner).animateIntent : owner.owner.animated,
                new TransitionFinishListener(this));
        if (((BaseActivity) owner.owner).contentView != null) ((BaseActivity) owner.owner).contentView.show(owner.owner.hasIntent ? ((BaseActivity) owner.owner).animateIntent : owner.owner.animated);
    }
}
