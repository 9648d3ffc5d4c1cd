/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory {

	/** Opens the asset, so a missing one fails here, and returns a silent sound for it. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			return new Sound();
		}
	}
}
