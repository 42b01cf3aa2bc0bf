/*
 * Declares one native method reporting whether a suitable API is available.
 */
package com.sydetro.photoeditor;

public class NeuralNetworks {
	
	public static native boolean isSuitableApiAvailable();
	
}
