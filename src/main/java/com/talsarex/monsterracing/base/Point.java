package com.talsarex.monsterracing.base;

/**
 * A pair of floats, such as the smoke point's offset from a car's top-left corner.
 */
public class Point {

	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public float getY() { return y; }
}
