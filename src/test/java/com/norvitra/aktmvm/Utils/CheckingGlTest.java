/*
 * Checks that CheckingGl hands each GL10 call to the GL it wraps and then calls glGetError. A
 * dynamic proxy records method names and argument arrays in call order. The proxy returns 0 for
 * int methods, so glGetError always reports no error, and null for everything else.
 */
package com.norvitra.aktmvm.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The carousel's GL goes through CheckingGl. */
@RunWith(RobolectricTestRunner.class)
public class CheckingGlTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    private GL10 recordingGl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
                (proxy, method, a) -> {
                    calls.add(method.getName());
                    args.add(a);
                    return method.getReturnType() == int.class ? 0 : null;
                });
    }

    @Test
    public void callsAreForwardedAndCheckedAndMatricesLoadIntoTheChosenMode() {
        GL10 gl = new CheckingGl(recordingGl());
        gl.glTranslatef(1f, 2f, 3f);
        assertEquals(List.of("glTranslatef", "glGetError"), calls);

        // Both recordings are cleared so the indices below count from the matrix calls.
        calls.clear();
        args.clear();
        float[] projection = new float[16];
        projection[0] = 2f;
        CheckingGl checking = (CheckingGl) gl;
        checking.glMatrixMode(GL10.GL_PROJECTION);
        // loadArray is sent as glLoadMatrixf with the same array and offset, applying to whichever
        // matrix mode was set before it, here GL_PROJECTION.
        checking.loadArray(projection, 0);
        assertEquals(List.of("glMatrixMode", "glGetError", "glLoadMatrixf", "glGetError"), calls);
        assertEquals(GL10.GL_PROJECTION, args.get(0)[0]);
        assertSame(projection, args.get(2)[0]);
        assertEquals(0, args.get(2)[1]);
    }
}
