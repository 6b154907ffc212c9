/*
 * Checks that resources resolve through the generated R: app_name is "饭团", and the package name is
 * com.fantuan.onigiri, which differs from the com.veltadex Java packages.
 */
package com.veltadex.onigiri;

import static org.junit.Assert.assertEquals;

import com.fantuan.onigiri.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appStringsResolveThroughTheGeneratedR() {
        assertEquals("饭团", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals("com.fantuan.onigiri", RuntimeEnvironment.getApplication().getPackageName());
    }
}
