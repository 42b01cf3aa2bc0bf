/*
 * Robolectric tests of panel views from both generations of the app. Each view is placed in one
 * shared FrameLayout root, which is set as the activity's content on first use. The main looper is
 * run so layout and posted work complete, and single pixels are read from a fresh software
 * drawing. The views covered are a rounded image, toggle groups, a panel switcher, a hideable
 * header, a weighted row and an animated expandable list. The rounded image and toggle groups are
 * judged by pixels; the rest are judged by state, measured sizes or selection.
 */
package com.sydetro.touchretouch4.CustomViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import com.sydetro.touchretouch.CustomViews.RoundedImageView;
import com.sydetro.touchretouch4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.IntSupplier;

/** The panels' own views, of both generations, laid out and drawn as a window does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelViewsTest {
	/**
	 * The activity and root are created anew for each test method, because JUnit makes a new
	 * instance for every test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout root = new FrameLayout(activity);

	@Test
	public void roundedImageIsClippedToItsCurrentShapeAndSizeOnly() {
		RoundedImageView image = new RoundedImageView(activity);
		image.setImageDrawable(new ColorDrawable(Color.RED));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// At 40×40 the image's clip is first computed for the larger size.
		show(image, 40, 40);
		// shrunk to 20 px: a point outside its circle, though inside the 40 px one, stays clear
		image.setLayoutParams(new FrameLayout.LayoutParams(20, 20));
		settle();
		// At 20×20 the circle has its centre at (10,10) and radius 10. Point (19,3) lies
		// sqrt(81+49) ≈ 11.4 from that centre, so it is outside. In the 40 px circle, centred at
		// (20,20) with radius 20, the same point is about 17.0 away, so it is inside. A value of 0
		// means a transparent pixel was read.
		assertEquals(0, pixel(image, 19, 3));
		// a new shape once laid out is drawn on the next pass
		image.setShape(RoundedImageView.Shape.ROUNDED_RECT);
		settle();
		// The centre (10,10) lies inside any rounded-rectangle clip of a 20 px square, so red
		// there shows that the shape change was drawn.
		assertEquals(Color.RED, pixel(image, 10, 10));
	}

	@Test
	public void toggleGroupsWithoutBackgroundDrawTheArrowOverTheSelectedChild() {
		com.sydetro.touchretouch.CustomViews.ToggleGroupView current = new com.sydetro.touchretouch.CustomViews.ToggleGroupView(activity);
		// The same check runs against both classes, and the toggle action and arrow height are
		// passed in as lambdas.
		assertArrowOverSecondChild(current, () -> current.toggleView(current.getChildAt(1)), current::getArrowHeight);
		ToggleGroupView older = new ToggleGroupView(activity);
		assertArrowOverSecondChild(older, () -> older.toggleView(older.getChildAt(1)), older::getArrowHeight);
	}

	/**
	 * Adds two 40×20 children, so the wrapped group is 80 px wide and x=60 falls in the middle of
	 * the second child.
	 */
	private void assertArrowOverSecondChild(LinearLayout group, Runnable toggle, IntSupplier arrowHeight) {
		group.addView(new View(activity), new LinearLayout.LayoutParams(40, 20));
		group.addView(new View(activity), new LinearLayout.LayoutParams(40, 20));
		// The root is shared, so the first group is cleared away before the second one is shown
		// alone.
		root.removeAllViews();
		show(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		toggle.run();
		// the first draw starts the arrow's slide, which has ended by the second
		pixel(root, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Reads the last row of the arrow's height at x=60, where the arrow should now sit in the
		// dirty_white2 colour.
		assertEquals(activity.getColor(R.color.dirty_white2), pixel(root, 60, arrowHeight.getAsInt() - 1));
	}

	@Test
	public void panelSwitcherSwitchesToTheRightPanelOnATap() {
		CustomPanelSwitcher switcher = new CustomPanelSwitcher(activity);
		show(switcher, 300, 60);
		switcher.findViewById(R.id.btnSwitcher).performClick();
		// A tap on btnSwitcher must leave getActivePanel() false.
		assertFalse(switcher.getActivePanel());
	}

	@Test
	public void hiddenHeaderShowsItsArrow() {
		FrameLayout panel = new FrameLayout(activity);
		HideableHeaderView header = new HideableHeaderView(activity);
		panel.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		show(panel, 200, 120);
		header.hideParent(0);
		settle();
		assertTrue(header.isParentHidden());
		// Reads one row above the header's top padding, at x=100 (the middle of the 200 px panel),
		// where the hidden header's arrow is expected in 0xFFEEEEEE.
		assertEquals(0xFFEEEEEE, pixel(panel, 100, header.getPaddingTop() - 1));
	}

	@Test
	public void weightedRowSplitsTheWidthItIsOfferedOnItsFirstMeasure() {
		FrameLayout parent = new FrameLayout(activity);
		WeightedLinearLayout row = new WeightedLinearLayout(activity);
		for (int i = 0; i < 3; i++)
			row.addView(new View(activity));
		parent.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20));
		// 300 px offered exactly to three children with no size of their own gives 300 / 3 = 100
		// px each on the first measure.
		parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
		assertEquals(100, row.getChildAt(0).getMeasuredWidth());
	}

	@Test
	public void expandableListKeepsOneSelectedItemAndOneSetOfGroups() {
		AnimatedExpandableListView list = new AnimatedExpandableListView(activity);
		list.enableSelection();
		show(list, 200, 300);
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(activity,
				Arrays.asList(item("Thin"), item("Thick")), android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
				Arrays.asList(Arrays.asList(item("1"), item("2")), Arrays.asList(item("3"), item("4"))), android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
		list.setAdapter(adapter);
		// the same list set again, as a refresh does, leaves one header per group
		list.setAdapter(adapter);
		// One child per group, with two groups, means 2; a duplicate would make this 4.
		assertEquals(2, list.getChildCount());
		settle();
		list.expandGroup(0);
		// The field holds the item views of each group, and index 0 belongs to the expanded first
		// group.
		ViewGroup items = list.m_items_holders[0];
		items.getChildAt(1).performClick();
		assertFalse(items.getChildAt(0).isSelected());
		assertTrue(items.getChildAt(1).isSelected());
	}

	/**
	 * One-entry map keyed "name", which matches the from-key the adapter binds to text1.
	 */
	private static Map<String, String> item(String name) {
		return Collections.singletonMap("name", name);
	}

	/**
	 * The root becomes the content view only when it has no parent yet, so repeated calls just add
	 * views to it.
	 */
	private void show(View view, int width, int height) {
		root.addView(view, new FrameLayout.LayoutParams(width, height));
		if (root.getParent() == null)
			activity.setContentView(root);
		settle();
	}

	/**
	 * Runs every task due on the main looper, such as layout passes and posted runnables, without
	 * advancing the clock.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size. Coordinates outside that
	 * size make getPixel throw IllegalArgumentException.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}
}
