/*
 * Finds faces or eyes in a bitmap with android.media.FaceDetector. It builds bounding rectangles
 * from each detected face's midpoint, eye distance and in-plane roll. Both find methods also draw
 * their boxes onto an ARGB copy of the input and pass the input and that overlay to saveBitmap,
 * which writes PNGs only while DEBUG is true. getFaceRect and getEyesRects first build upright
 * float boxes, then rotate them about the midpoint and truncate them to integer Rects.
 */
package com.sydetro.touchretouch.Utils;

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

public class AndroidFaceDetector {

    public static final int MAX_FACES = 10;
    private static final boolean DEBUG = true;

    /**
     * Write errors are logged and swallowed, so detection continues even when a debug image cannot
     * be saved.
     */
    private static void saveBitmap(Bitmap _bitmap, String _name) {
        if (!DEBUG) {
            return;
        }
        try {
            final String path = null; // Put here path to your folder with source image before debugging
            final FileOutputStream fos = new FileOutputStream(path + "/" + _name + ".png");
            _bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception err) {
            SystemOperations.e("saveBitmap " + err);
            err.printStackTrace();
        }
    }

    public static Rect[] findFaces(Bitmap _bitmap) {
        return findFaces(_bitmap, MAX_FACES);
    }

    public static Rect[] findEyes(Bitmap _bitmap) {
        return findEyes(_bitmap, MAX_FACES);
    }

    /**
     * android.media.FaceDetector expects an RGB_565 bitmap with an even width. The returned array
     * holds one face box per detected face, with at most _max_number_of_faces entries.
     */
    public static Rect[] findFaces(Bitmap _bitmap, int _max_number_of_faces) {
        int width = _bitmap.getWidth();
        int height = _bitmap.getHeight();
        saveBitmap(_bitmap, "FindFacesInput");
        // The overlay is a same-size ARGB_8888 copy and is recycled before returning. The returned
        // Rects are separate objects and do not depend on it.
        Bitmap debugBitmap = Bitmap.createBitmap(_bitmap.getWidth(), _bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas debugCanvas = new Canvas(debugBitmap);
        debugCanvas.drawBitmap(_bitmap, 0, 0, null);

        Paint facePaint = new Paint();
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.RED);

        Paint eyesPaint = new Paint();
        eyesPaint.setStyle(Paint.Style.STROKE);
        eyesPaint.setColor(Color.GREEN);

        FaceDetector detector = new FaceDetector(width, height, _max_number_of_faces);
        FaceDetector.Face[] faceArray = new FaceDetector.Face[_max_number_of_faces];

        // The detector returns how many faces it found and fills faceArray from index 0, so only
        // the first faces entries are read.
        int faces = detector.findFaces(_bitmap, faceArray);
        // The array is sized to the count, so a bitmap with no faces gives an empty array, not
        // null.
        Rect[] result = new Rect[faces];

        for (int i = 0; i < faces; ++i) {
            result[i] = getFaceRect(faceArray[i]);

            Rect face = getFaceRect(faceArray[i]);
            EyesRects eyes = getEyesRects(faceArray[i]);

            debugCanvas.drawRect(face, facePaint);
            debugCanvas.drawRect(eyes.left, eyesPaint);
            debugCanvas.drawRect(eyes.right, eyesPaint);
        }
        saveBitmap(debugBitmap, "FacesDetected");
        debugBitmap.recycle();
        return result;
    }

    public static Rect[] findEyes(Bitmap _bitmap, int _max_number_of_faces) {
        int width = _bitmap.getWidth();
        int height = _bitmap.getHeight();
        saveBitmap(_bitmap, "FindEyesInput");
        Bitmap debugBitmap = Bitmap.createBitmap(_bitmap.getWidth(), _bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas debugCanvas = new Canvas(debugBitmap);
        debugCanvas.drawBitmap(_bitmap, 0, 0, null);

        Paint facePaint = new Paint();
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.RED);

        Paint eyesPaint = new Paint();
        eyesPaint.setStyle(Paint.Style.STROKE);
        eyesPaint.setColor(Color.GREEN);

        FaceDetector detector = new FaceDetector(width, height, _max_number_of_faces);
        FaceDetector.Face[] faceArray = new FaceDetector.Face[_max_number_of_faces];

        int faces = detector.findFaces(_bitmap, faceArray);
        // Each face yields two entries: the left eye at index 2i and the right eye at 2i+1.
        Rect[] result = new Rect[2 * faces];

        for (int i = 0; i < faces; ++i) {
            EyesRects eyes = getEyesRects(faceArray[i]);
            result[i * 2] = eyes.left;
            result[i * 2 + 1] = eyes.right;

            Rect face = getFaceRect(faceArray[i]);

            debugCanvas.drawRect(face, facePaint);
            debugCanvas.drawRect(eyes.left, eyesPaint);
            debugCanvas.drawRect(eyes.right, eyesPaint);
        }
        saveBitmap(debugBitmap, "EyesDetected");
        debugBitmap.recycle();

        return result;
    }

    private static Rect floatRectToIntRect(RectF _src) {
        // The casts truncate toward zero, so fractional edges are cut off rather than rounded.
        return new Rect((int) _src.left, (int) _src.top, (int) _src.right, (int) _src.bottom);
    }

    private static Rect getFaceRect(FaceDetector.Face _src) {
        final PointF midPoint = new PointF();
        _src.getMidPoint(midPoint);
        float eyesDistance = _src.eyesDistance();
        // The box is 3.5 eye distances wide and tall, and its top sits one eye distance above the
        // midpoint. For example, a midpoint of (100,200) with a distance of 40 gives
        // (30,160,170,300).
        float faceHeight = 3.5f * eyesDistance;
        RectF faceRect = new RectF(midPoint.x - faceHeight / 2, midPoint.y - eyesDistance, midPoint.x + faceHeight / 2, midPoint.y - eyesDistance + faceHeight);
        float eulerZ = _src.pose(FaceDetector.Face.EULER_Z);
        Matrix matrix = new Matrix();
        // The box is rotated by the roll angle in degrees around the midpoint. mapRect then stores
        // the axis-aligned bounds of the rotated box, so a tilted face gets a larger box.
        matrix.postRotate(eulerZ, midPoint.x, midPoint.y);
        matrix.mapRect(faceRect);
        return floatRectToIntRect(faceRect);
    }

    private static RectF createRect(float _x, float _y, float _radius) {
        return new RectF(_x - _radius, _y - _radius, _x + _radius, _y + _radius);
    }

    /**
     * Holds the box for each eye of one face.
     */
    private static class EyesRects {
        public Rect left;
        public Rect right;
    }

    private static EyesRects getEyesRects(FaceDetector.Face _src) {
        EyesRects rects = new EyesRects();
        final PointF midPoint = new PointF();
        _src.getMidPoint(midPoint);
        float eyesDistance = _src.eyesDistance();
        // Each eye is a square with half-side eyesDistance/5, centred half the distance to either
        // side of the midpoint. For example, a midpoint of (100,200) with a distance of 40 gives a
        // left eye box of (72,192,88,208) before rotation.
        float radius = eyesDistance / 5f;
        RectF left = createRect(midPoint.x - eyesDistance / 2, midPoint.y, radius);
        RectF right = createRect(midPoint.x + eyesDistance / 2, midPoint.y, radius);
        Matrix matrix = new Matrix();
        matrix.postRotate(_src.pose(FaceDetector.Face.EULER_Z), midPoint.x, midPoint.y);
        matrix.mapRect(left);
        matrix.mapRect(right);
        rects.left = floatRectToIntRect(left);
        rects.right = floatRectToIntRect(right);
        return rects;
    }

}
