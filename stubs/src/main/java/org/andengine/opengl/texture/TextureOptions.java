/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture;

/** How a texture is filtered and wrapped. */
public class TextureOptions {

	public static final TextureOptions BILINEAR = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(false, true);
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

	private final boolean mRepeating, mPreMultiplyAlpha;

	private TextureOptions(final boolean pRepeating, final boolean pPreMultiplyAlpha) {
		this.mRepeating = pRepeating;
		this.mPreMultiplyAlpha = pPreMultiplyAlpha;
	}

}
