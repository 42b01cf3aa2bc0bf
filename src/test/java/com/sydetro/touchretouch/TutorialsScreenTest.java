/*
 * Walks through the tutorials screen in Robolectric, reaching it either by the start screen's
 * Tutorials button or by the editor's tutorial broadcast. After each step it checks which layout
 * the pager shows. currentLayout maps the pager's current index through the adapter's mLayouts
 * list to a layout id, so each assertion compares layout resources rather than page numbers.
 * InfoScreenTest.settle runs after every tap or change before the page is read.
 */
package com.sydetro.touchretouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.sydetro.touchretouch.UIMenus.VideoHintMenu;
import com.sydetro.touchretouch.communication.Broadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The tutorials: a topic opens its tutorial page, read more its long page; a tutorial asked for by the editor (VideoHintMenu's Category) opens directly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialsScreenTest
{
	private static int currentLayout(TutorialsActivity activity)
	{
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		return ((TutorialsAdapter) pager.getAdapter()).mLayouts.get(pager.getCurrentItem());
	}

	@Test
	public void topicOpensItsTutorialAndReadMore() throws Exception
	{
		TutorialsActivity activity = SettingsReachEditorTest.open(SettingsReachEditorTest.startScreen(), R.id.btnTutorials, TutorialsActivity.class);
		assertEquals(R.layout.view_tutorials_main, currentLayout(activity));

		// Tapping the lineRemoval topic moves the pager from the main page to the tutorial page.
		activity.findViewById(R.id.lineRemoval).performClick();
		InfoScreenTest.settle(activity);
		assertEquals(R.layout.view_tutorials_tutorial, currentLayout(activity));
		InfoScreenTest.png(activity, "tutorial-lines");

		// The read-more button is looked up on the adapter's page 1, the tutorial page just
		// reached, rather than on the whole activity.
		ViewPager pager = activity.findViewById(R.id.infoViewPager);
		((TutorialsAdapter) pager.getAdapter()).getPage(1).findViewById(R.id.btnReadMore).performClick();
		InfoScreenTest.settle(activity);
		assertEquals(R.layout.view_tutorials_line_removal_extended, currentLayout(activity));

		// Turned: the window is rebuilt at the same tutorial, its read-more page open again.
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// onConfigurationChanged is called directly with a copy of the current configuration
		// turned to landscape.
		activity.onConfigurationChanged(turned);
		InfoScreenTest.settle(activity);
		InfoScreenTest.settle(activity);
		assertEquals(R.layout.view_tutorials_line_removal_extended, currentLayout(activity));
	}

	@Test
	public void tutorialAskedForFromTheEditorOpensDirectly()
	{
		MainActivity editor = SettingsReachEditorTest.startScreen();
		Bundle category = new Bundle();
		// The editor's request is a Bundle with the MESHES category under CATEGORY_KEY; idling the
		// main looper lets the broadcast start TutorialsActivity, whose intent is then used to
		// build the screen.
		category.putSerializable(VideoHintMenu.CATEGORY_KEY, VideoHintMenu.Category.MESHES);
		Broadcast.showSpecificTutorial(editor, category);
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		TutorialsActivity activity = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get();
		InfoScreenTest.settle(activity);
		assertEquals(R.layout.view_tutorials_tutorial, currentLayout(activity));
		// The video view's tag holds the android.resource Uri of the raw video shown, so this
		// checks that MESHES chose tut_meshes.
		assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.tut_meshes,
				activity.findViewById(R.id.videoView).getTag());
	}
}
