/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A shape given by its vertices; its size is their bounding box from its origin. */
public class Mesh extends Shape {

	public enum DrawMode { POINTS, LINES, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN }

	private final float[] mVerticesX, mVerticesY;
	private DrawMode mDrawMode = DrawMode.TRIANGLE_FAN;

	public Mesh(final float pX, final float pY, final float[] pVerticesX, final float[] pVerticesY, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, max(pVerticesX), max(pVerticesY), pVertexBufferObjectManager);
		this.mVerticesX = pVerticesX;
		this.mVerticesY = pVerticesY;
	}

	private static float max(final float[] pValues) {
		float max = 0;
		for (final float value : pValues) {
			max = Math.max(max, value);
		}
		return max;
	}

	public void setDrawMode(final DrawMode pDrawMode) { this.mDrawMode = pDrawMode; }
}
