package com.sydetro.photoeditor;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * Cuts a bitmap into square slices of KTexSize pixels that overlap by one pixel, and hands each
 * slice to a Callback (BitmapSplitRoutines) or, in the older API, turns them into textures.
 */
public class BitmapToTextures
{
	
	public static final int KTexSize = 512;

	/**
	 * Gets each slice in turn. pixels holds the slice at its top-left, rows KTexSize apart;
	 * left and top are the slice's place in the bitmap, slicesNumber the count of all slices.
	 * With rotation 90 the slices come rotated clockwise, columns first.
	 */
	public interface Callback
	{
		void onSlice(int[] pixels, int left, int top, int width, int height, int slicesNumber);
	}
	
	
	
	/**
	 * Rotates an N×N row-major square clockwise in place, four cells per step: cell (x,y) takes
	 * the value from (N-1-y,x).
	 */
	private static void rotateArray(IntBuffer intArray, int N)
	{
		// Consider all squares one by one
		for (int x = 0; x < N / 2; x++)
		{
			// Consider elements in group of 4 in
			// current square
			for (int y = 0; y < N / 2; y++)
			{
				// store current cell in temp variable
				int temp = intArray.array()[(x * N + y)];
				
				// move values from left to top
				intArray.array()[x * N + y] = intArray.array()[(N - 1 - y) * N + x];
				
				// move values from bottom to left
				intArray.array()[(N - 1 - y) * N + x] = intArray.array()[(N - 1 - x) * N + N - 1 - y];
				
				// move values from right to bottom
				intArray.array()[(N - 1 - x) * N + N - 1 - y] = intArray.array()[y * N + N - 1 - x];
				
				// assign temp to right
				intArray.array()[y * N + N - 1 - x] = temp;
			}
		}
	}
	
	public static void splitImage(PhotoEditorActivity pea, Bitmap bmap, ImageOptions imageOptions)
	{
		splitImage(pea,bmap,imageOptions,KTexSize);
	}
	
	
	public static void splitImage(final PhotoEditorActivity pea, Bitmap bmap, ImageOptions imageOptions, final int ktex_size)
	{
		int width = bmap.getWidth();
		int height = bmap.getHeight();
		int x_tex_num = getTexNum(width, ktex_size);
		int y_tex_num = getTexNum(height, ktex_size);

		final int[] arrays_of_textures = new int[x_tex_num*y_tex_num];
		final int[] num = {0};
		// Slices arrive in the order the textures are listed.
		splitImage(bmap, imageOptions, ktex_size, new Callback() {
			@Override
			public void onSlice(int[] pixels, int left, int top, int w, int h, int slicesNumber) {
				arrays_of_textures[num[0]++] = pea.createTexture(pixels, ktex_size, ktex_size);
			}
		});

		if (imageOptions.rotation == 90)
			// Width, height and tile counts are swapped because each tile was rotated.
			pea.splitBitmap(arrays_of_textures, height, width, y_tex_num, x_tex_num, ktex_size, false);
		else
			pea.splitBitmap(arrays_of_textures, width, height, x_tex_num, y_tex_num, ktex_size, false);
	}

	public static void splitImage(Bitmap bmap, ImageOptions imageOptions, Callback callback)
	{
		splitImage(bmap, imageOptions, KTexSize, callback);
	}

	/**
	 * Tiles advance by ktex_size-1, so neighbours share one pixel column or row. For width 1000
	 * and size 512 the step is 511, giving two tiles.
	 */
	private static int getTexNum(int size, int ktex_size)
	{
		return size % (ktex_size - 1) > 0 ? size / (ktex_size - 1) + 1 : size / (ktex_size - 1);
	}

	private static void splitImage(Bitmap bmap, ImageOptions imageOptions, int ktex_size, Callback callback)
	{
		int width = bmap.getWidth();
		int height = bmap.getHeight();
		
		int x_tex_num = getTexNum(width, ktex_size);
		int y_tex_num = getTexNum(height, ktex_size);
		int slices_num = x_tex_num * y_tex_num;
		
		// Sized and strided by KTexSize, so ktex_size must not exceed KTexSize.
		IntBuffer input = IntBuffer.allocate(KTexSize*KTexSize);
		
		if (imageOptions.rotation == 90)
		{
			
			// The short tile is the top one. For height 1000 and size 512: 1022-1000+1 = 23, so
			// offset is 489, and those 489 rows are written from buffer row 23 to end at the
			// bottom.
			int last_colomn_height = ((ktex_size-1) * y_tex_num - height) + 1;
			
			int offset = ktex_size - last_colomn_height;
			int offset_startcolumn = (ktex_size - offset) * ktex_size;
			
			for (int x_tex_index = 0; x_tex_index < x_tex_num; x_tex_index++)
			{
				for (int y_tex_index = y_tex_num - 1; y_tex_index >= 0; y_tex_index--)
				{
					int offset_x = x_tex_index * (ktex_size - 1);
					int offset_y = y_tex_index == 0 ? 0 : (y_tex_index - 1) * (ktex_size - 1) + offset - 1;
					int offset_of_buffer = y_tex_index == 0 ? offset_startcolumn : 0;
					
					// Last tile width: for width 1000, x index 1 gives 512-(1022-1000+1) = 489,
					// covering columns 511 to 999.
					int w = (x_tex_index + 1) * (ktex_size - 1) < width ? ktex_size
					: ktex_size - ((x_tex_index + 1) * (ktex_size - 1) - width + 1);
					int h =  y_tex_index == 0 ? offset : ktex_size;
					
					((Buffer) input).clear();
					bmap.getPixels(input.array(), 0, KTexSize, offset_x, offset_y, w, h);
					
					((Buffer) input).clear();
					bmap.getPixels(input.array(), offset_of_buffer, KTexSize, offset_x, offset_y, w, h);
					rotateArray(input, ktex_size);
					
					callback.onSlice(input.array(), offset_x, offset_y, w, h, slices_num);
				}
			}
		}
		else
			{
				for (int y_tex_index = 0; y_tex_index < y_tex_num; y_tex_index++)
				{
					for (int x_tex_index = 0; x_tex_index < x_tex_num; x_tex_index++)
					{
						int offset_x = x_tex_index * (ktex_size - 1);
						int offset_y = y_tex_index * (ktex_size - 1);

						int w = (x_tex_index + 1) * (ktex_size - 1) < width ? ktex_size
								: ktex_size - ((x_tex_index + 1) * (ktex_size - 1) - width + 1);
						int h = (y_tex_index + 1) * (ktex_size - 1) < height ? ktex_size
								: ktex_size - ((y_tex_index + 1) * (ktex_size - 1) - height + 1);

						((Buffer) input).clear();
						// clear() only resets position; pixels outside the w×h region keep the
						// previous tile's values.
						bmap.getPixels(input.array(), 0, KTexSize, offset_x, offset_y, w, h);

						callback.onSlice(input.array(), offset_x, offset_y, w, h, slices_num);
					}
				}
			}
	}
}
