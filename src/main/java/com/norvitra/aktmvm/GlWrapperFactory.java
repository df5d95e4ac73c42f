/*
 * Supplies a GLSurfaceView hook that wraps each GL object the view hands over in a CheckingGl
 * before rendering uses it.
 */
package com.norvitra.aktmvm;

import android.opengl.GLSurfaceView;

import com.norvitra.aktmvm.Utils.CheckingGl;

import javax.microedition.khronos.opengles.GL;

/** Hook for wrapping the GL context */
class GlWrapperFactory implements GLSurfaceView.GLWrapper {
	final MainActivity activity;

	GlWrapperFactory(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public GL wrap(final GL gl) {
		return new CheckingGl(gl);
	}
}
