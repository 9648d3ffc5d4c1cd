/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.font;

import java.util.HashSet;

/** Keeps track of the fonts that are loaded. */
public class FontManager {

	private final HashSet<Font> mFontsLoaded = new HashSet<Font>();

	public boolean isFontLoaded(final Font pFont) {
		return this.mFontsLoaded.contains(pFont);
	}

	void onLoad(final Font pFont) {
		this.mFontsLoaded.add(pFont);
	}
}
