/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.entity.particle.initializer;

import android.hardware.SensorManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/** Adds the earth's gravity, downwards. */
public class GravityParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getPhysicsHandler().accelerate(0, SensorManager.GRAVITY_EARTH);
	}
}
