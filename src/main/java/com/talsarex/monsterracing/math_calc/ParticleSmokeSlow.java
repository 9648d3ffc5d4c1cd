/*
 * Builds a sparse, slow smoke that rises and drifts against the car's motion, growing and fading
 * over about two seconds. Only 3 to 10 particles spawn per second, and at most 20 are alive. The
 * car passed in is read on every particle update, and setProperPosition moves the emitter.
 */
package com.talsarex.monsterracing.math_calc;

import com.talsarex.monsterracing.base.Car;
import com.talsarex.monsterracing.manager.ResourcesManager;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ParticleSmokeSlow extends BatchedSpriteParticleSystem {

	private BaseParticleEmitter emitter;
	
	public ParticleSmokeSlow(BaseParticleEmitter pParticleEmitter, Car pCar, VertexBufferObjectManager _vbom) {
		super(pParticleEmitter, 3, 10, 20, ResourcesManager.getInstance().particle_region, _vbom);
		addModifiers(pCar);
		emitter = pParticleEmitter;
	}
	
	private void addModifiers(final Car car) {
		addParticleInitializer(new GravityParticleInitializer<UncoloredSprite>());
		// Gives each particle a random starting acceleration of -38 to -20 on x and -13 to 2 on y,
		// on top of the gravity initializer above.
		addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(-38, -20, -13, 2));
		addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(2.3f, 2.2f));

		addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(0, 2.3f * 1, 0.3f, 0));
		// Scale holds at 0.028 for the first half second, then reaches 0.8 at 2.3 seconds. Alpha
		// meanwhile fades from 0.3 to 0 over those 2.3 seconds.
		addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0.5f, 2.3f, 0.028f, 0.8f));
		addParticleModifier(new IParticleModifier<UncoloredSprite>() {
			@Override
			public void onInitializeParticle(Particle<UncoloredSprite> pParticle) {
				
			}

			@Override
			public void onUpdateParticle(Particle<UncoloredSprite> pParticle) {
				// smoke drifts opposite to the car's movement and always rises at least a little
				pParticle.getPhysicsHandler().accelerate(- car.getBody().getLinearVelocity().x / 4.0f, - Math.max(car.getBody().getLinearVelocity().y / 4.0f, 0.1f));
			}
		});
	}
	
	public void setProperPosition(float x, float y) {
		emitter.setCenter(x, y);
	}
}
