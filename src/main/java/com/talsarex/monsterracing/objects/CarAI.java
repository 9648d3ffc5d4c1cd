package com.talsarex.monsterracing.objects;

import android.app.Activity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.talsarex.monsterracing.GameActivity;
import com.talsarex.monsterracing.base.Car;
import com.talsarex.monsterracing.base.Point;
import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.math_calc.ParticleSmokeFast;
import com.talsarex.monsterracing.scene.GameScene;
import com.talsarex.monsterracing.scene.PhysicsEditorLoaderModified;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Opponent car driven by gameScene.getIntelligentInput, drawn at half alpha.
 */
public class CarAI extends Car {
	private SceneManager.Difficulty difficulty;
	
	private static final float BASE_RATE = 1.0f;
	float torque;

	private ResourcesManager resourcesManager;

	private float rotateForce = 0;

	public Body maskaBody;
	private BatchedSpriteParticleSystem particleSystemFast;
	private float particleHalfWidth, particleHalfHeight;

	private Body wheelFrontBody, wheelRearBody;

	final float twoPI = (float) Math.PI * 2;
	float rotation = 0, old_rotation = 0, old_old_rotation = 0;
	
	private boolean finished = false;
	
	public Sprite wheelRearSprite, wheelFrontSprite;
	
	private float MAX_ANGULAR_SPEED = 39;
	private float min_speed;
	
	private SceneManager sceneManager;
	
	private double ERROR_CHANCE;
	private boolean canRandom;
	
	private Rectangle rect;
	
	final float torqueSlope;
	final float torqueIntercept;
	
	int speed;
	private float oldSpeed;
	
	private ArrayList<Integer> stepList = new ArrayList<Integer>(350);
	

	public CarAI(float pX, float pY, VertexBufferObjectManager _vbom, PhysicsWorld _physicsWorld, Activity _activity, GameScene _gameScene) {
		super(pX, pY, ResourcesManager.getInstance().getCurrentAICarRegion(), _vbom, _gameScene);
		difficulty = LevelSaver.getInstance().getDifficulty();
		// Smoke offset from the car's position, rotated with the car each frame.
		particlePoint = new Point(0, 15);
		
		// Helper used only to rotate the smoke point.
		rect = new Rectangle(0, 0, 1, 1, _vbom);
		
		resourcesManager = ResourcesManager.getInstance();
		sceneManager = SceneManager.getInstance();
		
		double errorChanceEasy = 0.1;
		double errorChanceMedium = 0.05;
		
		final int currentLevelId = sceneManager.getLevelId();
		// Level overrides must come before the difficulty choice and the torque line, both of
		// which read them.
		if (currentLevelId == 1 || currentLevelId == 10) {		// easier opponent on these levels
			errorChanceEasy = 0.25;
			errorChanceMedium = 0.15;
		} else if (currentLevelId == 20) {
			MAX_ANGULAR_SPEED = 25;
			errorChanceEasy = 0.35;
			errorChanceMedium = 0.25;
		} else if (currentLevelId == 45) {
			errorChanceEasy = 0;
			errorChanceMedium = 0;
		}

		
		if (difficulty == SceneManager.Difficulty.EASY) {
			canRandom = true;
			ERROR_CHANCE = errorChanceEasy;
		} else if (difficulty == SceneManager.Difficulty.MEDIUM) {
			canRandom = true;
			ERROR_CHANCE = errorChanceMedium;
		} else {
			canRandom = false;
			ERROR_CHANCE = 0;
		}
		
		// torque falls linearly from 400 as the rear wheel spins faster
		torqueSlope = -160f / (MAX_ANGULAR_SPEED - BASE_RATE);
		// With MAX_ANGULAR_SPEED 39: slope is about -4.21 and intercept about 404.21, giving about
		// 400 at speed 1 and 240 at speed 39. Level 20 (25) also ends at 240.
		torqueIntercept = 400 - (torqueSlope * BASE_RATE);
		

		createPhysics(_physicsWorld, _activity, _vbom, _gameScene);
		createSmoke();
		this.setAlpha(0.5f);
		
		oldSpeed = 0;
	}
	
	private void createPhysics(PhysicsWorld _physicsWorld, Activity _activity, VertexBufferObjectManager _vbom, GameScene _gameScene) {
		
		final PhysicsEditorLoaderModified physicsLoader = resourcesManager.physicsLoader;
		// The loader is shared through ResourcesManager, so it is reset before loading this car.
		physicsLoader.reset();

		try {
			physicsLoader.load(_activity, _physicsWorld, "xml/car_release_ai.xml", this, true, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		maskaBody = physicsLoader.getBody("carbody");
		maskaBody.setAngularDamping(BASE_RATE);
		maskaBody.setLinearDamping(0.1f);

		// Wheel offsets from the car: rear -3.5, front +87.5, both 35 down.
		wheelRearSprite = new Sprite(this.getX() - 3.5f, this.getY() + 35, resourcesManager.wheel_region, _vbom);
		wheelFrontSprite = new Sprite(this.getX() + 87.5f, this.getY() + 35, resourcesManager.wheel_region, _vbom);
		
		_gameScene.saveEntity(wheelRearSprite);
		_gameScene.saveEntity(wheelFrontSprite);
		
		/*
		 * Density is the mass of a shape per unit volume. The shape density is used to compute the mass properties of the body.
		 * If you update a shape density on a body, you must manually call ResetMassData on the body to update the mass properties.
		 * 
		 * Restitution is used to make objects bounce. The restitution value is usually set to be between 0 and 1. Consider dropping a
		 * ball on a table. A value of zero means the ball won't bounce. This is called an inelastic collision. A value of one means
		 * the ball's velocity will be exactly reflected. This is called a perfectly elastic collision.
		 * 
		 * Friction is used to make objects slide along each other realistically. Box2D supports static and dynamic friction, but uses
		 * the same parameter for both. The friction parameter is usually set between 0 and 1.
		 * A value of zero means there is no friction. When the friction moves the shape faster than the floor, the shape slides and energy is continuously
		 * removed from the shape. 
		 */

		/* The shape of a fixture is immutable. To create a new shape for a fixture you must destroy the existing fixture and create a new one. */
		
		final FixtureDef wheel2 = PhysicsFactory.createFixtureDef(4.0f, 0.02f, 2.0f, false, (short) 2, (short) -1, (short)0);
		// Wheel fixtures use density 4, elasticity 0.02 and friction 2, are not sensors, have
		// category 2, collide with every category (mask -1) and use group 0.
		final FixtureDef wheel1 = PhysicsFactory.createFixtureDef(4.0f, 0.02f, 2.0f, false, (short) 2, (short) -1, (short)0);

		wheelRearBody = PhysicsFactory.createCircleBody(_physicsWorld, wheelRearSprite, BodyDef.BodyType.DynamicBody, wheel1);
		wheelFrontBody = PhysicsFactory.createCircleBody(_physicsWorld, wheelFrontSprite, BodyDef.BodyType.DynamicBody, wheel2);

		_physicsWorld.registerPhysicsConnector(new PhysicsConnector(wheelRearSprite, wheelRearBody, true, true));
		_physicsWorld.registerPhysicsConnector(new PhysicsConnector(wheelFrontSprite, wheelFrontBody, true, true));
		
		final WheelJointDef jointDef = new WheelJointDef();
	    // Vertical axis (0,1) gives suspension travel; the anchor is the wheel center.
	    jointDef.initialize(this.maskaBody, wheelRearBody, wheelRearBody.getWorldCenter(), new Vector2(0, 1));

		jointDef.collideConnected = false;
	    // The motor at speed 0 with torque 5 acts only as light resistance; driving comes from
	    // applyTorque in changePosition.
	    jointDef.enableMotor = true;
		jointDef.motorSpeed = 0;
		jointDef.maxMotorTorque = 5.0f;


		// Suspension spring is 3.7 Hz with damping 0.85, the same on both wheels.
		jointDef.frequencyHz = 3.7f;
		jointDef.dampingRatio = 0.85f;

	    
		final WheelJointDef jointDef2 = new WheelJointDef();
	    jointDef2.initialize(this.maskaBody, wheelFrontBody, wheelFrontBody.getWorldCenter(), new Vector2(0, 1));

		jointDef2.collideConnected = false;
		jointDef2.enableMotor = true;
		jointDef2.motorSpeed = 0;
		jointDef2.maxMotorTorque = 5.0f;


		jointDef2.frequencyHz = 3.7f;
		jointDef2.dampingRatio = 0.85f;

		_physicsWorld.createJoint(jointDef);
		_physicsWorld.createJoint(jointDef2);
		
		wheelRearSprite.setZIndex(4);
		wheelFrontSprite.setZIndex(4);
		
		_gameScene.attachChild(wheelRearSprite);
		_gameScene.attachChild(wheelFrontSprite);
	}
	
	@Override
	protected void onManagedUpdate(final float secondsElapsed) {
		// In learning mode the car is neither driven nor checked for finishing, and its smoke is
		// not moved.
		if (!(GameActivity.IS_LEARNING_MODE)) {
			if (gameScene.isRaceStarted())
				changePosition();
			checkFinished();
			
			// rotate the smoke point around the car's rotation center
			rect.setPosition(getX() + particlePoint.getX(), getY() + particlePoint.getY());
			rect.setRotationCenter(
					getRotationCenterX() - particlePoint.getX(),
					getRotationCenterY() - particlePoint.getY());
			rect.setRotation(getRotation());
			angle = rect.getRotation();
			// a - 360 is congruent to a, so the rotation angle is unchanged. At 90 degrees an
			// offset (dx,dy) from the center becomes (-dy,dx).
			angle = -(360D - (angle % 360));
			angle = Math.toRadians(angle);
			rCenter = rect.convertLocalToSceneCoordinates(rect.getRotationCenterX(), rect.getRotationCenterY());
			x = rCenter[0] + Math.cos(angle) * (rect.getX() - rCenter[0]) - Math.sin(angle) * (rect.getY() - rCenter[1]);
			y = rCenter[1] + Math.sin(angle) * (rect.getX() - rCenter[0]) + Math.cos(angle) * (rect.getY() - rCenter[1]);
			((ParticleSmokeFast) particleSystemFast).setProperPosition((float)x - particleHalfWidth, (float)y - particleHalfHeight);
		}
		
		super.onManagedUpdate(secondsElapsed);
	}
	
	float[] rCenter;
	double angle, x, y;
	
	public void changePosition() {
		speed = (int) wheelRearBody.getAngularVelocity();
		// Normalizes to (-PI, PI]. For example, -7 rad gives -0.717 and then 5.566, which maps
		// back to -0.717.
		rotation = getBody().getAngle() % twoPI;
		// normalize to (-PI, PI]
		rotation = (float) ((rotation + 2 * Math.PI) % twoPI);
		if (rotation > Math.PI) {
			rotation -= twoPI;
		}
		// After these two lines old_rotation equals rotation, and old_old_rotation holds the
		// previous call's rotation.
		old_old_rotation = old_rotation;
		old_rotation = rotation;
		
		
		// 1 means forward, 2 back, 3 both; any other value means coast.
		int moveDirection = gameScene.getIntelligentInput(getBody().getWorldCenter().x, getBody().getWorldCenter().y, getBody().getLinearVelocity().x, getBody().getLinearVelocity().y, 
				rotation, old_rotation, old_old_rotation, getBody().getAngularVelocity());
		
		
		if(canRandom) {
			double randNum = Math.random();
			// Only forward commands are dropped; with ERROR_CHANCE 0.1, about one in ten forward
			// frames coasts.
			if (moveDirection == 1 && (randNum < ERROR_CHANCE)) {	// opponent makes some mistakes on lower difficulties
				moveDirection = 0;
			}
		}
		

		if (moveDirection == 1) {			// forward
			if (speed <= 0) {
				wheelRearBody.applyTorque(400f, true);
			} else {
				torque = torqueSlope * speed + torqueIntercept;
				wheelRearBody.applyTorque(torque, true);
			}
			// Caps forward spin; reverse spin is capped at -15 in the branches below.
			wheelRearBody.setAngularVelocity(Math.min(wheelRearBody.getAngularVelocity(), MAX_ANGULAR_SPEED));
			particleSystemFast.setParticlesSpawnEnabled(true);
		} else if (moveDirection == 2) {	// back
			wheelRearBody.applyTorque(-400f, true);
			wheelRearBody.setAngularVelocity(Math.max(wheelRearBody.getAngularVelocity(), -15));
		} else if (moveDirection == 3) {	// forward and back
			// The two torques cancel, so only the two clamps act.
			wheelRearBody.applyTorque(400f, true);
			wheelRearBody.setAngularVelocity(Math.min(wheelRearBody.getAngularVelocity(), MAX_ANGULAR_SPEED));
			wheelRearBody.applyTorque(-400f, true);
			wheelRearBody.setAngularVelocity(Math.max(wheelRearBody.getAngularVelocity(), -15));
			particleSystemFast.setParticlesSpawnEnabled(true);
		} else {
			wheelRearBody.setAngularVelocity(Math.min(wheelRearBody.getAngularVelocity(), MAX_ANGULAR_SPEED));
			particleSystemFast.setParticlesSpawnEnabled(false);
		}
		// rotateForce is 0 until setRotateForce is called.
		getBody().applyTorque(rotateForce * 150, true);
		
		gameScene.getLevelProgressBar().updateOpponentPosition(this.getX(), this.getWidth());
	}
	
	private void checkFinished() {
		// Once the front wheel passes the flag, the bodies stop and updates are ignored, so this
		// check never runs again.
		if (wheelFrontSprite.getX() > GameScene.getFlagPositionX()) {
			finished = true;
			
			maskaBody.setActive(false);
			wheelFrontBody.setActive(false);
			wheelRearBody.setActive(false);
			
			this.setIgnoreUpdate(true);
			this.pauseSound();
			this.setSoundEnabled(false);
		}
	}
	
	private void createSmoke() {
		// Half sizes center the particle sprite on the smoke point.
		particleHalfWidth = resourcesManager.particle_region.getWidth() / 2;
		particleHalfHeight = resourcesManager.particle_region.getHeight() / 2;
		
		particleSystemFast = new ParticleSmokeFast(new PointParticleEmitter(	this.getX() + particlePoint.getX() - particleHalfWidth, 
																				this.getY() + particlePoint.getY() - particleHalfHeight), this, vbom);
		particleSystemFast.setZIndex(5);
		gameScene.saveEntity(particleSystemFast);
		gameScene.attachChild(particleSystemFast);
		// Smoke is off until a forward command enables it.
		particleSystemFast.setParticlesSpawnEnabled(false);
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	private void changeRate(float persents) {
	}
	
	public void setRotateForce(float rotateForce) {
		this.rotateForce = rotateForce;
	}
	
	/**
	 * Both the smoke modifier and changePosition read velocity from this body.
	 */
	@Override
	public Body getBody() {
		return maskaBody;
	}
	
	@Override
	public void pauseSound() {
	}
	
	@Override
	public void resumeSound() {
	}
}
