/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.engine.handler;

import java.util.ArrayList;

/** Runs its handlers in order; a handler may unregister itself while it runs. */
public class UpdateHandlerList extends ArrayList<IUpdateHandler> implements IUpdateHandler {

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : this.toArray(new IUpdateHandler[0])) {
			handler.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		for (final IUpdateHandler handler : this.toArray(new IUpdateHandler[0])) {
			handler.reset();
		}
	}
}
