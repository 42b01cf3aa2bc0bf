package engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.sydetro.photoeditor.ImageOptions;
import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.Settings;
import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.UndoDataManager;
import com.sydetro.photoeditor.enums.EIFileType;
import com.sydetro.photoeditor.enums.PEAction;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.photoeditor.enums.UAction;

import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stands in for the native image engine (the library that SystemOperations.loadLibrary loads):
 * the state and the image work behind the shadows in this folder. One engine per process, as the
 * native one; its methods hold its lock, which is re-entrant, so the Java callbacks may ask back.
 * Images are read and written with javax.imageio and kept as ARGB ints. Strokes mark pixels with
 * the brush; the removal fills the marked pixels from the outside in, each with the mean of its
 * unmarked neighbours. Every stroke and removal is one history item; a session keeps them all.
 */
final class Engine {
	static final int TOOL_LASSO = 32, TOOL_ERASER = 65, TOOL_STAMP = 66, TOOL_RESTORE = 68;

	private static volatile Engine sEngine = new Engine();

	static Engine get() {
		return sEngine;
	}

	static void reset() {
		sEngine = new Engine();
	}

	/** Pixels of a whole image, or of a slice at left/top. */
	static final class Pixels {
		final int[] argb;
		final int width, height, left, top;

		Pixels(int[] argb, int width, int height, int left, int top) {
			this.argb = argb;
			this.width = width;
			this.height = height;
			this.left = left;
			this.top = top;
		}

		Pixels scaled(int w, int h) {
			int[] out = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					out[y * w + x] = argb[(int) ((long) y * height / h) * width + (int) ((long) x * width / w)];
			return new Pixels(out, w, h, 0, 0);
		}

		/** Turned a quarter clockwise. */
		Pixels turned() {
			int[] out = new int[argb.length];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					out[x * height + height - 1 - y] = argb[y * width + x];
			return new Pixels(out, height, width, 0, 0);
		}
	}

	/** One history item: the pixels, the marked pixels and what made them. */
	static final class State {
		final int[] pixels;
		final byte[] mask;
		final String label;
		final boolean marked;

		State(int[] pixels, byte[] mask, String label) {
			this.pixels = pixels;
			this.mask = mask;
			this.label = label;
			boolean any = false;
			for (byte b : mask)
				any |= b != 0;
			marked = any;
		}
	}

	volatile Context context;
	volatile float displayScale = 1;
	private int displayWidth, displayHeight;
	private final int[] margins = new int[4], imageMargins = new int[4];
	private int activeMenu = 1, editTool, retouchMode, sessionId = -1;
	private float brushRadius = 20;
	volatile boolean panorama, loadingSession;
	volatile int width, height;
	private final List<State> history = new ArrayList<>();
	private int index;
	private int strokePointer = -1;
	private int[] strokePixels;
	private byte[] strokeMask;
	private float lastX, lastY;
	private final List<float[]> lasso = new ArrayList<>();
	private final List<Pixels> slices = new ArrayList<>();

	synchronized void setDisplaySize(int w, int h) {
		displayWidth = w;
		displayHeight = h;
	}

	synchronized void setMargins(int left, int top, int right, int bottom) {
		System.arraycopy(new int[] {left, top, right, bottom}, 0, margins, 0, 4);
	}

	synchronized void setImageMargins(int left, int top, int right, int bottom) {
		System.arraycopy(new int[] {left, top, right, bottom}, 0, imageMargins, 0, 4);
	}

	private State current() {
		return history.get(index);
	}

	// ---- image

	/** A newly opened image starts the history and a new session, replacing the last one. */
	synchronized void open(Pixels p, boolean pano) {
		width = p.width;
		height = p.height;
		panorama = pano;
		history.clear();
		history.add(new State(p.argb, new byte[width * height], "Original"));
		index = 0;
		activeMenu = 1;
		int last = Settings.getLastSessionId(context, 0);
		UndoDataManager.removeSessionDirectory(context, last);
		sessionId = last + 1;
		UndoDataManager.setActiveSession(context, sessionId);
		undoRedoChanged();
	}

	/** Slices come with rows BitmapToTextures.KTexSize apart; the image opens with the last one. */
	synchronized void addSlice(int[] pixels, int stride, int left, int top, int w, int h, int count, boolean pano) {
		int[] slice = new int[w * h];
		for (int y = 0; y < h; y++)
			System.arraycopy(pixels, y * stride, slice, y * w, w);
		slices.add(new Pixels(slice, w, h, left, top));
		if (slices.size() < count)
			return;
		int fullWidth = 0, fullHeight = 0;
		for (Pixels s : slices) {
			fullWidth = Math.max(fullWidth, s.left + s.width);
			fullHeight = Math.max(fullHeight, s.top + s.height);
		}
		int[] image = new int[fullWidth * fullHeight];
		for (Pixels s : slices)
			for (int y = 0; y < s.height; y++)
				System.arraycopy(s.argb, y * s.width, image, (s.top + y) * fullWidth + s.left, s.width);
		slices.clear();
		open(new Pixels(image, fullWidth, fullHeight, 0, 0), pano);
	}

	synchronized void closeImage() {
		history.clear();
		width = height = 0;
		activeMenu = 1;
	}

	synchronized Bitmap thumbnail(int maxWidth, int maxHeight) {
		return history.isEmpty() ? null : bitmap(current().pixels, maxWidth, maxHeight);
	}

	private Bitmap bitmap(int[] pixels, int maxWidth, int maxHeight) {
		float s = Math.min((float) maxWidth / width, (float) maxHeight / height);
		Pixels p = new Pixels(pixels, width, height, 0, 0).scaled(Math.max(1, Math.round(width * s)), Math.max(1, Math.round(height * s)));
		return Bitmap.createBitmap(p.argb, p.width, p.height, Bitmap.Config.ARGB_8888);
	}

	synchronized boolean isTransparent() {
		if (history.isEmpty())
			return false;
		for (int c : current().pixels)
			if (c >>> 24 != 255)
				return true;
		return false;
	}

	// ---- marking and removal

	synchronized void onTouch(float x, float y, int action, int pointer, double time) {
		// The main menu (1) only moves the view.
		if (history.isEmpty() || activeMenu <= 1)
			return;
		if (action == MotionEvent.ACTION_DOWN) {
			strokePointer = pointer;
			strokePixels = current().pixels.clone();
			strokeMask = current().mask.clone();
			lasso.clear();
			lastX = x;
			lastY = y;
			press(x, y, time);
			callback("onStartDrawing");
			stroke(x, y);
		} else if (pointer == strokePointer && action == MotionEvent.ACTION_MOVE) {
			moved |= Math.hypot(x - downX, y - downY) > 10 * displayScale;
			stroke(x, y);
		} else if (pointer == strokePointer && action == MotionEvent.ACTION_UP && editTool == TOOL_STAMP && !moved && time - downTime >= 0.5) {
			putSource();
		} else if (pointer == strokePointer && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			endStroke();
		}
	}

	synchronized boolean isDrawing() {
		return strokePointer >= 0;
	}

	/** The image is shown fitted into the display less the margins, centred: {scale, left, top}. */
	private float[] view() {
		float w = displayWidth - margins[0] - margins[2] - imageMargins[0] - imageMargins[2];
		float h = displayHeight - margins[1] - margins[3] - imageMargins[1] - imageMargins[3];
		if (w <= 0 || h <= 0)
			return new float[] {1, 0, 0};
		float s = Math.min(w / width, h / height);
		return new float[] {s, margins[0] + imageMargins[0] + (w - width * s) / 2, margins[1] + imageMargins[1] + (h - height * s) / 2};
	}

	private void stroke(float x, float y) {
		float[] v = view();
		float x0 = (lastX - v[1]) / v[0], y0 = (lastY - v[2]) / v[0];
		float x1 = (x - v[1]) / v[0], y1 = (y - v[2]) / v[0];
		float r = Math.max(1, brushRadius / v[0]);
		lastX = x;
		lastY = y;
		if (editTool == TOOL_LASSO || editTool == TOOL_LINE || editTool == TOOL_SEGMENT) {
			lasso.add(new float[] {x1, y1});
			return;
		}
		int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / (r / 2)) + 1;
		for (int i = 0; i <= steps; i++)
			dab(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, r);
	}

	/** One brush circle: the eraser unmarks, restore paints the original, the stamp clones from its source, the mesh brush marks meshes, the rest mark. */
	private void dab(float cx, float cy, float r) {
		int[] source = editTool == TOOL_RESTORE ? history.get(0).pixels : current().pixels;
		for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(height - 1, (int) (cy + r)); y++)
			for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(width - 1, (int) (cx + r)); x++) {
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > r * r)
					continue;
				int i = y * width + x;
				if (editTool == TOOL_ERASER)
					strokeMask[i] = 0;
				else if (editTool == TOOL_RESTORE || editTool == TOOL_STAMP)
					strokePixels[i] = source[editTool == TOOL_STAMP ? cloned(x, y) : i];
				else if (activeMenu != MENU_MESHES || meshesOf != history.get(0) || meshes[i] != 0)
					strokeMask[i] = 1;
			}
	}

	private void endStroke() {
		if (editTool == TOOL_LASSO)
			fillLasso();
		boolean line = editTool == TOOL_LINE || editTool == TOOL_SEGMENT;
		if (line) {
			wire = new ArrayList<>(lasso);
			markLine(strokeMask, wire);
		}
		boolean paints = editTool == TOOL_RESTORE || editTool == TOOL_STAMP;
		push(new State(paints ? strokePixels : current().pixels, strokeMask, paints ? "Paint" : "Selection"));
		wireState = line ? current() : wireState;
		strokePointer = -1;
		strokePixels = null;
		strokeMask = null;
		callback("onFinishDrawing");
		undoRedoChanged();
		if (paints)
			return;
		// The older editor shows Go for objects only: its engine removes a spot tap (18), a quick
		// stroke (mode 2) or a line (20-23) at once, the removal off the GL thread, its end on it.
		if (context instanceof com.sydetro.touchretouch4.UIMenus.PhotoEditorActivity && current().marked
				&& (retouchMode != 0 || editTool >= 20 && editTool <= 23)) {
			boolean tap = editTool == 18;
			callback("performActionInBackground", (tap ? PEAction.KProcessTapRetouch : PEAction.KProcessQuickRetouch).getId(), new PEAValue(),
					new PEAValue(), (tap ? PEAction.KFinishTapRetouch : PEAction.KFinishQuickRetouch).getId(), new PEAValue(), new PEAValue());
			return;
		}
		if (current().marked && (line || activeMenu == MENU_MESHES))
			callback("onAction", (line ? UAction.KNewWireIsSelected : UAction.KNewFenceIsSelected).getId(), new PEAValue(wireThickness), new PEAValue());
		if (retouchMode == 2 && activeMenu != MENU_MESHES && current().marked)
			callback("onAction", UAction.KProcessRetouchNeeded.getId(), new PEAValue(), new PEAValue());
		else
			goButtonChanged();
	}

	/** Marks inside the lasso path, closed from its last point to its first. */
	private void fillLasso() {
		for (int y = 0; y < height; y++) {
			List<Float> crossings = new ArrayList<>();
			for (int i = 0, j = lasso.size() - 1; i < lasso.size(); j = i++) {
				float[] a = lasso.get(i), b = lasso.get(j);
				if ((a[1] > y) != (b[1] > y))
					crossings.add(a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1]));
			}
			Collections.sort(crossings);
			for (int k = 0; k + 1 < crossings.size(); k += 2)
				for (int x = Math.max(0, (int) Math.ceil(crossings.get(k))); x <= Math.min(width - 1, crossings.get(k + 1)); x++)
					strokeMask[y * width + x] = 1;
		}
	}

	synchronized void retouch() {
		if (history.isEmpty())
			return;
		if (current().marked) {
			int[] pixels = current().pixels.clone();
			fill(pixels, current().mask.clone());
			push(new State(pixels, new byte[width * height], "Removal"));
			undoRedoChanged();
		}
		goButtonChanged();
	}

	/** Layer by layer from the edge inwards, each marked pixel takes the mean of its unmarked neighbours. */
	private void fill(int[] pixels, byte[] todo) {
		List<Integer> layer = new ArrayList<>();
		for (int i = 0; i < todo.length; i++)
			if (todo[i] != 0)
				for (int j : neighbours(i))
					if (todo[j] == 0) {
						layer.add(i);
						todo[i] = 2;
						break;
					}
		while (!layer.isEmpty()) {
			int[] colours = new int[layer.size()];
			for (int k = 0; k < colours.length; k++)
				colours[k] = mean(pixels, todo, layer.get(k));
			List<Integer> next = new ArrayList<>();
			for (int k = 0; k < colours.length; k++) {
				pixels[layer.get(k)] = colours[k];
				todo[layer.get(k)] = 0;
			}
			for (int i : layer)
				for (int j : neighbours(i))
					if (todo[j] == 1) {
						todo[j] = 2;
						next.add(j);
					}
			layer = next;
		}
	}

	private int mean(int[] pixels, byte[] todo, int i) {
		long a = 0, r = 0, g = 0, b = 0, n = 0;
		for (int j : neighbours(i))
			if (todo[j] == 0) {
				int c = pixels[j];
				a += c >>> 24;
				r += c >> 16 & 255;
				g += c >> 8 & 255;
				b += c & 255;
				n++;
			}
		return (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
	}

	private int[] neighbours(int i) {
		int x = i % width, y = i / width, n = 0;
		int[] out = new int[8];
		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++)
				if ((dx != 0 || dy != 0) && x + dx >= 0 && x + dx < width && y + dy >= 0 && y + dy < height)
					out[n++] = (y + dy) * width + x + dx;
		return Arrays.copyOf(out, n);
	}

	// ---- lines, meshes and the clone source

	static final int TOOL_LINE = 20, TOOL_SEGMENT = 22, TOOL_MESHES = 71, MENU_MESHES = 4;
	/** KSetWireThicknessMode: 1, 2 or 4 (thin, medium, thick); KSetWireThickness: the slider, -1 to 1. */
	private float wireMode = 2, wireThickness;
	/** The path of the last line (image pixels) and its selection, while that is the history item shown. */
	private List<float[]> wire;
	private State wireState;
	/** What the last mesh search found, per pixel, in the image opened as meshesOf (its original). */
	private byte[] meshes;
	private State meshesOf;
	private boolean meshesFound, edgeAwareRetouch;
	private int mirroring, cloneMode;
	/** The source pointer the user put (image pixels), and where this stamp stroke starts and copies from. */
	private float[] cloneSource, cloneStart, cloneFrom;
	private float downX, downY;
	private double downTime;
	private boolean moved;

	private void toolAction(int id, PEAValue value) {
		if (id == PEAction.KSetWireThicknessMode.getId())
			wireMode = value.getFloat();
		else if (id == PEAction.KSetWireThickness.getId())
			setWireThickness(value.getFloat());
		else if (id == PEAction.KSetCloneStampMirroring.getId())
			mirroring = value.getInt();
		else if (id == PEAction.KSetCloneModeNormal.getId() || id == PEAction.KSetCloneModeLockSource.getId() || id == PEAction.KSetCloneModeTexture.getId())
			cloneMode = id - PEAction.KSetCloneModeNormal.getId();
		else if (id == PEAction.KEdgeAwareRetouchMode.getId())
			edgeAwareRetouch = value.getBoolean();
		else if (id == PEAction.KFindFenceMask.getId())
			meshesFound = findMeshes(false);
		else if (id == PEAction.KFindFenceFinished.getId())
			callback("onAction", UAction.KHideMeshAnimation.getId(), new PEAValue(meshesFound ? 1 : 0), new PEAValue());
		else if (id == PEAction.KForcedFindFenceMask.getId())
			callback("onAction", UAction.KHideMeshAnimation.getId(), new PEAValue(findMeshes(true) ? 1 : -1), new PEAValue());
	}

	/** Marks the band along the points: wireMode times 2^slider pixels to either side. */
	private void markLine(byte[] mask, List<float[]> points) {
		float r = wireMode * (float) Math.pow(2, wireThickness);
		for (int k = 0; k < points.size(); k++) {
			float[] a = points.get(Math.max(0, k - 1)), b = points.get(k);
			int steps = (int) (Math.hypot(b[0] - a[0], b[1] - a[1]) / (r / 2)) + 1;
			for (int s = 0; s <= steps; s++) {
				float cx = a[0] + (b[0] - a[0]) * s / steps, cy = a[1] + (b[1] - a[1]) * s / steps;
				for (int y = Math.max(0, (int) (cy - r)); y <= Math.min(height - 1, (int) (cy + r)); y++)
					for (int x = Math.max(0, (int) (cx - r)); x <= Math.min(width - 1, (int) (cx + r)); x++)
						if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r)
							mask[y * width + x] = 1;
			}
		}
	}

	/** The slider widens or narrows the line selected last, while its selection is shown. */
	private void setWireThickness(float value) {
		wireThickness = value;
		if (wireState == null || history.isEmpty() || current() != wireState)
			return;
		byte[] mask = history.get(index - 1).mask.clone();
		markLine(mask, wire);
		wireState = new State(current().pixels, mask, current().label);
		history.set(index, wireState);
	}

	/** The automatic mesh tool searches the photo in the background, as a long search runs: looking, then found or not. */
	private void searchMeshes() {
		if (history.isEmpty())
			return;
		callback("onAction", UAction.KStartLookingForMeshesAnimation.getId(), new PEAValue(), new PEAValue());
		callback("performGLActionInBackground", PEAction.KFindFenceMask.getId(), new PEAValue(), new PEAValue(),
				PEAction.KFindFenceFinished.getId(), new PEAValue(), new PEAValue());
	}

	/**
	 * Meshes are pixels on lines at most three pixels wide (unlike the alike pixels one or two away
	 * on both sides, across or along) and where such lines cross. A search finds meshes where lines
	 * run both across and along; a forced one takes any.
	 */
	private boolean findMeshes(boolean forced) {
		if (history.isEmpty())
			return false;
		int[] p = current().pixels;
		boolean[] across = new boolean[width * height], along = new boolean[width * height];
		boolean anyAcross = false, anyAlong = false, any = false;
		for (int i = 0; i < across.length; i++) {
			anyAcross |= across[i] = thin(p, i % width, i / width, 1, 0);
			anyAlong |= along[i] = thin(p, i % width, i / width, 0, 1);
		}
		meshes = new byte[width * height];
		meshesOf = history.get(0);
		for (int i = 0; i < across.length; i++) {
			int x = i % width, y = i / width;
			boolean crossing = x > 0 && x < width - 1 && along[i - 1] && along[i + 1] || y > 0 && y < height - 1 && across[i - width] && across[i + width];
			if (across[i] || along[i] || crossing) {
				meshes[i] = 1;
				any = true;
			}
		}
		return forced ? any : anyAcross && anyAlong;
	}

	private boolean thin(int[] p, int x, int y, int dx, int dy) {
		int c = p[y * width + x];
		for (int w = 1; w <= 2; w++) {
			int x0 = x - w * dx, y0 = y - w * dy, x1 = x + w * dx, y1 = y + w * dy;
			if (x0 < 0 || x1 >= width || Math.min(y0, y1) < 0 || Math.max(y0, y1) >= height)
				continue;
			int c0 = p[y0 * width + x0], c1 = p[y1 * width + x1];
			if (differs(c, c0) && differs(c, c1) && !differs(c0, c1))
				return true;
		}
		return false;
	}

	private static boolean differs(int a, int b) {
		return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255)) > 48;
	}

	/** Where a touch starts; a stamp stroke copies from the source pointer, or else from 2r to its right. */
	private void press(float x, float y, double time) {
		downX = x;
		downY = y;
		downTime = time;
		moved = false;
		float[] v = view();
		cloneStart = new float[] {(x - v[1]) / v[0], (y - v[2]) / v[0]};
		cloneFrom = cloneSource != null ? cloneSource : new float[] {cloneStart[0] + 2 * Math.max(1, brushRadius / v[0]), cloneStart[1]};
	}

	/** The pixel the stamp copies to (x, y): as far from its source as (x, y) from the start, mirrored across (1), up and down (2) or both (3). */
	private int cloned(int x, int y) {
		float dx = x - cloneStart[0], dy = y - cloneStart[1];
		int sx = Math.round(cloneFrom[0] + ((mirroring & 1) != 0 ? -dx : dx));
		int sy = Math.round(cloneFrom[1] + ((mirroring & 2) != 0 ? -dy : dy));
		return Math.max(0, Math.min(height - 1, sy)) * width + Math.max(0, Math.min(width - 1, sx));
	}

	/** A stamp touch held still puts the source pointer there and offers the clone modes at it, in the editor's units. */
	private void putSource() {
		cloneSource = cloneStart;
		strokePointer = -1;
		strokePixels = null;
		strokeMask = null;
		callback("onFinishDrawing");
		callback("onAction", UAction.KShowCloneSourceOptions.getId(), new PEAValue(downX / displayScale - margins[0], downY / displayScale - margins[1]),
				new PEAValue(cloneMode));
	}

	// ---- menus, actions, queries

	synchronized void switchToMenu(int menu) {
		int old = activeMenu;
		activeMenu = menu;
		callback("onActiveMenuChanging", old, menu);
		PhotoEditor.ToolMenu toolMenu = (PhotoEditor.ToolMenu) callback("getToolMenu", menu);
		if (toolMenu != null)
			toolMenu.createMenu(menu);
		callback("onActiveMenuChanged", menu);
	}

	synchronized int getActiveMenu() {
		return activeMenu;
	}

	private void goButtonChanged() {
		PhotoEditor.ToolMenu toolMenu = (PhotoEditor.ToolMenu) callback("getToolMenu", activeMenu);
		UAction action = current().marked ? UAction.KShowGoButton : UAction.KHideGoButton;
		if (toolMenu != null)
			toolMenu.onMenuAction(activeMenu, action.getId(), new PEAValue(), new PEAValue());
	}

	synchronized void postAction(int id, PEAValue value) {
		if (id == PEAction.KSetEditTool.getId())
			editTool = value.getInt();
		else if (id == PEAction.KSetBrushSize.getId())
			brushRadius = value.getFloat();
		else if (id == PEAction.KSetRetouchMode.getId())
			retouchMode = value.getInt();
		else
			toolAction(id, value);
		if (id == PEAction.KSetEditTool.getId() && editTool == TOOL_MESHES)
			searchMeshes();
	}

	synchronized PEAValue query(int id) {
		if (id == PEQuery.KGetEditTool.getId())
			return new PEAValue(editTool);
		if (id == PEQuery.KGetBrushSize.getId())
			return new PEAValue(brushRadius);
		if (id == PEQuery.KGetRetouchMode.getId())
			return new PEAValue(retouchMode);
		if (id == PEQuery.KIsUndoPossible.getId())
			return new PEAValue(index > 0);
		if (id == PEQuery.KIsRedoPossible.getId())
			return new PEAValue(index < history.size() - 1);
		if (id == PEQuery.KGetHasSelection.getId())
			return new PEAValue(!history.isEmpty() && current().marked ? 1 : 0);
		return new PEAValue();
	}

	// ---- history

	private void push(State state) {
		history.subList(index + 1, history.size()).clear();
		history.add(state);
		index++;
		callback("updateCurrentSessionThumbnail");
	}

	private void undoRedoChanged() {
		callback("setUndoRedoEnabled", index > 0, index < history.size() - 1);
	}

	synchronized void revertTo(int item) {
		if (item < 0 || item >= history.size())
			return;
		index = item;
		undoRedoChanged();
		goButtonChanged();
	}

	synchronized void undo() {
		revertTo(index - 1);
	}

	synchronized void redo() {
		revertTo(index + 1);
	}

	synchronized int historySize() {
		return history.size();
	}

	synchronized int historyIndex() {
		return index;
	}

	synchronized String historyLabel(int item) {
		return history.get(item).label;
	}

	synchronized Bitmap historyThumbnail(int item, int size) {
		return bitmap(history.get(item).pixels, size, size);
	}

	synchronized void cleanHistory() {
		if (history.isEmpty())
			return;
		State state = current();
		history.clear();
		history.add(state);
		index = 0;
		undoRedoChanged();
	}

	// ---- files

	/** The file at path when it can be read, else the one the descriptor is open on. */
	static File file(int fd, String path) {
		return path != null && new File(path).canRead() ? new File(path) : new File("/proc/self/fd/" + fd);
	}

	/** A descriptor the app detached for the engine; the engine writes and closes it. */
	static FileDescriptor descriptor(int fd) throws IOException {
		FileDescriptor descriptor = ShadowDetachingParcelFileDescriptor.DETACHED.remove(fd);
		if (descriptor == null)
			throw new IOException("No descriptor " + fd);
		return descriptor;
	}

	/** Reads the image, turns it by rotation degrees clockwise and scales it down to at most maxPixels. */
	static Pixels decode(File file, int rotation, double maxPixels) throws IOException {
		BufferedImage image = ImageIO.read(file);
		if (image == null)
			throw new IOException("Cannot decode " + file);
		int w = image.getWidth(), h = image.getHeight();
		Pixels p = new Pixels(image.getRGB(0, 0, w, h, null, 0, w), w, h, 0, 0);
		for (int turns = (rotation % 360 + 360) % 360 / 90; turns > 0; turns--)
			p = p.turned();
		double pixels = (double) p.width * p.height;
		if (pixels > maxPixels) {
			double s = Math.sqrt(maxPixels / pixels);
			p = p.scaled(Math.max(1, (int) (p.width * s)), Math.max(1, (int) (p.height * s)));
		}
		return p;
	}

	/** Fills outWidth, outHeight and, when unset, outMimeType; leaves them when the file is no image. */
	static void measure(File file, ImageOptions options) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = in == null ? Collections.emptyIterator() : ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return;
			ImageReader reader = readers.next();
			reader.setInput(in);
			options.outWidth = reader.getWidth(0);
			options.outHeight = reader.getHeight(0);
			if (options.outMimeType == null)
				options.outMimeType = reader.getOriginatingProvider().getMIMETypes()[0];
			reader.dispose();
		} catch (IOException e) {
			SystemOperations.e("getImageSize " + e);
		}
	}

	/**
	 * Writes the current pixels scaled to w x h. Without an alpha channel (and always for JPEG)
	 * they are laid over the background colour.
	 */
	synchronized void export(OutputStream out, int w, int h, EIFileType type, int quality, boolean alpha, int background) throws IOException {
		boolean keepAlpha = alpha && type != EIFileType.KFileTypeJPEG;
		Pixels p = new Pixels(current().pixels, width, height, 0, 0).scaled(w, h);
		BufferedImage image = new BufferedImage(w, h, keepAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < p.argb.length; i++)
			image.setRGB(i % w, i / w, keepAlpha ? p.argb[i] : over(p.argb[i], background));
		try (out) {
			if (type == EIFileType.KFileTypeJPEG) {
				ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(quality / 100f);
				try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
					writer.setOutput(stream);
					writer.write(null, new IIOImage(image, null, null), param);
				}
				writer.dispose();
			} else {
				ImageIO.write(image, type == EIFileType.KFileTypePNG ? "png" : "tiff", out);
			}
		}
	}

	private static int over(int c, int background) {
		int a = c >>> 24, out = 0xFF000000;
		for (int shift = 0; shift < 24; shift += 8)
			out |= ((c >> shift & 255) * a + (background >> shift & 255) * (255 - a)) / 255 << shift;
		return out;
	}

	// ---- sessions: sessions/session<N>/ with main.xml, active.xml and one undodata<i> per history item

	synchronized void saveSession() throws IOException {
		if (history.isEmpty())
			return;
		File dir = new File(UndoDataManager.setActiveSession(context, sessionId));
		StringBuilder ids = new StringBuilder("(" + history.size());
		for (int i = 0; i < history.size(); i++) {
			State s = history.get(i);
			try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(new File(dir, UndoDataManager.TEMP_FILE_NAME + (i + 1)))))) {
				out.writeUTF(s.label);
				for (int c : s.pixels)
					out.writeInt(c);
				out.write(s.mask);
			}
			ids.append(' ').append(i + 1);
		}
		String head = "<HandyPhoto version=\"" + UndoDataManager.SESSION_VER + "\"><active_undo_files type=\"set(int)\" value=\"" + ids + ")\"/>";
		Files.write(new File(dir, "active.xml").toPath(), (head + "</HandyPhoto>").getBytes(StandardCharsets.UTF_8));
		String state = String.format("<state items=\"%d\" index=\"%d\" width=\"%d\" height=\"%d\" menu=\"%d\" tool=\"%d\" mode=\"%d\" panorama=\"%b\"/>",
				history.size(), index, width, height, activeMenu, editTool, retouchMode, panorama);
		Files.write(new File(dir, "main.xml").toPath(), (head + state + "</HandyPhoto>").getBytes(StandardCharsets.UTF_8));
		// a restored session, whose thumbnail went with the cache files, gets it again as it is kept
		callback("updateCurrentSessionThumbnail");
	}

	/** Loads the last session and re-enters its menu while isLoadingSession answers true. */
	synchronized void restoreLastSession() throws IOException {
		int id = Settings.getLastSessionId(context, -1);
		File dir = new File(UndoDataManager.getSessionsDirectory(context), UndoDataManager.SESSION_DIR + id);
		org.w3c.dom.Document main = UndoDataManager.parseXML(new File(dir, "main.xml"));
		if (main == null)
			return;
		Element state = (Element) main.getElementsByTagName("state").item(0);
		width = Integer.parseInt(state.getAttribute("width"));
		height = Integer.parseInt(state.getAttribute("height"));
		history.clear();
		for (int i = 1; i <= Integer.parseInt(state.getAttribute("items")); i++) {
			try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(new File(dir, UndoDataManager.TEMP_FILE_NAME + i))))) {
				String label = in.readUTF();
				int[] pixels = new int[width * height];
				for (int k = 0; k < pixels.length; k++)
					pixels[k] = in.readInt();
				byte[] mask = new byte[width * height];
				in.readFully(mask);
				history.add(new State(pixels, mask, label));
			}
		}
		index = Integer.parseInt(state.getAttribute("index"));
		editTool = Integer.parseInt(state.getAttribute("tool"));
		retouchMode = Integer.parseInt(state.getAttribute("mode"));
		panorama = Boolean.parseBoolean(state.getAttribute("panorama"));
		sessionId = id;
		loadingSession = true;
		try {
			switchToMenu(Integer.parseInt(state.getAttribute("menu")));
		} finally {
			loadingSession = false;
		}
		undoRedoChanged();
	}

	synchronized void removeLastSession() {
		UndoDataManager.removeSessionDirectory(context, Settings.getLastSessionId(context, -1));
		closeImage();
	}

	// ---- the Java methods the engine calls back by name, most of them private

	static Object callback(String name, Object... args) {
		return invoke(PhotoEditor.class, null, name, args);
	}

	/** Calls the method of type with this name whose parameters are exactly the classes of args. */
	static Object invoke(Class<?> type, Object target, String name, Object... args) {
		for (Method m : type.getDeclaredMethods())
			if (m.getName().equals(name) && takes(m, args)) {
				m.setAccessible(true);
				try {
					return m.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		throw new IllegalArgumentException("No method " + name + " in " + type);
	}

	private static boolean takes(Method m, Object[] args) {
		Class<?>[] types = m.getParameterTypes();
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++)
			if (MethodType.methodType(types[i]).wrap().returnType() != args[i].getClass())
				return false;
		return true;
	}
}
