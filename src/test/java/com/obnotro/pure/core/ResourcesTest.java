/*
 * Checks under Robolectric that the app's string resources resolve through R, by reading app_name
 * and expecting "Pure".
 */
package com.obnotro.pure.core;

import static org.junit.Assert.assertEquals;

import com.obnotro.pure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAreLinked() {
        assertEquals("Pure", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
