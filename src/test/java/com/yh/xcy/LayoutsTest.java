/*
 * Inflates every layout listed in R.layout with the Robolectric application, so any layout whose
 * view classes or resources cannot be resolved fails with its own name.
 */
package com.yh.xcy;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Issue 7: every layout inflates, so a missing view class or resource fails the build. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The public static int fields of R.layout are the layout ids, read with getInt(null)
        // because they are static.
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // with a parent, so that the layout_ attributes of the root are read too
                LayoutInflater.from(context).inflate(layout.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                // Wrapping the cause with the field name tells which layout broke.
                throw new AssertionError("R.layout." + layout.getName(), e);
            }
        }
        // Guards against reflection finding no layouts, which would let the loop pass without
        // checking anything.
        assertTrue(layouts.length > 100);
    }
}
