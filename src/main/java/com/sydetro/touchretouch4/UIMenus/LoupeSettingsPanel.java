/*
 * Declares a menu panel with an empty layout, plus a nested view that paints a preview bitmap
 * through a shader, scaled about its centre, inside a circle centred in the view. The circle's
 * radius is the stored radius minus a fixed 25-pixel offset, and the shader matrix is rebuilt from
 * radius and scale on every draw.
 */
package com.sydetro.touchretouch4.UIMenus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.sydetro.touchretouch4.R;

public class LoupeSettingsPanel extends MenuPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	private static class Sample extends View
	{
		/**
		 * Subtracted from radius everywhere, so radius 100 draws a circle of radius 75, 150 pixels
		 * across.
		 */
		private static final int	KOffset		= 25;

		private Bitmap				preview;

		private RectF				rect;

		private Matrix				matrix;

		private Paint				paint;

		private int					preview_w, preview_h;

		private float				scale, radius;

		public Sample(Context context, Bitmap preview)
		{
			super(context);

			this.preview = preview;
			preview_w = preview.getWidth();
			preview_h = preview.getHeight();

			// Must run after preview is set, since the shader is built from that bitmap.
			init();
		}

		/**
		 * Places the bitmap's centre on the circle's centre (r-25, r-25), then scales about that
		 * same point so zooming keeps it centred; e.g. radius 100 and a 200x100 preview give a
		 * translate of (-25, 25) and pivot (75, 75). Halving uses integer division, so odd sizes
		 * lose half a pixel.
		 */
		private void modifyMatrix()
		{
			float x = radius - (float) KOffset, y = radius - (float) KOffset;

			x -= preview_w / 2;
			y -= preview_h / 2;

			matrix.setTranslate(x, y);
			matrix.postScale(scale, scale, x + preview_w / 2, y + preview_h / 2);

			// The shader is reached through the paint, so the new matrix applies to this draw.
			paint.getShader().setLocalMatrix(matrix);
		}

		protected void init()
		{
			rect = new RectF();

			BitmapShader shader = new BitmapShader(preview, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			matrix = new Matrix();

			shader.setLocalMatrix(matrix);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);

			setRadius(1.0f);
			setScale(1.0f);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			modifyMatrix();

			int x = getMeasuredWidth() / 2;
			int y = getMeasuredHeight() / 2;
			float clear_radius = 2.0f * (radius - KOffset);
			rect.set(0, 0, clear_radius, clear_radius);

			// Moves the origin so the shape drawn from (0,0) is centred on the view's midpoint;
			// the shader follows the canvas, so the bitmap stays aligned with it.
			canvas.translate(x - (radius - KOffset), y - (radius - KOffset));
			// Corner radii equal to half the side make the rounded square a circle.
			canvas.drawRoundRect(rect, radius - KOffset, radius - KOffset, paint);

			postInvalidate();
		}

		public void setRadius(float radius)
		{
			this.radius = radius;
		}

		public void setScale(float scale)
		{
			this.scale = scale;
		}
	}

	public LoupeSettingsPanel(UIMenu menu)
	{
		super(menu);
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.empty_layout;
	}

	@Override
	protected void init(Bundle data)
	{
	}

	@Override
	public void onClick(View view)
	{

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}
}
