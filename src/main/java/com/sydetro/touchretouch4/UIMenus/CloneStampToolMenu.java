/*
 * Defines the clone stamp's mode and mirroring constants and the bundle keys for its state.
 * refreshButtonsValue reads the edit tool, mirror mode, brush size, feather and flow from
 * PhotoEditor inside a performGLAction runnable and stores them in a Bundle. It then posts,
 * through performUIAction, a click on the clone stamp button that carries that bundle. The
 * two-argument constructor uses the empty layout.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sydetro.photoeditor.PhotoEditor;
import com.sydetro.photoeditor.enums.PEQuery;
import com.sydetro.photoeditor.ui.PhotoEditorActivity;
import com.sydetro.touchretouch4.R;

public class CloneStampToolMenu extends RedirectUIMenu
{
	public static final int MODE_CLASSIC = 0;
	public static final int MODE_TEXTURED = 1;

	/**
	 * CloneStampMirroringParams maps its four buttons to these values.
	 */
	public static final int MIRRORING_NO = 0;
	public static final int MIRRORING_HORIZONTAL = 1;
	public static final int MIRRORING_VERTICAL = 2;
	public static final int MIRRORING_DIAGONAL = 3;

	/**
	 * Keys under which refreshButtonsValue stores the editor's values in the bundle passed with
	 * the clone stamp click.
	 */
	public static final String STATE_EDIT_TOOL = "state_edit_tool";
	public static final String STATE_MIRROR_MODE = "state_mirror_mode";
	public static final String STATE_BRUSH_SIZE = "state_brush_size";
	public static final String STATE_BRUSH_FEATHER = "state_brush_feather";
	public static final String STATE_BRUSH_FLOW = "state_brush_flow";

	public CloneStampToolMenu(PhotoEditorActivity activity, ViewGroup view, Bundle state)
	{
		super(activity, view, state);
	}

	public CloneStampToolMenu(PhotoEditorActivity activity, ViewGroup parent_view)
	{
		this(activity, parent_view, R.layout.empty_layout);
	}

	public CloneStampToolMenu(PhotoEditorActivity activity, ViewGroup parent_view, int layout_id)
	{
		super(activity, parent_view, layout_id);
	}

	@Override
	protected void refreshButtonsValue()
	{
		// The bundle is final so both nested runnables can use it. It is filled in the outer
		// runnable, and the click is posted from inside that runnable only after all five values
		// are stored.
		final Bundle state = new Bundle();
		performGLAction(new Runnable()
		{
			@Override
			public void run()
			{
				// The size is read as an int, while feather (smoothness) and flow (opacity) are
				// read as floats.
				int edit_tool = PhotoEditor.getUIValue(PEQuery.KGetEditTool).getInt();
				int mirror_mode = PhotoEditor.getUIValue(PEQuery.KGetCloneStampMirror).getInt();
				int brush_size = PhotoEditor.getUIValue(PEQuery.KGetBrushSize).getInt();
				float brush_feather = PhotoEditor.getUIValue(PEQuery.KGetBrushSmoothness).getFloat();
				float brush_flow = PhotoEditor.getUIValue(PEQuery.KGetBrushOpacity).getFloat();
				state.putInt(STATE_EDIT_TOOL, edit_tool);
				state.putInt(STATE_MIRROR_MODE, mirror_mode);
				state.putInt(STATE_BRUSH_SIZE, brush_size);
				state.putFloat(STATE_BRUSH_FEATHER, brush_feather);
				state.putFloat(STATE_BRUSH_FLOW, brush_flow);
				performUIAction(new Runnable()
				{
					@Override
					public void run()
					{
						// The click handler receives the bundle holding the STATE_ keys.
						clickViewWithId(R.id.btnCloneStamp, state);
					}
				});
			}
		});
	}
}
