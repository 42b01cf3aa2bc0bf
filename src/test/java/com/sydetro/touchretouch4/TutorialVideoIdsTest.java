package com.sydetro.touchretouch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TutorialsAdapter opens each tutorial video by the number written in its code; res/values/public.xml
 * keeps those numbers on the right raw resources whatever else is added.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoIdsTest {
    @Test
    public void theNumbersInTutorialsAdapterNameTheTutorialVideos() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] videos = {"tutorial_blemishes", "tutorial_clone_stamp", "tutorial_lines", "tutorial_objects", "tutorial_objects_quick"};
        for (int i = 0; i < videos.length; i++) {
            int id = 2131427329 + i;
            assertEquals(videos[i], res.getResourceEntryName(id));
            assertEquals("raw", res.getResourceTypeName(id));
            assertTrue(res.openRawResource(id).read() >= 0);
        }
    }
}
