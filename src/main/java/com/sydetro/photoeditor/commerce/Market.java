/*
 * Keeps one shared Market, null until set is called, holding its HTTP and URL strings as given.
 */
package com.sydetro.photoeditor.commerce;

public class Market {
	
	public String HTTP;
	public String URL;
	
	private static Market TARGET;

	Market() {
		this(null, null);
	}

	Market(String http, String url) {
		HTTP = http;
		URL = url;
	}

	public static Market getTarget() {
		return TARGET;
	}
	
	public static void set(Market market) {
		TARGET = market;
	}
}
