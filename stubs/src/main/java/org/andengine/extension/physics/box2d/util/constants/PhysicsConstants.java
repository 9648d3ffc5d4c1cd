/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {
	/** Pixels in one metre of the physics world. */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
