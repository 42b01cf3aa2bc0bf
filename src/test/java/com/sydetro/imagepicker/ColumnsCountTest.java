/*
 * Checks that ColumnsCount.get returns 5 for argument 0 and 3 for argument 1 when Robolectric
 * configures the activity as a 1280×800 dp screen in landscape.
 */
package com.sydetro.imagepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnsCountTest {
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletInLandscapeGetsTheLandscapeColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(5, ColumnsCount.get(activity, 0));
        assertEquals(3, ColumnsCount.get(activity, 1));
    }
}
