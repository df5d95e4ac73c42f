/*
 * A software stack of 4x4 float matrices kept in one array, in the column-major layout used by
 * android.opengl.Matrix. Every transform changes the current matrix, found at offset top. push
 * copies the current matrix into the next slot and moves up. pop moves back down. The Fixed, Int
 * and Buffer variants first convert 16.16 fixed-point values to float. temp is scratch space
 * shared by rotate and every multiply.
 */
package com.norvitra.aktmvm.Utils;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class MatrixStack {
	/**
	 * Matrix slot i occupies the 16 floats starting at 16 * i.
	 */
	private float[] matrices;
	/**
	 * A float offset into matrices, always a multiple of 16, not a slot number.
	 */
	private int top;
	/**
	 * Holds two matrices, in floats 0-15 and 16-31, so a product is never written over an operand
	 * it is still reading.
	 */
	private float[] temp;

	public MatrixStack() {
		// 32 slots give offsets 0 to 496.
		allocate(32);
	}

	private void allocate(int depth) {
		this.matrices = new float[depth * 16];
		this.temp = new float[32];
		loadIdentity();
	}

	private float fixedToFloat(int x) {
		// 16.16 fixed point: 65536 becomes 1.0 and 98304 becomes 1.5.
		return ((float) x) / (1 << 16);
	}

	private void checkBounds(int deltaTop) {
		// A pop at top 0 gives -16 and underflows; a push at 496 needs 496 + 16 + 16 = 528 > 512
		// and overflows.
		int newTop = top + deltaTop * 16;
		if (newTop < 0)
			throw new IllegalArgumentException("stack underflow");
		newTop += 16;
		if (newTop > matrices.length)
			throw new IllegalArgumentException("stack overflow");
	}

	private void moveTop(int deltaTop) {
		top += deltaTop * 16;
	}

	public void loadIdentity() {
		Matrix.setIdentityM(matrices, top);
	}

	public void scale(float x, float y, float z) {
		Matrix.scaleM(matrices, top, x, y, z);
	}

	public void rotate(float angle, float x, float y, float z) {
		// The rotation is built in temp 0-15 and the current matrix is copied to temp 16-31, so
		// the result is current times rotation.
		Matrix.setRotateM(temp, 0, angle, x, y, z);
		System.arraycopy(matrices, top, temp, 16, 16);
		Matrix.multiplyMM(matrices, top, temp, 16, temp, 0);
	}

	public void frustum(float left, float right, float bottom, float top,
			float zNear, float zFar) {
		// The parameter named top hides the field, so this.top is needed for the offset.
		Matrix.frustumM(matrices, this.top, left, right, bottom, top, zNear, zFar);
	}

	public void scaleFixed(int x, int y, int z) {
		scale(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	public void rotateFixed(int angle, int x, int y, int z) {
		rotate(fixedToFloat(angle), fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	public void frustumFixed(int left, int right, int bottom, int top,
			int zNear, int zFar) {
		frustum(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom),
				fixedToFloat(top), fixedToFloat(zNear), fixedToFloat(zFar));
	}

	public void loadFloatBuffer(FloatBuffer buffer) {
		// Reads 16 floats from the buffer's position and advances it.
		buffer.get(matrices, top, 16);
	}

	public void loadIntBuffer(IntBuffer buffer) {
		for (int i = 0; i < 16; i++) {
			matrices[top + i] = fixedToFloat(buffer.get());
		}
	}

	public void loadArray(float[] source, int offset) {
		System.arraycopy(source, offset, matrices, top, 16);
	}

	public void loadIntArray(int[] source, int offset) {
		for (int i = 0; i < 16; i++) {
			matrices[top + i] = fixedToFloat(source[offset + i]);
		}
	}

	/**
	 * The popped slot's contents stay in the array and are overwritten by the next push.
	 */
	public void pop() {
		checkBounds(-1);
		moveTop(-1);
	}

	public void translate(float x, float y, float z) {
		Matrix.translateM(matrices, top, x, y, z);
	}

	public void ortho(float left, float right, float bottom, float top,
			float zNear, float zFar) {
		Matrix.orthoM(matrices, this.top, left, right, bottom, top, zNear, zFar);
	}

	public void translateFixed(int x, int y, int z) {
		translate(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	public void orthoFixed(int left, int right, int bottom, int top, int zNear,
			int zFar) {
		ortho(fixedToFloat(left), fixedToFloat(right), fixedToFloat(bottom),
				fixedToFloat(top), fixedToFloat(zNear), fixedToFloat(zFar));
	}

	public void multiplyFloatBuffer(FloatBuffer buffer) {
		// The operand goes to temp 16-31 because multiply copies the current matrix into temp
		// 0-15.
		buffer.get(temp, 16, 16);
		multiply(temp, 16);
	}

	public void multiplyIntBuffer(IntBuffer buffer) {
		for (int i = 0; i < 16; i++) {
			temp[i + 16] = fixedToFloat(buffer.get());
		}
		multiply(temp, 16);
	}

	public void multiply(float[] m, int offset) {
		System.arraycopy(matrices, top, temp, 0, 16);
		// Replaces the current matrix with current times m, multiplying from the right.
		Matrix.multiplyMM(matrices, top, temp, 0, m, offset);
	}

	public void multiplyIntArray(int[] m, int offset) {
		for (int i = 0; i < 16; i++) {
			temp[i + 16] = fixedToFloat(m[offset + i]);
		}
		multiply(temp, 16);
	}

	public void push() {
		checkBounds(1);
		// The new top starts as a copy of the current matrix, so changes after push can be undone
		// by pop.
		System.arraycopy(matrices, top, matrices, top + 16, 16);
		moveTop(1);
	}

	public void store(float[] m, int offset) {
		// Copies the current matrix out without changing the stack.
		System.arraycopy(matrices, top, m, offset, 16);
	}
}
