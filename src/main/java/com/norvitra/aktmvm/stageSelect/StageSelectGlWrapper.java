package com.norvitra.aktmvm.stageSelect;

import android.opengl.GLSurfaceView;

import com.norvitra.aktmvm.Utils.CheckingGl;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL interface handed to the stage select surface view
 */
class StageSelectGlWrapper implements GLSurfaceView.GLWrapper {
    final StageSelectActivity activity;

    StageSelectGlWrapper(StageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by GLSurfaceView with each new GL object; the renderer receives the CheckingGl
     * wrapper, never the raw GL.
     */
    @Override
    public GL wrap(GL gl) {
        return new CheckingGl(gl);
    }
}
