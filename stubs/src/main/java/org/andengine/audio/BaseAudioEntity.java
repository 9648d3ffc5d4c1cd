/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.audio;

/** The state of a piece of music or a sound: playing, paused, looping, volume, rate. Nothing is heard. */
public abstract class BaseAudioEntity {

	private boolean mPlaying, mPaused, mLooping;
	private float mVolume = 1, mRate = 1;

	public boolean isPlaying() { return this.mPlaying; }
	public void setLooping(final boolean pLooping) { this.mLooping = pLooping; }
	public void setVolume(final float pVolume) { this.mVolume = pVolume; }
	public void setRate(final float pRate) { this.mRate = pRate; }

	public void play() {
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void pause() {
		this.mPlaying = false;
		this.mPaused = true;
	}

	public void resume() {
		if (this.mPaused) {
			this.play();
		}
	}

	public void stop() {
		this.mPlaying = false;
		this.mPaused = false;
	}
}
