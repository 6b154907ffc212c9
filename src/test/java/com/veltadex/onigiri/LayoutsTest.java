/*
 * Inflates every layout that R.layout lists, under AppTheme, and fails with the names and
 * exceptions of the layouts that threw. It also requires more than 140 layout fields, so a nearly
 * empty R class cannot pass.
 */
package com.veltadex.onigiri;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fantuan.onigiri.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.ContextThemeWrapper;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        // The theme wrapper lets theme attributes used in the layouts resolve against AppTheme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // Each public static int field of R.layout holds one layout id. getInt(null) reads a
        // static field.
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // a parent that takes the views, so <merge> layouts inflate too
                inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
            } catch (RuntimeException e) {
                // Failures are collected instead of rethrown, so one run reports every broken
                // layout.
                failed.add(layout.getName() + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(layouts.length > 140);
    }
}
