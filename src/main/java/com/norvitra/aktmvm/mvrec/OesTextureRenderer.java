/*
 * Renders the current frame of a SurfaceTexture by sampling its external OES texture onto a
 * four-vertex quad that fills the viewport. The constructor fills a native-order vertex buffer.
 * init must run with a GL context current: it compiles and links the two shaders, looks up their
 * attribute and uniform handles and creates the texture. draw then uses those handles for every
 * frame. getTextureId returns -1 until init has run, and GL failures after the key calls become
 * RuntimeExceptions through checkEglError.
 */
package com.norvitra.aktmvm.mvrec;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a SurfaceTexture's external OES texture as a full-viewport quad on the current EGL
 * context.
 */
public class OesTextureRenderer {
    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * Each vertex is five floats (x, y, z, u, v), so both attribute pointers use a stride of 5 × 4
     * = 20 bytes.
     */
    private static final int VERTICES_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int POSITION_OFFSET = 0;
    /**
     * Offsets count floats, not bytes, because draw applies them through FloatBuffer.position, and
     * position 3 is the first vertex's u.
     */
    private static final int UV_OFFSET = 3;

    /** x, y, z, u, v for a triangle strip over the whole viewport. */
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };

    /**
     * uSTMatrix receives the SurfaceTexture transform and is applied to the texture coordinate.
     * uMVPMatrix is kept at identity by draw, so positions pass through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * The extension directive has to precede all other shader code, and it enables
     * samplerExternalOES, the sampler type that reads a GL_TEXTURE_EXTERNAL_OES texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    private final FloatBuffer vertices;
    private final float[] mvpMatrix = new float[16];
    /**
     * Starts as identity and is overwritten with the SurfaceTexture's transform on each draw.
     */
    private final float[] stMatrix = new float[16];

    private int program;
    private int textureId = -1;
    private int mvpMatrixHandle;
    private int stMatrixHandle;
    private int positionHandle;
    private int textureHandle;

    public OesTextureRenderer() {
        // glVertexAttribPointer reads the floats from native memory, so the buffer must be direct
        // and in native byte order. position(0) rewinds after put so that later reads start at the
        // first vertex.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    /** Compiles the program and creates the external texture. */
    public void init() {
        // The handles looked up after linking belong to this program only and are reused by every
        // draw.
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // The texture is bound to the external target rather than GL_TEXTURE_2D, which is what
        // lets a SurfaceTexture stream into it. The parameters below apply to whatever texture is
        // bound here.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkEglError("glBindTexture");
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkEglError("glTexParameter");
    }

    /** Draws the latest frame; invert flips it vertically. */
    public void draw(SurfaceTexture st, boolean invert) {
        // The transform can change from frame to frame, so it is fetched again on every call.
        st.getTransformMatrix(stMatrix);
        // Flipping replaces the transformed v with 1 minus itself. Element 5 is the v scale and
        // element 13 the v offset of the column-major matrix, so v' = a·v + b becomes -a·v + (1 -
        // b). With the identity (a = 1, b = 0) this gives v' = 1 - v, so the bottom vertices (v =
        // 0) sample v = 1.
        if (invert) {
            stMatrix[5] = -stMatrix[5];
            stMatrix[13] = 1.0f - stMatrix[13];
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkEglError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        // One buffer serves both attributes, and the pointer is taken from its current position,
        // so the position must be set before each glVertexAttribPointer call.
        vertices.position(POSITION_OFFSET);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, VERTICES_STRIDE_BYTES, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(UV_OFFSET);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, VERTICES_STRIDE_BYTES, vertices);
        GLES20.glEnableVertexAttribArray(textureHandle);

        // An identity MVP keeps the quad mapped straight onto the full viewport.
        Matrix.setIdentityM(mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkEglError("glDrawArrays");
        // glFinish blocks until the draw has completed, so whatever the caller reads from the
        // framebuffer next holds this frame.
        GLES20.glFinish();
    }

    /**
     * Reads one pending GL error code and throws on anything but GL_NO_ERROR, naming the operation
     * in hex. For example, code 1282 after a draw gives "glDrawArrays: glError 0x502".
     */
    public void checkEglError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkEglError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a compile failure the log is read while the shader still exists, then the shader is
        // deleted, and the exception carries the log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + shaderType + ": " + log);
        }
        return shader;
    }

    private int createProgram(String vertexSource, String fragmentSource) {
        // Both shaders are compiled before the program is created, so a compile error throws
        // before any program object exists.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int prog = GLES20.glCreateProgram();
        checkEglError("glCreateProgram");
        GLES20.glAttachShader(prog, vertexShader);
        GLES20.glAttachShader(prog, pixelShader);
        GLES20.glLinkProgram(prog);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure the info log is read before the program is deleted, and it goes into
        // the exception.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(prog);
            GLES20.glDeleteProgram(prog);
            throw new RuntimeException("could not link program: " + log);
        }
        return prog;
    }
}
