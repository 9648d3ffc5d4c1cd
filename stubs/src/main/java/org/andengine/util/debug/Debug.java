/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.util.debug;

/** Prints errors unless the debug level is NONE. */
public class Debug {

	public enum DebugLevel { NONE, ERROR, ALL }

	private static DebugLevel sDebugLevel = DebugLevel.ERROR;

	public static void setDebugLevel(final DebugLevel pDebugLevel) {
		sDebugLevel = pDebugLevel;
	}

	public static void e(final Throwable pThrowable) {
		if (sDebugLevel != DebugLevel.NONE) {
			pThrowable.printStackTrace();
		}
	}
}
