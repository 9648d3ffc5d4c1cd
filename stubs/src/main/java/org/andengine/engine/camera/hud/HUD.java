/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** The camera's overlay scene; it gets its camera when set on one. */
public class HUD extends CameraScene {

	public HUD() {
		super(null);
	}
}
