package com.sydetro.touchretouch4.UIMenus;

import android.os.Bundle;

import com.sydetro.photoeditor.PEAValue;
import com.sydetro.photoeditor.enums.PEAction;

/**
 * Spot-size panel of the blemish tool: the quick brush-size panel, whose radius is sent as the tap
 * size instead of the brush size.
 */
public class SpotParams extends BrushSimpleParams
{
	public SpotParams(UIMenu ui_menu, Bundle params)
	{
		super(ui_menu, params);
	}

	public static SpotParams create(UIMenu ui_menu, int spot_size)
	{
		Bundle params = new Bundle();
		params.putFloat(KEY_RADIUS, spot_size);
		return new SpotParams(ui_menu, params);
	}

	@Override
	protected void applyBrushParams()
	{
		m_tool_menu.performGLAction(PEAction.KSetTapSize, new PEAValue(getBrushRadius()));
	}
}
