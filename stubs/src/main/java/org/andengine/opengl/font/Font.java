/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.font;

import java.util.HashSet;

import org.andengine.opengl.texture.ITexture;

/** A font of a size, drawn into its texture; tracks its load and prepared letters. */
public class Font {

	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final float mSize;
	private final HashSet<Character> mPreparedLetters = new HashSet<Character>();

	Font(final FontManager pFontManager, final ITexture pTexture, final float pSize) {
		this.mFontManager = pFontManager;
		this.mTexture = pTexture;
		this.mSize = pSize;
	}

	public float getSize() { return this.mSize; }
	public ITexture getTexture() { return this.mTexture; }

	public void load() {
		this.mTexture.load();
		this.mFontManager.onLoad(this);
	}

	public void prepareLetters(final char... pCharacters) {
		for (final char character : pCharacters) {
			this.mPreparedLetters.add(character);
		}
	}

	public boolean isLetterPrepared(final char pCharacter) {
		return this.mPreparedLetters.contains(pCharacter);
	}
}
