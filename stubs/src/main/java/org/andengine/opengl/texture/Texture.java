/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A texture of a given size whose load and unload the texture manager tracks. */
public abstract class Texture implements ITexture {

	private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;

	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;
	protected int mWidth, mHeight;

	public Texture(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	@Override
	public int getWidth() { return this.mWidth; }
	@Override
	public int getHeight() { return this.mHeight; }
	@Override
	public TextureOptions getTextureOptions() { return this.mTextureOptions; }

	@Override
	public boolean isLoadedToHardware() {
		return this.mTextureManager.isTextureLoaded(this);
	}

	@Override
	public void load() {
		this.mTextureManager.onLoad(this);
	}

	@Override
	public void unload() {
		this.mTextureManager.onUnload(this);
	}

	/** Width and height of a PNG asset, from its header. */
	public static int[] readImageSize(final AssetManager pAssetManager, final String pAssetPath) throws IOException {
		try (InputStream in = pAssetManager.open(pAssetPath)) {
			final DataInputStream data = new DataInputStream(in);
			if (data.readLong() != PNG_SIGNATURE) {
				throw new IOException("Not a PNG image: " + pAssetPath);
			}
			data.readInt(); // IHDR length
			data.readInt(); // IHDR type
			return new int[] { data.readInt(), data.readInt() };
		}
	}
}
