/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.primitive;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A polygon filled with a repeating texture region. */
public class TexturedPolygon extends Polygon {

	private final ITextureRegion mTextureRegion;

	public TexturedPolygon(final float pX, final float pY, final float[] pVerticesX, final float[] pVerticesY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pVerticesX, pVerticesY, pVertexBufferObjectManager);
		this.mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}
}
