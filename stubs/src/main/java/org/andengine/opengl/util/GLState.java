/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.util;

/** Drawing state; nothing is drawn, the switches are only kept. */
public class GLState {

	private boolean mDitherEnabled;

	public void enableDither() {
		this.mDitherEnabled = true;
	}

	public boolean isDitherEnabled() {
		return this.mDitherEnabled;
	}
}
