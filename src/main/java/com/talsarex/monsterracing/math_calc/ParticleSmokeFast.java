/*
 * Builds the quick, dense smoke that trails the AI car. Each particle gets a small random leftward
 * push, fades and swells fast, and on every update is pushed against the car's horizontal
 * velocity. CarAI moves the emitter each frame through setProperPosition and switches spawning on
 * and off.
 */
package com.talsarex.monsterracing.math_calc;

import com.talsarex.monsterracing.base.Car;
import com.talsarex.monsterracing.manager.ResourcesManager;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ParticleSmokeFast extends BatchedSpriteParticleSystem {

	private BaseParticleEmitter emitter;

	public ParticleSmokeFast(BaseParticleEmitter pParticleEmitter, Car pCar, VertexBufferObjectManager _vbom) {
		// The AndEngine arguments are the emitter, 9 to 54 particles per second, at most 90 alive
		// at once, and one shared texture region.
		super(pParticleEmitter, 9, 54, 90, ResourcesManager.getInstance().particle_region, _vbom);
		addModifiers(pCar);
		emitter = pParticleEmitter;
	}
	
	private void addModifiers(final Car car) {
		addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(-8, 0, -8, 0));
		addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(1.4f, 2.2f));

		addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(0, 0.4f * 1, 0.4f * 1, 0));
		// A particle grows from 0.25 to 2.2 times its size within its first 0.2 seconds, while the
		// alpha modifier above fades it from 0.4 to 0 over 0.4 seconds.
		addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0, 0.4f * 0.5f, 0.25f, 2.2f));
		addParticleModifier(new IParticleModifier<UncoloredSprite>() {
			@Override
			public void onInitializeParticle(Particle<UncoloredSprite> pParticle) {
				
			}

			@Override
			public void onUpdateParticle(Particle<UncoloredSprite> pParticle) {
				// smoke drifts opposite to the car's horizontal movement
				pParticle.getPhysicsHandler().accelerate(-car.getBody().getLinearVelocity().x / 4.0f, 0);
			}
		});
	}
	
	/**
	 * CarAI passes the rotated exhaust point minus half the particle size, so the sprites centre
	 * on that point.
	 */
	public void setProperPosition(float x, float y) {
		emitter.setCenter(x, y);
	}
}
