package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource apk that aapt writes is the one the app reads, through both packages' R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest
{
	@Test
	public void bothPackagesReadTheAppResources()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Albums", context.getString(R.string.ios_albums_06444f5));
		assertEquals(R.string.ios_albums_06444f5, com.sydetro.touchretouch4.R.string.ios_albums_06444f5);
	}
}
