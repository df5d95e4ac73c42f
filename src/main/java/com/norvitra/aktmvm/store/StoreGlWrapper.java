package com.norvitra.aktmvm.store;

import android.opengl.GLSurfaceView;

import com.norvitra.aktmvm.Utils.CheckingGl;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL interface handed to the store surface view
 */
class StoreGlWrapper implements GLSurfaceView.GLWrapper {
    final StoreTopActivity activity;

    StoreGlWrapper(StoreTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public GL wrap(GL gl) {
        // Every GL the store surface view creates reaches the renderer wrapped in CheckingGl.
        return new CheckingGl(gl);
    }
}
