/*
 * Keeps a static instant-app flag that starts false and can only be switched on.
 */
package com.sydetro.photoeditor;

public class AppConfig
{
	
	private static boolean is_instant;
	
	static
	{
		is_instant=false;
	}
	
	
	
	public static boolean isInstantApp() { return is_instant; }
	
	
	
	public static void setInstantAppFlag() { is_instant=true; }
}
