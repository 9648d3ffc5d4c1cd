/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.TextureRegion;

/** A texture holding images at the positions they are given. */
public class BitmapTextureAtlas extends Texture {

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	void addTextureRegion(final TextureRegion pTextureRegion) {
		if (pTextureRegion.getTextureX() < 0 || pTextureRegion.getTextureY() < 0 || pTextureRegion.getTextureX() + pTextureRegion.getSourceWidth() > this.getWidth() || pTextureRegion.getTextureY() + pTextureRegion.getSourceHeight() > this.getHeight()) {
			throw new IllegalArgumentException("The image does not fit in the atlas.");
		}
	}
}
