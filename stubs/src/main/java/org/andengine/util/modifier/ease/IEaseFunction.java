/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.util.modifier.ease;

/** Maps elapsed time to the share (0 to 1 at the ends) of a change that is done. */
public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
