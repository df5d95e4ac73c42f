/*
 * Carousel keeps a fractional position over count items and moves it on the UI thread, from
 * touches and from a 16 ms step loop that eases toward a target. It reports drags, taps, settling
 * and the front plate's screen rectangle to its CarouselListener. Bitmaps are fetched from the
 * listener and handed to the GL thread under the object's lock with a dirty flag, and onDrawFrame
 * uploads them as textures. Each plate is a textured quad placed by setItemModelView. Hit tests
 * and video placement project the same quad through the same matrices, so touch areas follow what
 * is drawn.
 */
package com.norvitra.aktmvm.stageSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.norvitra.aktmvm.Utils.GlMatrices;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Circular cover flow of plates drawn with OpenGL ES 1. The GL goes through the caller's
 * GLWrapper (a CheckingGl), so the matrices are loaded with GlMatrices. Loading, scrolling and
 * the listener's events run on the UI thread and do not wait for drawn frames.
 */
public class Carousel extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final float SPACING = 1.1f;      // x distance between neighbouring plates
    private static final float DEPTH = 0.8f;        // z step back per plate away from the front
    private static final float ANGLE = 55.0f;       // turn of a side plate, in degrees
    private static final float CAMERA_Z = 3.2f;
    private static final float FOV_Y = 45.0f;
    /**
     * Delay between animation steps, about one frame at 60 Hz.
     */
    private static final long FRAME_MS = 16;

    private CarouselListener listener;
    private Bitmap[] bitmaps = new Bitmap[0];
    private int count;
    /**
     * Volatile because onDrawFrame reads it on the GL thread while the UI thread writes it.
     */
    private volatile float position;  // front item, fractional while moving
    /**
     * Where the step loop is heading; it may lie outside 0..count until the loop ends and wraps
     * it.
     */
    private float target;
    /**
     * True while a step is scheduled; animateTo checks it so that only one loop is ever posted.
     */
    private boolean animating;
    private boolean dragging;
    private float downX;
    private float lastX;
    private VelocityTracker velocityTracker;
    /**
     * Action and time of the last handled event, compared in onTouchEvent to drop an event
     * delivered twice.
     */
    private int lastAction = -1;
    private long lastEventTime = -1;
    /**
     * Distance in pixels a finger must move from downX before a press becomes a drag.
     */
    private final int touchSlop;

    // GL thread state
    private int[] textures = new int[0];
    /**
     * Set under the lock whenever the bitmaps change or the surface is recreated; uploadTextures
     * clears it and rebuilds every texture.
     */
    private boolean texturesDirty;
    /**
     * At least 1, so the aspect ratio in setProjection never divides by zero.
     */
    private int viewWidth = 1;
    private int viewHeight = 1;
    private final GlMatrices glMatrices = new GlMatrices();
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public Carousel(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Unit quad centred on the origin, in triangle-strip order: bottom-left, bottom-right,
        // top-left, top-right.
        vertices = floatBuffer(new float[] { -0.5f, -0.5f, 0, 0.5f, -0.5f, 0, -0.5f, 0.5f, 0, 0.5f, 0.5f, 0 });
        // V is 1 at the bottom corners and 0 at the top, because bitmap rows start at the top;
        // this keeps the pictures upright.
        texCoords = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
        // 8-bit RGBA with a 16-bit depth buffer. With the translucent holder and the zero-alpha
        // clear colour, areas without plates show whatever lies behind the view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(this);
        // Frames are drawn only on requestRender, so every change of position or bitmaps calls it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct buffer in native byte order at four bytes per float, the form GL reads client
        // arrays from.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Setting the listener loads its items at once, so getCount and getItemBitmap are called from
     * inside this call.
     */
    public void setCoverFlowListener(CarouselListener listener) {
        this.listener = listener;
        loadItems();
    }

    /**
     * Asks the listener again for every plate picture.
     */
    public void refresh() {
        loadItems();
    }

    private void loadItems() {
        if (listener == null) {
            return;
        }
        // All bitmaps are fetched before the lock is taken, so the GL thread never waits on the
        // listener.
        int n = listener.getCount(this);
        Bitmap[] loaded = new Bitmap[n];
        for (int i = 0; i < n; i++) {
            loaded[i] = listener.getItemBitmap(this, i);
        }
        // The same lock guards aspectOf and uploadTextures, which read the bitmaps from the GL
        // thread.
        synchronized (this) {
            bitmaps = loaded;
            count = n;
            texturesDirty = true;
        }
        // During an animation the loop owns position and target; otherwise both are snapped into
        // 0..count for the new item count. Example: position 6 with 5 items wraps to 1.
        if (!animating) {
            position = wrap(position);
            target = Math.round(position);
        }
        requestRender();
        // Posted, so onScrollEnd reaches the listener on a later turn of the UI loop and not from
        // inside setCoverFlowListener or refresh.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScrollEnd();
                }
            }
        });
    }

    /**
     * Moves to the position the short way round; -1 is the last item, and a fraction settles on
     * the nearest item.
     */
    public void setAnimetionSelection(float selection) {
        if (count == 0) {
            return;
        }
        // Example: count 5, position 0, selection 4. The delta is 4 minus 5 × round(0.8), which
        // gives -1, so the plates move one step back instead of four forward; step later wraps -1
        // to 4.
        float delta = selection - position;
        delta -= count * Math.round(delta / count);
        animateTo(position + delta);
    }

    /**
     * Settles on the item nearest to where the plates stand.
     */
    public void setToClosestTile(MotionEvent event) {
        if (count == 0) {
            return;
        }
        // While animating, the current target is rounded instead of the position, so the move
        // already in progress is kept.
        animateTo(Math.round(animating ? target : position));
    }

    private void animateTo(float to) {
        target = to;
        // A running loop picks up the new target on its next step; only an idle carousel posts a
        // new step.
        if (!animating) {
            animating = true;
            // Removing it first guarantees that only one step is pending.
            removeCallbacks(animationStep);
            postDelayed(animationStep, FRAME_MS);
        }
    }

    private void step() {
        // Each step covers a quarter of the remaining distance. From 1 away it goes 0.75, 0.56,
        // 0.42 … and drops under 0.01 after 17 steps, about 270 ms.
        float delta = target - position;
        if (Math.abs(delta) > 0.01f) {
            position += delta * 0.25f;
            requestRender();
            postDelayed(animationStep, FRAME_MS);
            return;
        }
        // A fractional target from setAnimetionSelection is replaced by its rounding and eased to
        // as well, so the carousel only stops on a whole item.
        float rounded = Math.round(target);
        if (rounded != target) {
            target = rounded;
            postDelayed(animationStep, FRAME_MS);
            return;
        }
        // Once settled, the position is wrapped into 0..count. The listener then hears the
        // selection, the front rectangle and the end of the scroll, in that order.
        animating = false;
        position = wrap(target);
        target = position;
        requestRender();
        if (listener != null && count > 0) {
            listener.onItemSelected(this, frontIndex());
            listener.updateVideoLayout(frontRect());
            listener.onScrollEnd();
        }
    }

    private float wrap(float value) {
        if (count == 0) {
            return 0;
        }
        // Java's % keeps the sign of the dividend, so negative results are shifted up: -1 with 5
        // items gives -1, then 4.
        float wrapped = value % count;
        return wrapped < 0 ? wrapped + count : wrapped;
    }

    private int frontIndex() {
        // The final % count handles rounding up at the top: 4.6 with 5 items rounds to 5, which
        // becomes item 0. count must be above zero, and the callers check it.
        return Math.round(wrap(position)) % count;
    }

    /** Offset of item i from the front, in the short way round. */
    private float offsetOf(int i, float front) {
        // Example: item 0 with front 4 and 5 items gives d = -4 and round(-0.8) = -1, so the
        // offset is 1, one place right of the front.
        float d = i - front;
        return d - count * Math.round(d / count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every event is consumed and ignored.
        if (count == 0) {
            return true;
        }
        // The store hands its events to the carousel as well as dispatching them; an event is
        // handled once.
        if (event.getActionMasked() == lastAction && event.getEventTime() == lastEventTime) {
            return true;
        }
        lastAction = event.getActionMasked();
        lastEventTime = event.getEventTime();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A press stops any animation at once, leaving the position where the plates are, and
            // starts a fresh velocity tracker.
            animating = false;
            removeCallbacks(animationStep);
            dragging = false;
            downX = lastX = event.getX();
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
            }
            // A press becomes a drag only once it has moved more than touchSlop from the press
            // point; only then is onScrollStart sent.
            if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                dragging = true;
                if (listener != null) {
                    listener.onScrollStart();
                }
            }
            if (dragging) {
                // Moving the finger right lowers the position: one pixelsPerItem of travel shifts
                // the plates by exactly one item.
                position = wrap(position - (event.getX() - lastX) / pixelsPerItem());
                requestRender();
            }
            lastX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Units of 1000 give the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                }
                // The fling projects 0.2 s of travel ahead and rounds to an item. Example: -1000
                // px/s with 200 px per item adds 1 to the position.
                animateTo(Math.round(position - velocity * 0.2f / pixelsPerItem()));
            } else {
                // Without a drag the release is a tap, judged only by its x against the front
                // plate's projected rectangle.
                RectF front = frontRect();
                float x = event.getX();
                if (x >= front.left && x <= front.right) {
                    // A tap that stops the plates between two items only settles them.
                    if (position != Math.round(position)) {
                        animateTo(Math.round(position));
                    } else if (listener != null) {
                        listener.onItemClicked(this, frontIndex());
                    }
                } else {
                    // Taps left of the front plate step back one item, and taps right of it step
                    // forward one.
                    animateTo(Math.round(position) + (x < front.left ? -1 : 1));
                }
            }
            dragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // A cancelled gesture settles on the nearest item without any fling.
            animateTo(Math.round(position));
            break;
        default:
            break;
        }
        return true;
    }

    private float pixelsPerItem() {
        RectF front = itemRect(0);
        RectF next = itemRect(1);
        // Screen distance between the centres of the front plate and the plate at offset 1; at 1
        // pixel or less, a third of the view width is used instead.
        float px = next.centerX() - front.centerX();
        return px > 1 ? px : Math.max(getWidth(), 1) / 3.0f;
    }

    private RectF frontRect() {
        return itemRect(0);
    }

    /** Screen rectangle of a plate at offset d from the front, from the same matrices as drawing. */
    private RectF itemRect(float d) {
        // Width and height are at least 1 even before layout, so the projection stays finite.
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        float[] projection = new float[16];
        float[] modelView = new float[16];
        float[] mvp = new float[16];
        setProjection(projection, w, h);
        // Every offset is measured with the front item's aspect.
        setItemModelView(modelView, d, aspectOf(frontIndex()));
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        float[] corner = new float[4];
        float[] out = new float[4];
        for (int i = 0; i < 4; i++) {
            // The corner comes from the two low bits of i: bit 0 picks left or right, bit 1 bottom
            // or top.
            corner[0] = (i & 1) == 0 ? -0.5f : 0.5f;
            corner[1] = (i & 2) == 0 ? -0.5f : 0.5f;
            corner[2] = 0;
            corner[3] = 1;
            Matrix.multiplyMV(out, 0, mvp, 0, corner, 0);
            // The perspective divide gives -1..1, which is then mapped to pixels. Y is flipped
            // because view coordinates grow downward.
            float x = (out[0] / out[3] + 1) * 0.5f * w;
            float y = (1 - out[1] / out[3]) * 0.5f * h;
            rect.union(x, y);
        }
        return rect;
    }

    private synchronized float aspectOf(int index) {
        // Items without a usable picture get aspect 1 and draw as squares.
        if (index < bitmaps.length && bitmaps[index] != null && bitmaps[index].getHeight() > 0) {
            return (float) bitmaps[index].getWidth() / bitmaps[index].getHeight();
        }
        return 1.0f;
    }

    private static void setProjection(float[] m, int w, int h) {
        // The near plane at 0.5 and the far plane at 20 enclose the plates, which sit between 3.2
        // and 4.0 units in front of the camera.
        Matrix.perspectiveM(m, 0, FOV_Y, (float) w / h, 0.5f, 20.0f);
    }

    /** Plate of height 1 and the given aspect, at offset d from the front. */
    private static void setItemModelView(float[] m, float d, float aspect) {
        Matrix.setIdentityM(m, 0);
        // The matrix calls post-multiply, so they act on the quad in reverse order: scale, then
        // turn, then place.
        Matrix.translateM(m, 0, 0, 0, -CAMERA_Z);
        float side = Math.max(-1, Math.min(1, d));
        // Offsets up to 1 move both sideways and back; beyond 1 the plates only move sideways,
        // 0.66 per item. d = 1 gives x 1.1 and z -0.8; d = 2 gives x 1.76 at the same depth.
        Matrix.translateM(m, 0, d * SPACING * 0.6f + side * 0.4f * SPACING, 0, -Math.abs(side) * DEPTH);
        // The turn grows with the offset up to 55 degrees and goes the opposite way on each side
        // of the front.
        Matrix.rotateM(m, 0, -side * ANGLE, 0, 1, 0);
        Matrix.scaleM(m, 0, aspect, 1, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only when settled, because during an animation step reports the rectangle itself when it
        // ends.
        if (listener != null && count > 0 && !animating) {
            // Posted, so frontRect reads the new getWidth and getHeight after this callback has
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && count > 0) {
                        listener.updateVideoLayout(frontRect());
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface means a new GL context, so the old texture names are dropped without being
        // deleted and every bitmap is uploaded again on the next frame.
        synchronized (this) {
            textures = new int[0];
            texturesDirty = true;
        }
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // The source colour is added unscaled and the destination is kept at 1 minus the source
        // alpha, the blend used for premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept apart from getWidth and getHeight because the GL thread uses them.
        viewWidth = Math.max(width, 1);
        viewHeight = Math.max(height, 1);
        gl.glViewport(0, 0, viewWidth, viewHeight);
    }

    private void uploadTextures(GL10 gl) {
        Bitmap[] current;
        // Only the array reference is taken under the lock; the slow upload runs outside it.
        synchronized (this) {
            if (!texturesDirty) {
                return;
            }
            texturesDirty = false;
            current = bitmaps;
        }
        // Every texture is rebuilt, even when only one picture changed.
        if (textures.length > 0) {
            gl.glDeleteTextures(textures.length, textures, 0);
        }
        textures = new int[current.length];
        if (current.length == 0) {
            return;
        }
        gl.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < current.length; i++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            Bitmap bitmap = current[i];
            // A missing or recycled picture leaves that texture name without an image.
            if (bitmap != null && !bitmap.isRecycled()) {
                // OpenGL ES 1 needs power-of-two texture sizes.
                Bitmap pot = Bitmap.createScaledBitmap(bitmap, powerOfTwo(bitmap.getWidth()), powerOfTwo(bitmap.getHeight()), true);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
                // createScaledBitmap can return the source itself when the sizes already match,
                // and that bitmap belongs to the listener, so only a new copy is recycled.
                if (pot != bitmap) {
                    pot.recycle();
                }
            }
        }
    }

    private static int powerOfTwo(int n) {
        // Gives the smallest power of two not below n, capped at 2048: 300 gives 512, 3000 gives
        // 2048, and 0 gives 1.
        int p = 1;
        while (p < n && p < 2048) {
            p <<= 1;
        }
        return p;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        uploadTextures(gl);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // n is the number of uploaded textures, not count, so drawing follows what the GL side
        // holds.
        int n = textures.length;
        if (n == 0) {
            return;
        }
        // The volatile position is read once, so every plate in this frame uses the same front.
        float front = position;
        setProjection(glMatrices.projectionMatrix, viewWidth, viewHeight);
        glMatrices.applyProjection(gl);

        // Back plates first, so the front ones cover them.
        Integer[] order = new Integer[n];
        float[] offsets = new float[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
            offsets[i] = offsetOf(i, front);
        }
        // Sorted by distance from the front, largest first.
        java.util.Arrays.sort(order, (a, b) -> Float.compare(Math.abs(offsets[b]), Math.abs(offsets[a])));

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        for (Integer i : order) {
            // Plates more than three places from the front are not drawn.
            if (Math.abs(offsets[i]) > 3) {
                continue;
            }
            setItemModelView(glMatrices.modelViewMatrix, offsets[i], aspectOf(i));
            glMatrices.applyModelView(gl);
            // Plates further back are dimmed.
            float shade = 1.0f - Math.min(Math.abs(offsets[i]), 2) * 0.2f;
            gl.glColor4f(shade, shade, shade, 1.0f);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
