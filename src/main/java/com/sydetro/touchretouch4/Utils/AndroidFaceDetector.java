/*
 * Finds faces in a bitmap with android.media.FaceDetector and turns each one into integer
 * rectangles: an estimated face box, or two estimated eye boxes. Both public entry points run the
 * detector, then hand each Face to getFaceRect or getEyesRects. Those build float rectangles from
 * the eye midpoint and eye distance, rotate them about the midpoint by the EULER_Z pose, and
 * truncate them through floatRectToIntRect. With DEBUG set, both also save the input and an
 * outlined copy as PNG files through saveBitmap. No state is kept between calls.
 */
package com.sydetro.touchretouch4.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.sydetro.photoeditor.SystemOperations;

import java.io.FileOutputStream;

public class AndroidFaceDetector
{
	/**
	 * While true, every detection call writes two PNG files to the save folder.
	 */
	private static final boolean DEBUG = true;

	public final static int MAX_FACES = 10;

	public static Rect[] findFaces(Bitmap model_bitmap)
	{
		return findFaces(model_bitmap,MAX_FACES);
	}

	@SuppressWarnings("deprecation")
	public static Rect[] findFaces(Bitmap model_bitmap, int max_faces)
	{
		int w = model_bitmap.getWidth();
		int h = model_bitmap.getHeight();

		if (DEBUG)
			saveBitmap(model_bitmap,"FindFacesInput");

		// Debug output bitmap
		Bitmap debug_bitmap = Bitmap.createBitmap(model_bitmap.getWidth(),model_bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		// The copy has the input's size and gets the input drawn first, so the red face and green
		// eye outlines sit on top of the photo.
		Canvas debug_canvas = new Canvas(debug_bitmap);
		debug_canvas.drawBitmap(model_bitmap,0,0,null);
		// Draw face rect
		Paint face_paint = new Paint();
		face_paint.setStyle(Paint.Style.STROKE);
		face_paint.setColor(Color.RED);
		// Draw eyes rect
		Paint eye_paint = new Paint();
		eye_paint.setStyle(Paint.Style.STROKE);
		eye_paint.setColor(Color.GREEN);

		// detect faces
		FaceDetector face_detector = new FaceDetector(w,h,max_faces);
		FaceDetector.Face[] faces = new FaceDetector.Face[max_faces];
		// Only the first actual_faces slots of faces are filled, and the returned array has
		// exactly that length, so a photo with no faces gives an empty array rather than null.
		int actual_faces = face_detector.findFaces(model_bitmap,faces);
		Rect faces_rects[] = new Rect[actual_faces];
		for(int i = 0; i < actual_faces; i++)
		{
			faces_rects[i] = getFaceRect(faces[i]);
			// Draw rect in debug bitmap
			if (DEBUG)
			{
				Rect face_rect = getFaceRect(faces[i]);
				EyesRects eyes_rects = getEyesRects(faces[i]);

				// draw face rect
				debug_canvas.drawRect(face_rect,face_paint);
				
				// draw eyes rects
				debug_canvas.drawRect(eyes_rects.left,eye_paint);
				debug_canvas.drawRect(eyes_rects.right,eye_paint);
			}
		}
		if (DEBUG)
			saveBitmap(debug_bitmap,"FacesDetected");

		// Recycle output bitmap
		debug_bitmap.recycle();

		return faces_rects;
	}
	
	public static Rect[] findEyes(Bitmap model_bitmap)
	{
		return findEyes(model_bitmap,MAX_FACES);
	}

	@SuppressWarnings("deprecation")
	public static Rect[] findEyes(Bitmap model_bitmap, int max_faces)
	{
		int w = model_bitmap.getWidth();
		int h = model_bitmap.getHeight();

		if (DEBUG)
			saveBitmap(model_bitmap,"FindEyesInput");

		// Debug output bitmap
		Bitmap debug_bitmap = Bitmap.createBitmap(model_bitmap.getWidth(),model_bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas debug_canvas = new Canvas(debug_bitmap);
		debug_canvas.drawBitmap(model_bitmap,0,0,null);
		// Draw face rect
		Paint face_paint = new Paint();
		face_paint.setStyle(Paint.Style.STROKE);
		face_paint.setColor(Color.RED);
		// Draw eyes rect
		Paint eye_paint = new Paint();
		eye_paint.setStyle(Paint.Style.STROKE);
		eye_paint.setColor(Color.GREEN);

		// detect faces
		FaceDetector face_detector = new FaceDetector(w,h,max_faces);
		FaceDetector.Face[] faces = new FaceDetector.Face[max_faces];
		int actual_faces = face_detector.findFaces(model_bitmap,faces);
		// Eyes are stored in pairs: face i's left eye is at index 2i and its right eye at 2i+1, so
		// three faces give six entries.
		Rect eye_rects[] = new Rect[actual_faces*2];
		for(int i = 0; i < actual_faces; i++)
		{
			EyesRects eyes_rects = getEyesRects(faces[i]);
			eye_rects[i*2] = eyes_rects.left;
			eye_rects[i*2+1] = eyes_rects.right;

			// Draw rect in debug bitmap
			if (DEBUG)
			{
				Rect face_rect = getFaceRect(faces[i]);

				// draw face rect
				debug_canvas.drawRect(face_rect,face_paint);

				// draw eyes rects
				debug_canvas.drawRect(eyes_rects.left,eye_paint);
				debug_canvas.drawRect(eyes_rects.right,eye_paint);
			}
		}
		if (DEBUG)
			saveBitmap(debug_bitmap,"EyesDetected");

		// Recycle debug bitmap
		debug_bitmap.recycle();

		return eye_rects;
	}

	/**
	 * A failed write is logged and swallowed, so it never stops detection. The finally block
	 * closes the stream even if compress throws.
	 */
	private static void saveBitmap(Bitmap bmp, String name)
	{
		try
		{
			String sk_path = SystemOperations.getSaveFolderPath(null);
			FileOutputStream sk_stream = new FileOutputStream(sk_path + "/" + name + ".png");
			try
			{
				bmp.compress(Bitmap.CompressFormat.PNG, 100, sk_stream);
			}
			finally
			{
				sk_stream.close();
			}
		}
		catch (Exception ex)
		{
			SystemOperations.e("saveBitmap " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a square of side 2·radius centred on (mcx, mcy); centre (80,100) with radius 8 gives
	 * left 72, top 92, right 88, bottom 108.
	 */
	private static RectF createRect(float mcx, float mcy, float radius)
	{
		return new RectF(mcx - radius,mcy - radius,mcx + radius,mcy + radius);
	}

	private static class EyesRects
	{
		public Rect left;
		public Rect right;
	}

	/**
	 * Each eye centre sits half the eye distance left or right of the midpoint, with a radius of
	 * one fifth of that distance. Example: midpoint (100,100) and distance 40 give radius 8, with
	 * boxes spanning 72..88 and 112..128 across and 92..108 down before rotation.
	 */
	private static EyesRects getEyesRects(FaceDetector.Face face)
	{
		// the midpoint between the eyes
		PointF mid = new PointF();
		face.getMidPoint(mid);
		// distance between the eyes
		float eye_dst = face.eyesDistance();
		// eye radius
		float eR = eye_dst/5;

		// positions of the left and right eyes
		RectF left_eye_rect = createRect(mid.x - eye_dst/2, mid.y, eR);
		RectF right_eye_rect = createRect(mid.x + eye_dst/2, mid.y,eR);

		// angle of line between eye centers
		Matrix mat = new Matrix();
		mat.postRotate(face.pose(FaceDetector.Face.EULER_Z), mid.x, mid.y);
		// rotate eyes rects
		mat.mapRect(left_eye_rect);
		mat.mapRect(right_eye_rect);

		EyesRects eyes_rects = new EyesRects();
		eyes_rects.left = floatRectToIntRect(left_eye_rect);
		eyes_rects.right = floatRectToIntRect(right_eye_rect);
		return eyes_rects;
	}

	/**
	 * The casts truncate toward zero, so 72.9 becomes 72 and -3.7 becomes -3.
	 */
	private static Rect floatRectToIntRect(RectF rect)
	{
		return new Rect((int)rect.left,(int)rect.top,(int)rect.right,(int)rect.bottom);
	}

	/**
	 * Builds a square 3.5 eye distances wide, centred horizontally on the midpoint, reaching one
	 * eye distance above it and 2.5 below, then rotates it like the eye boxes. Example: midpoint
	 * (100,100) and distance 40 give left 30, top 60, right 170, bottom 200.
	 */
	private static Rect getFaceRect(FaceDetector.Face face)
	{
		// the midpoint between the eyes
		PointF mid = new PointF();
		face.getMidPoint(mid);
		// distance between the eyes
		float eye_dst = face.eyesDistance();
		// face width and height
		float fW = eye_dst*3.5f;

		// face rectangle around the eyes midpoint
		RectF face_rect = new RectF(mid.x - fW/2, mid.y-eye_dst, mid.x + fW/2, mid.y-eye_dst+fW);

		// angle of line between eye centers
		float angle = face.pose(FaceDetector.Face.EULER_Z);
		Matrix mat = new Matrix();
		mat.postRotate(angle, mid.x, mid.y);
		// rotate face rect
		mat.mapRect(face_rect);

		return floatRectToIntRect(face_rect);
	}
}
