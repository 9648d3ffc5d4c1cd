/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.bitmap;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** A texture of one image asset, sized from the image. */
public class AssetBitmapTexture extends Texture {

	public AssetBitmapTexture(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath, final TextureOptions pTextureOptions) throws IOException {
		super(pTextureManager, 0, 0, pTextureOptions);
		final int[] size = Texture.readImageSize(pAssetManager, pAssetPath);
		this.mWidth = size[0];
		this.mHeight = size[1];
	}
}
