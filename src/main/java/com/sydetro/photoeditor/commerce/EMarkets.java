package com.sydetro.photoeditor.commerce;

/**
 * Store targets to hand to Market.set. URL is followed by the package name of the app to open.
 */
public class EMarkets {
	public static final Market GOOGLE = new Market("https://play.google.com/store/apps/details?id=", "market://details?id=");
}
