/*
 * Passes each call to the wrapped gl first, then polls glGetError and logs any nonzero code.
 * Matrix-changing calls are then replayed on the MatrixStack chosen by the last glMatrixMode. The
 * three stacks and the current pointer are the only state. They stay in step with GL only if every
 * matrix call on the context goes through this wrapper. Errors are logged and never thrown, so
 * drawing continues after a failed call.
 */
package com.norvitra.aktmvm.Utils;

import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wraps the GL of a GLSurfaceView: forwards each call, checks glGetError after it, and mirrors
 * the matrix calls into one MatrixStack per matrix mode.
 */
public class CheckingGl implements GL10 {
	/**
	 * This is the real context. The constructor's cast throws ClassCastException when the given GL
	 * does not implement GL10.
	 */
	private final GL10 gl;
	/**
	 * There is one mirror per matrix mode, so switching to another mode and back leaves each
	 * mode's stack as it was, as GL does.
	 */
	private final MatrixStack modelView = new MatrixStack();
	private final MatrixStack projection = new MatrixStack();
	private final MatrixStack texture = new MatrixStack();
	/**
	 * Starts at modelView because GL's initial matrix mode is GL_MODELVIEW. Only glMatrixMode
	 * changes it.
	 */
	private MatrixStack current = modelView;

	public CheckingGl(GL gl) {
		this.gl = (GL10) gl;
	}

	/**
	 * Reads one error flag per call, so only one pending code is logged after each forwarded call.
	 * For example, a code of 1282 is logged as "GL error 0x502". Reading clears that flag, so a
	 * later caller of glGetError no longer sees it.
	 */
	private void checkError() {
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			Log.e("CheckingGl", "GL error 0x" + Integer.toHexString(error));
		}
	}

	/**
	 * Any mode other than GL_PROJECTION or GL_TEXTURE maps to modelView, GL_MODELVIEW included. An
	 * unrecognised mode value therefore still leaves current non-null.
	 */
	private MatrixStack stackFor(int mode) {
		switch (mode) {
		case GL10.GL_PROJECTION:
			return projection;
		case GL10.GL_TEXTURE:
			return texture;
		default:
			return modelView;
		}
	}

	/**
	 * Replaces the current mode's matrix with the 16 floats at offset.
	 */
	public void loadArray(float[] m, int offset) {
		// Goes through the overridden glLoadMatrixf, so the matrix reaches GL, is error-checked
		// and is mirrored into current, exactly as a direct call would be.
		glLoadMatrixf(m, offset);
	}

	@Override
	public void glActiveTexture(int a) {
		gl.glActiveTexture(a);
		checkError();
	}

	@Override
	public void glAlphaFunc(int a, float b) {
		gl.glAlphaFunc(a, b);
		checkError();
	}

	@Override
	public void glAlphaFuncx(int a, int b) {
		gl.glAlphaFuncx(a, b);
		checkError();
	}

	@Override
	public void glBindTexture(int a, int b) {
		gl.glBindTexture(a, b);
		checkError();
	}

	@Override
	public void glBlendFunc(int a, int b) {
		gl.glBlendFunc(a, b);
		checkError();
	}

	@Override
	public void glClear(int a) {
		gl.glClear(a);
		checkError();
	}

	@Override
	public void glClearColor(float a, float b, float c, float d) {
		gl.glClearColor(a, b, c, d);
		checkError();
	}

	@Override
	public void glClearColorx(int a, int b, int c, int d) {
		gl.glClearColorx(a, b, c, d);
		checkError();
	}

	@Override
	public void glClearDepthf(float a) {
		gl.glClearDepthf(a);
		checkError();
	}

	@Override
	public void glClearDepthx(int a) {
		gl.glClearDepthx(a);
		checkError();
	}

	@Override
	public void glClearStencil(int a) {
		gl.glClearStencil(a);
		checkError();
	}

	@Override
	public void glClientActiveTexture(int a) {
		gl.glClientActiveTexture(a);
		checkError();
	}

	@Override
	public void glColor4f(float a, float b, float c, float d) {
		gl.glColor4f(a, b, c, d);
		checkError();
	}

	@Override
	public void glColor4x(int a, int b, int c, int d) {
		gl.glColor4x(a, b, c, d);
		checkError();
	}

	@Override
	public void glColorMask(boolean a, boolean b, boolean c, boolean d) {
		gl.glColorMask(a, b, c, d);
		checkError();
	}

	@Override
	public void glColorPointer(int a, int b, int c, Buffer d) {
		gl.glColorPointer(a, b, c, d);
		checkError();
	}

	@Override
	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) {
		gl.glCompressedTexImage2D(a, b, c, d, e, f, g, h);
		checkError();
	}

	@Override
	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		gl.glCompressedTexSubImage2D(a, b, c, d, e, f, g, h, i);
		checkError();
	}

	@Override
	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {
		gl.glCopyTexImage2D(a, b, c, d, e, f, g, h);
		checkError();
	}

	@Override
	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {
		gl.glCopyTexSubImage2D(a, b, c, d, e, f, g, h);
		checkError();
	}

	@Override
	public void glCullFace(int a) {
		gl.glCullFace(a);
		checkError();
	}

	@Override
	public void glDeleteTextures(int a, int[] b, int c) {
		gl.glDeleteTextures(a, b, c);
		checkError();
	}

	@Override
	public void glDeleteTextures(int a, IntBuffer b) {
		gl.glDeleteTextures(a, b);
		checkError();
	}

	@Override
	public void glDepthFunc(int a) {
		gl.glDepthFunc(a);
		checkError();
	}

	@Override
	public void glDepthMask(boolean a) {
		gl.glDepthMask(a);
		checkError();
	}

	@Override
	public void glDepthRangef(float a, float b) {
		gl.glDepthRangef(a, b);
		checkError();
	}

	@Override
	public void glDepthRangex(int a, int b) {
		gl.glDepthRangex(a, b);
		checkError();
	}

	@Override
	public void glDisable(int a) {
		gl.glDisable(a);
		checkError();
	}

	@Override
	public void glDisableClientState(int a) {
		gl.glDisableClientState(a);
		checkError();
	}

	@Override
	public void glDrawArrays(int a, int b, int c) {
		gl.glDrawArrays(a, b, c);
		checkError();
	}

	@Override
	public void glDrawElements(int a, int b, int c, Buffer d) {
		gl.glDrawElements(a, b, c, d);
		checkError();
	}

	@Override
	public void glEnable(int a) {
		gl.glEnable(a);
		checkError();
	}

	@Override
	public void glEnableClientState(int a) {
		gl.glEnableClientState(a);
		checkError();
	}

	@Override
	public void glFinish() {
		gl.glFinish();
		checkError();
	}

	@Override
	public void glFlush() {
		gl.glFlush();
		checkError();
	}

	@Override
	public void glFogf(int a, float b) {
		gl.glFogf(a, b);
		checkError();
	}

	@Override
	public void glFogfv(int a, float[] b, int c) {
		gl.glFogfv(a, b, c);
		checkError();
	}

	@Override
	public void glFogfv(int a, FloatBuffer b) {
		gl.glFogfv(a, b);
		checkError();
	}

	@Override
	public void glFogx(int a, int b) {
		gl.glFogx(a, b);
		checkError();
	}

	@Override
	public void glFogxv(int a, int[] b, int c) {
		gl.glFogxv(a, b, c);
		checkError();
	}

	@Override
	public void glFogxv(int a, IntBuffer b) {
		gl.glFogxv(a, b);
		checkError();
	}

	@Override
	public void glFrontFace(int a) {
		gl.glFrontFace(a);
		checkError();
	}

	@Override
	public void glFrustumf(float a, float b, float c, float d, float e, float f) {
		gl.glFrustumf(a, b, c, d, e, f);
		checkError();
		// The mirror is updated after checkError whether or not an error was logged, because
		// checkError only logs. Every matrix method below keeps the same order: GL call, check,
		// mirror.
		current.frustum(a, b, c, d, e, f);
	}

	@Override
	public void glFrustumx(int a, int b, int c, int d, int e, int f) {
		gl.glFrustumx(a, b, c, d, e, f);
		checkError();
		// The x variants take GL ES 16.16 fixed-point ints, and the raw ints go unchanged to the
		// stack's Fixed methods. For example, 1.0 arrives as 65536.
		current.frustumFixed(a, b, c, d, e, f);
	}

	@Override
	public void glGenTextures(int a, int[] b, int c) {
		gl.glGenTextures(a, b, c);
		checkError();
	}

	@Override
	public void glGenTextures(int a, IntBuffer b) {
		gl.glGenTextures(a, b);
		checkError();
	}

	@Override
	public int glGetError() {
		return gl.glGetError();
	}

	@Override
	public void glGetIntegerv(int a, int[] b, int c) {
		gl.glGetIntegerv(a, b, c);
		checkError();
	}

	@Override
	public void glGetIntegerv(int a, IntBuffer b) {
		gl.glGetIntegerv(a, b);
		checkError();
	}

	@Override
	public String glGetString(int a) {
		// The string GL returned is passed back unchanged even when checkError logs an error, so
		// callers handle whatever GL produced, null included.
		String result = gl.glGetString(a);
		checkError();
		return result;
	}

	@Override
	public void glHint(int a, int b) {
		gl.glHint(a, b);
		checkError();
	}

	@Override
	public void glLightModelf(int a, float b) {
		gl.glLightModelf(a, b);
		checkError();
	}

	@Override
	public void glLightModelfv(int a, float[] b, int c) {
		gl.glLightModelfv(a, b, c);
		checkError();
	}

	@Override
	public void glLightModelfv(int a, FloatBuffer b) {
		gl.glLightModelfv(a, b);
		checkError();
	}

	@Override
	public void glLightModelx(int a, int b) {
		gl.glLightModelx(a, b);
		checkError();
	}

	@Override
	public void glLightModelxv(int a, int[] b, int c) {
		gl.glLightModelxv(a, b, c);
		checkError();
	}

	@Override
	public void glLightModelxv(int a, IntBuffer b) {
		gl.glLightModelxv(a, b);
		checkError();
	}

	@Override
	public void glLightf(int a, int b, float c) {
		gl.glLightf(a, b, c);
		checkError();
	}

	@Override
	public void glLightfv(int a, int b, float[] c, int d) {
		gl.glLightfv(a, b, c, d);
		checkError();
	}

	@Override
	public void glLightfv(int a, int b, FloatBuffer c) {
		gl.glLightfv(a, b, c);
		checkError();
	}

	@Override
	public void glLightx(int a, int b, int c) {
		gl.glLightx(a, b, c);
		checkError();
	}

	@Override
	public void glLightxv(int a, int b, int[] c, int d) {
		gl.glLightxv(a, b, c, d);
		checkError();
	}

	@Override
	public void glLightxv(int a, int b, IntBuffer c) {
		gl.glLightxv(a, b, c);
		checkError();
	}

	@Override
	public void glLineWidth(float a) {
		gl.glLineWidth(a);
		checkError();
	}

	@Override
	public void glLineWidthx(int a) {
		gl.glLineWidthx(a);
		checkError();
	}

	@Override
	public void glLoadIdentity() {
		gl.glLoadIdentity();
		checkError();
		// Only the stack picked by the last glMatrixMode is reset. The other two mirrors keep
		// their matrices.
		current.loadIdentity();
	}

	@Override
	public void glLoadMatrixf(float[] a, int b) {
		gl.glLoadMatrixf(a, b);
		checkError();
		// The array and offset are passed as given. The offset marks the first of the 16 floats,
		// in the column-major layout glLoadMatrixf uses.
		current.loadArray(a, b);
	}

	@Override
	public void glLoadMatrixf(FloatBuffer a) {
		gl.glLoadMatrixf(a);
		checkError();
		// duplicate shares the buffer's content but has its own position and limit. The stack's
		// reads therefore do not move the position of the caller's buffer.
		current.loadFloatBuffer(a.duplicate());
	}

	@Override
	public void glLoadMatrixx(int[] a, int b) {
		gl.glLoadMatrixx(a, b);
		checkError();
		// Each of the 16 ints is a 16.16 fixed-point value, so an identity matrix holds 65536 on
		// its diagonal.
		current.loadIntArray(a, b);
	}

	@Override
	public void glLoadMatrixx(IntBuffer a) {
		gl.glLoadMatrixx(a);
		checkError();
		current.loadIntBuffer(a.duplicate());
	}

	@Override
	public void glLogicOp(int a) {
		gl.glLogicOp(a);
		checkError();
	}

	@Override
	public void glMaterialf(int a, int b, float c) {
		gl.glMaterialf(a, b, c);
		checkError();
	}

	@Override
	public void glMaterialfv(int a, int b, float[] c, int d) {
		gl.glMaterialfv(a, b, c, d);
		checkError();
	}

	@Override
	public void glMaterialfv(int a, int b, FloatBuffer c) {
		gl.glMaterialfv(a, b, c);
		checkError();
	}

	@Override
	public void glMaterialx(int a, int b, int c) {
		gl.glMaterialx(a, b, c);
		checkError();
	}

	@Override
	public void glMaterialxv(int a, int b, int[] c, int d) {
		gl.glMaterialxv(a, b, c, d);
		checkError();
	}

	@Override
	public void glMaterialxv(int a, int b, IntBuffer c) {
		gl.glMaterialxv(a, b, c);
		checkError();
	}

	@Override
	public void glMatrixMode(int a) {
		gl.glMatrixMode(a);
		checkError();
		// Every mirrored matrix call from here on goes to this stack until the next glMatrixMode
		// through this wrapper.
		current = stackFor(a);
	}

	@Override
	public void glMultMatrixf(float[] a, int b) {
		gl.glMultMatrixf(a, b);
		checkError();
		current.multiply(a, b);
	}

	@Override
	public void glMultMatrixf(FloatBuffer a) {
		gl.glMultMatrixf(a);
		checkError();
		current.multiplyFloatBuffer(a.duplicate());
	}

	@Override
	public void glMultMatrixx(int[] a, int b) {
		gl.glMultMatrixx(a, b);
		checkError();
		current.multiplyIntArray(a, b);
	}

	@Override
	public void glMultMatrixx(IntBuffer a) {
		gl.glMultMatrixx(a);
		checkError();
		current.multiplyIntBuffer(a.duplicate());
	}

	@Override
	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) {
		gl.glMultiTexCoord4f(a, b, c, d, e);
		checkError();
	}

	@Override
	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) {
		gl.glMultiTexCoord4x(a, b, c, d, e);
		checkError();
	}

	@Override
	public void glNormal3f(float a, float b, float c) {
		gl.glNormal3f(a, b, c);
		checkError();
	}

	@Override
	public void glNormal3x(int a, int b, int c) {
		gl.glNormal3x(a, b, c);
		checkError();
	}

	@Override
	public void glNormalPointer(int a, int b, Buffer c) {
		gl.glNormalPointer(a, b, c);
		checkError();
	}

	@Override
	public void glOrthof(float a, float b, float c, float d, float e, float f) {
		gl.glOrthof(a, b, c, d, e, f);
		checkError();
		// The arguments are left, right, bottom, top, near and far, in the same order glOrthof
		// takes them.
		current.ortho(a, b, c, d, e, f);
	}

	@Override
	public void glOrthox(int a, int b, int c, int d, int e, int f) {
		gl.glOrthox(a, b, c, d, e, f);
		checkError();
		current.orthoFixed(a, b, c, d, e, f);
	}

	@Override
	public void glPixelStorei(int a, int b) {
		gl.glPixelStorei(a, b);
		checkError();
	}

	@Override
	public void glPointSize(float a) {
		gl.glPointSize(a);
		checkError();
	}

	@Override
	public void glPointSizex(int a) {
		gl.glPointSizex(a);
		checkError();
	}

	@Override
	public void glPolygonOffset(float a, float b) {
		gl.glPolygonOffset(a, b);
		checkError();
	}

	@Override
	public void glPolygonOffsetx(int a, int b) {
		gl.glPolygonOffsetx(a, b);
		checkError();
	}

	@Override
	public void glPopMatrix() {
		gl.glPopMatrix();
		checkError();
		// Pushes and pops are mirrored one for one, so push/pop pairs in the drawing code must
		// stay balanced. The mirror's pop runs even if checkError logged an error for the GL pop.
		current.pop();
	}

	@Override
	public void glPushMatrix() {
		gl.glPushMatrix();
		checkError();
		current.push();
	}

	@Override
	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) {
		gl.glReadPixels(a, b, c, d, e, f, g);
		checkError();
	}

	@Override
	public void glRotatef(float a, float b, float c, float d) {
		gl.glRotatef(a, b, c, d);
		checkError();
		// The arguments are in GL's order: the angle in degrees, then the x, y and z of the axis.
		// For example, (90, 0, 0, 1) turns a quarter turn about z.
		current.rotate(a, b, c, d);
	}

	@Override
	public void glRotatex(int a, int b, int c, int d) {
		gl.glRotatex(a, b, c, d);
		checkError();
		current.rotateFixed(a, b, c, d);
	}

	@Override
	public void glSampleCoverage(float a, boolean b) {
		gl.glSampleCoverage(a, b);
		checkError();
	}

	@Override
	public void glSampleCoveragex(int a, boolean b) {
		gl.glSampleCoveragex(a, b);
		checkError();
	}

	@Override
	public void glScalef(float a, float b, float c) {
		gl.glScalef(a, b, c);
		checkError();
		current.scale(a, b, c);
	}

	@Override
	public void glScalex(int a, int b, int c) {
		gl.glScalex(a, b, c);
		checkError();
		current.scaleFixed(a, b, c);
	}

	@Override
	public void glScissor(int a, int b, int c, int d) {
		gl.glScissor(a, b, c, d);
		checkError();
	}

	@Override
	public void glShadeModel(int a) {
		gl.glShadeModel(a);
		checkError();
	}

	@Override
	public void glStencilFunc(int a, int b, int c) {
		gl.glStencilFunc(a, b, c);
		checkError();
	}

	@Override
	public void glStencilMask(int a) {
		gl.glStencilMask(a);
		checkError();
	}

	@Override
	public void glStencilOp(int a, int b, int c) {
		gl.glStencilOp(a, b, c);
		checkError();
	}

	@Override
	public void glTexCoordPointer(int a, int b, int c, Buffer d) {
		gl.glTexCoordPointer(a, b, c, d);
		checkError();
	}

	@Override
	public void glTexEnvf(int a, int b, float c) {
		gl.glTexEnvf(a, b, c);
		checkError();
	}

	@Override
	public void glTexEnvfv(int a, int b, float[] c, int d) {
		gl.glTexEnvfv(a, b, c, d);
		checkError();
	}

	@Override
	public void glTexEnvfv(int a, int b, FloatBuffer c) {
		gl.glTexEnvfv(a, b, c);
		checkError();
	}

	@Override
	public void glTexEnvx(int a, int b, int c) {
		gl.glTexEnvx(a, b, c);
		checkError();
	}

	@Override
	public void glTexEnvxv(int a, int b, int[] c, int d) {
		gl.glTexEnvxv(a, b, c, d);
		checkError();
	}

	@Override
	public void glTexEnvxv(int a, int b, IntBuffer c) {
		gl.glTexEnvxv(a, b, c);
		checkError();
	}

	@Override
	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		gl.glTexImage2D(a, b, c, d, e, f, g, h, i);
		checkError();
	}

	@Override
	public void glTexParameterf(int a, int b, float c) {
		gl.glTexParameterf(a, b, c);
		checkError();
	}

	@Override
	public void glTexParameterx(int a, int b, int c) {
		gl.glTexParameterx(a, b, c);
		checkError();
	}

	@Override
	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {
		gl.glTexSubImage2D(a, b, c, d, e, f, g, h, i);
		checkError();
	}

	@Override
	public void glTranslatef(float a, float b, float c) {
		gl.glTranslatef(a, b, c);
		checkError();
		// Translation, like rotation and scale, is applied to whichever mode's mirror is current.
		// Called under GL_PROJECTION, it changes the projection mirror.
		current.translate(a, b, c);
	}

	@Override
	public void glTranslatex(int a, int b, int c) {
		gl.glTranslatex(a, b, c);
		checkError();
		// In fixed point, glTranslatex(65536, 0, 0) moves one unit along x.
		current.translateFixed(a, b, c);
	}

	@Override
	public void glVertexPointer(int a, int b, int c, Buffer d) {
		gl.glVertexPointer(a, b, c, d);
		checkError();
	}

	@Override
	public void glViewport(int a, int b, int c, int d) {
		gl.glViewport(a, b, c, d);
		checkError();
	}
}
