/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

/** Music keeps its position in milliseconds as well. */
public class Music extends BaseAudioEntity {

	private int mPosition;

	public int getPosition() { return this.mPosition; }

	public void seekTo(final int pMilliseconds) {
		this.mPosition = pMilliseconds;
	}

	@Override
	public void stop() {
		super.stop();
		this.mPosition = 0;
	}
}
