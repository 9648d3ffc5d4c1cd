/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A rectangle of a texture; an atlas builder sets its position. */
public class TextureRegion implements ITextureRegion {

	private final ITexture mTexture;
	private float mTextureX, mTextureY;
	protected final float mTextureWidth, mTextureHeight;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight) {
		this.mTexture = pTexture;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
	}

	@Override
	public ITexture getTexture() { return this.mTexture; }
	@Override
	public float getTextureX() { return this.mTextureX; }
	@Override
	public float getTextureY() { return this.mTextureY; }
	@Override
	public float getWidth() { return this.mTextureWidth; }
	@Override
	public float getHeight() { return this.mTextureHeight; }

	/** The width and height the region takes in its texture; tiles share that space. */
	public float getSourceWidth() { return this.mTextureWidth; }
	public float getSourceHeight() { return this.mTextureHeight; }

	public void setTexturePosition(final float pTextureX, final float pTextureY) {
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
	}
}
