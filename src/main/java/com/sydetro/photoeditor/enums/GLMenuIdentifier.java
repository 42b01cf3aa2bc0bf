/*
 * Gives each menu and panel constant a distinct int id, numbered from 0 in declaration order as
 * the static fields are initialized. The constructor is private, so only these instances exist,
 * and the last one, KNumGLMenu, receives the count of the others.
 */
package com.sydetro.photoeditor.enums;

public final class GLMenuIdentifier {
	
	
	// Menu ids
	public static GLMenuIdentifier KGLMainMenu = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLLeftMenu = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLRightMenu = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLPAMenu = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLPAColorSelectionPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLPACirclePanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLPALinearPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLPABrushPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLBrushPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLEraserPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLCSBrushPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLCSEraserPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLMMSelectionPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLMMObjectPanel = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLTexturesPanel = new GLMenuIdentifier();
	// Retouch menu identifiers
	public static GLMenuIdentifier KGLRetouchBrushButtonActive = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLRetouchEraserButtonActive = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLRetouchLassoButtonActive = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLMMLeftMenuSelect = new GLMenuIdentifier();
	public static GLMenuIdentifier KGLMMLeftMenuObject = new GLMenuIdentifier();
	// Retouch panels
	public static GLMenuIdentifier KGLRetouchSelectionPanel = new GLMenuIdentifier();
	
	/**
	 * Its id is 21, the number of identifiers declared above it, so it can serve as the count for
	 * ids 0 to 20.
	 */
	public static GLMenuIdentifier KNumGLMenu = new GLMenuIdentifier();
	

	// Initialized after the instances above have taken their ids
	private static int counter = 0; 
	private int id;
	
	private GLMenuIdentifier() {
		
		// counter still holds its default 0 when the first instance is built, since its own
		// initializer runs only after every instance above; ids therefore run from 0 to 21, and
		// counter is then reset to 0.
		id = counter++;
	}
	
	public int getId()
	{
		return id;
	}

}
