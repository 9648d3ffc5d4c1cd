/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A region split into equal tiles by columns and rows; its width and height are a tile's. */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {

	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	@Override
	public int getTileCount() { return this.mTileColumns * this.mTileRows; }
	@Override
	public float getWidth() { return this.mTextureWidth / this.mTileColumns; }
	@Override
	public float getHeight() { return this.mTextureHeight / this.mTileRows; }
	@Override
	public float getWidth(final int pTileIndex) { return this.getWidth(); }
	@Override
	public float getHeight(final int pTileIndex) { return this.getHeight(); }
}
