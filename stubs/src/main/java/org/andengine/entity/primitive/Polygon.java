/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.primitive;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Polygon extends Mesh {

	public Polygon(final float pX, final float pY, final float[] pVerticesX, final float[] pVerticesY, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager);
	}
}
