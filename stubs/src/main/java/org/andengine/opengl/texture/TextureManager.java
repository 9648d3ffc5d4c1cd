/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture;

import java.util.HashSet;

/** Keeps track of the textures that are loaded. */
public class TextureManager {

	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public boolean isTextureLoaded(final ITexture pTexture) {
		return this.mTexturesLoaded.contains(pTexture);
	}

	void onLoad(final ITexture pTexture) {
		this.mTexturesLoaded.add(pTexture);
	}

	void onUnload(final ITexture pTexture) {
		this.mTexturesLoaded.remove(pTexture);
	}
}
