/*
 * Plain holder for one touch sample, copying pointer id, action, position, pointer count and time
 * from its constructor.
 */
package com.sydetro.photoeditor;

public class TouchEvent {
	
	public int id;
	public int action;
	public int x;
	public int y;
	public int pointer_count;
	public double event_time;
	
	public TouchEvent(int pointer_id, int act, int posX, int posY, int count, double time) {
		
		id = pointer_id;
		action = act;
		x = posX;
		y = posY;
		pointer_count = count;
		event_time = time;
	}
}
