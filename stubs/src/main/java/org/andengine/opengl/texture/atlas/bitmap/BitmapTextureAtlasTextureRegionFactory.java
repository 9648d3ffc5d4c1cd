/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Makes regions of image assets (below one shared base path), sized from the images. */
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	private static int[] size(final AssetManager pAssetManager, final String pAssetPath) {
		try {
			return Texture.readImageSize(pAssetManager, sAssetBasePath + pAssetPath);
		} catch (final IOException e) {
			// A missing or unreadable asset throws here, and so does any image that is not a PNG,
			// since its size is read from the PNG header; the engine instead decodes the bounds of
			// any bitmap format Android reads and logs a failed load.
			throw new IllegalArgumentException("Cannot read the image " + sAssetBasePath + pAssetPath, e);
		}
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = size(pContext.getAssets(), pAssetPath);
		final TextureRegion region = new TextureRegion(pAtlas, pTextureX, pTextureY, size[0], size[1]);
		pAtlas.addTextureRegion(region);
		return region;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final int[] size = size(pContext.getAssets(), pAssetPath);
		final TextureRegion region = new TextureRegion(pAtlas, 0, 0, size[0], size[1]);
		pAtlas.addTextureRegion(region);
		return region;
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		return createTiledFromAsset(pAtlas, pContext.getAssets(), pAssetPath, pTileColumns, pTileRows);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final int[] size = size(pAssetManager, pAssetPath);
		final TiledTextureRegion region = new TiledTextureRegion(pAtlas, 0, 0, size[0], size[1], pTileColumns, pTileRows);
		pAtlas.addTextureRegion(region);
		return region;
	}
}
