package com.sydetro.photoeditor.utils;

import android.view.animation.Interpolator;

/**
 * Piecewise-linear interpolation over table values spaced evenly on [0,1]. With 5 entries the step
 * is 0.25; input 0.6 gives x = 2 and fraction 0.4, which returns lookup[2] + 0.4 * (lookup[3] -
 * lookup[2]).
 */
public class LookupInterpolator implements Interpolator {

    private float lookup[];
    private final int intervalsCount;
    private final float intervalLenght;

    public LookupInterpolator(float[] lookupTable) {
        // The array is kept, not copied, so later changes by the caller affect results.
        lookup = lookupTable;
        intervalsCount = lookup.length - 1;
        intervalLenght = 1f / intervalsCount;
    }

    @Override
    public float getInterpolation(float input) {
		/*
		 * If input is equal to 1, the code below would reference values in
		 * the lookup table that do not exist, so we take care of that 
		 * up-front.  Remember, input will be from 0 to 1 inclusive.
		 */
        int x = (int)(intervalsCount * input);
        if (x == intervalsCount) // correct for position 1.0
            return lookup[intervalsCount]; // one of the table's value

		/*
		 * Our table's entries are linearly separated in the domain [0,1].
		 * The table's input 'input' falls between two entries.
		 */
        float y1 = lookup[x];
        float y2 = lookup[x + 1];
        float fraction = (input - x * intervalLenght) / intervalLenght;

		/*
		 * Now we return the corresponding value in the range [y1 .. y2)
		 */
        return y1 + fraction * (y2 - y1);
    }
}
