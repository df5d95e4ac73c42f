/*
 * Keeps a model-view and a projection matrix as 16-float arrays and loads each into GL on request.
 */
package com.norvitra.aktmvm.Utils;

import javax.microedition.khronos.opengles.GL10;

public class GlMatrices {
	public float[] modelViewMatrix = new float[16];
	public float[] projectionMatrix = new float[16];
	
	private void loadMatrix(GL10 gl, int stack, float[] matrix) {
		// gl must really be a CheckingGl, or this cast throws ClassCastException.
		CheckingGl newGl = (CheckingGl) gl;
		// The matrix mode is selected first so that loadArray writes into the matching GL matrix.
		newGl.glMatrixMode(stack);
		newGl.loadArray(matrix, 0);
	}
	
	public void applyModelView(GL10 gl) {
		loadMatrix(gl, GL10.GL_MODELVIEW, modelViewMatrix);
	}
	
	public void applyProjection(GL10 gl) {
		loadMatrix(gl, GL10.GL_PROJECTION, projectionMatrix);
	}
}
