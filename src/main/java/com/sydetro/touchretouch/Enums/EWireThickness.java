/*
 * Integer wire thickness constants that double at each step: 1, 2 and 4.
 */
package com.sydetro.touchretouch.Enums;

public class EWireThickness
{
    public static final int KThicknessThin = 1;
    public static final int KThicknessMedium = 2;
    public static final int KThicknessThick = 4;
}
