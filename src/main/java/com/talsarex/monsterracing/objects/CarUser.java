/*
 * The player's car: the constructor builds a speedometer on the camera HUD, a chassis body loaded
 * from a physics-editor XML file, two circle wheel bodies on motorized spring wheel joints, and
 * two smoke particle systems, then starts the engine sound. Each frame, onManagedUpdate drives the
 * rear wheel from the static gas and brake flags once the race has started. It also maps
 * rear-wheel spin to the engine sound rate, turns the speedometer pointer by chassis speed, keeps
 * the camera ahead of the car and moves the smoke emitters to a point that rotates with the car.
 * When the front wheel first passes the flag, it shows either a game-over window (the AI car
 * finished first) or a level-complete window that saves stars.
 */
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
import com.talsarex.monsterracing.math_calc.ParticleSmokeSlow;
import com.talsarex.monsterracing.scene.GameScene;
import com.talsarex.monsterracing.scene.PhysicsEditorLoaderModified;

import java.io.IOException;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Class of user car*/
public class CarUser extends Car {

	/** Max velocity of car */
	private float maxLinearVelocity;

	/** Currently rotate force */
	private float rotateForce = 0;

	/** Circle wheel sprites */
	public Sprite wheelRearSprite, wheelFrontSprite;

	/** Circle wheel bodies */
	private Body wheelRearBody, wheelFrontBody;

	/** Chassis body created with physics editor */
	public Body maskaBody;

	/** Base playback rate of engine sound */
	private static final float BASE_RATE = 1;

	/** Current speed of car */
	private float min_speed;

	/** Indicates if car crossed a flag */
	private boolean finished = false;

	/** Angles for speedometer */
	private float MIN_SPEEDOMETER_ANGLE = 0;
	/**
	 * Full-scale pointer angle, reached at maxLinearVelocity; the constructor adds 8 degrees per
	 * current car index, so car 2 gives 146.
	 */
	private float MAX_SPEEDOMETER_ANGLE = 130;

	/**
	 * Last normalized rear-wheel speed (0..1) for which the sound rate was set; changeRate
	 * compares against it.
	 */
	private float oldSpeed;

	/** Half size of particle texture */
	private float particleHalfWidth, particleHalfHeight;

	/** Horizontal camera offset from car center */
	public static final float CAMERA_OFFSET = 200f;

	/** Slope of function showing how max torque depends on speedometer */
	final float torqueSlope = -2.6470587f;

	/** Offset of function showing how max torque depends on speedometer */
	final float torqueOffset = 442.64706f;

	/** Speedometer pointer sprite */
	private Sprite pointer;

	/** Resource manager reference */
	private ResourcesManager resourcesManager;

	/** Scene manager reference */
	private SceneManager sceneManager;

	/** Slow part of particle system */
	private BatchedSpriteParticleSystem particleSystemSlow;

	/** Fast part of particle system */
	private BatchedSpriteParticleSystem particleSystemFast;

	/** Rectangle to determine position of particle system */
	private Rectangle rect;

	/** Angular velocity of rear wheel */
	int speed;

	/** Current torque value*/
	float torque;

	/**
	 * Scene coordinates of the smoke point after rotation with the car; angle holds the rotation
	 * in radians.
	 */
	double x, y;
	double angle;
	/**
	 * Magnitude of the chassis linear velocity in physics units, recomputed every frame.
	 */
	float speedXY;

	float[] rCenter;


	/** Default constructor
	 * @param posX - initially position x
	 * @param posY - initially position y
	 * @param vbo - vertex buffer object  manager
	 * @param activity - activity
	 * @param gameScene - game scene
	 */
	public CarUser(float posX, float posY, VertexBufferObjectManager vbo, PhysicsWorld physicsWorld, Activity activity, GameScene gameScene) {

		super(posX, posY, ResourcesManager.getInstance().getCurrentCarRegion(), vbo, gameScene);

		// create point where smoke particle systems are from
		particlePoint = new Point(0, 15);
		// A 1x1 helper that is never attached here; only its transform is used to rotate the smoke
		// point each frame.
		rect = new Rectangle(0, 0, 1, 1, vbo);

		resourcesManager = ResourcesManager.getInstance();
		sceneManager = SceneManager.getInstance();

		// The speedometer scale widens with the car index, so a pointer at full speed turns
		// further for later cars.
		MAX_SPEEDOMETER_ANGLE += sceneManager.getCurrentCar()*8;

		// createPhysics must come before createSmoke and before any update, because it creates the
		// bodies and wheel sprites read there and fixes maxLinearVelocity.
		createSpeedometer();
		createPhysics(physicsWorld, activity, vbo, gameScene);
		createSmoke();

		if(sceneManager.canMusic && resourcesManager.car_snd!=null) {
			resourcesManager.car_snd.setRate(BASE_RATE );
			resourcesManager.car_snd.play();
		}
		// Starting at 0 matches BASE_RATE, so changeRate first acts once wheel speed exceeds 0.1
		// of the cap.
		oldSpeed = 0;
	}
	
	/**Creates physics for carUser
	 * @param physicsWorld - physics world
	 * @param activity - activity
	 */
	private void createPhysics(final PhysicsWorld physicsWorld, Activity activity, VertexBufferObjectManager vbo, GameScene gameScene) {

		PhysicsEditorLoaderModified physicsLoader = resourcesManager.physicsLoader;
		// The shared loader is reset before this car's shape file is loaded through it.
		physicsLoader.reset();

		try {
			// On IOException only the stack trace is printed and construction goes on.
			physicsLoader.load(activity, physicsWorld, "xml/car_release.xml", this, true, true);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		maskaBody = physicsLoader.getBody("carbody");
		// Angular damping 1 resists chassis spin; linear damping 0.1 adds light drag.
		maskaBody.setAngularDamping(1);
		maskaBody.setLinearDamping(0.1f);

		// Wheels sit 35 px below the chassis sprite's origin, the rear 3.5 px left of it and the
		// front 87.5 px right, 91 px apart.
		wheelRearSprite = new Sprite(getX() - 3.5f, getY() + 35, resourcesManager.wheel_region, vbo);
		wheelFrontSprite = new Sprite(getX() + 87.5f, getY() + 35, resourcesManager.wheel_region, vbo);

		gameScene.saveEntity(wheelRearSprite);
		gameScene.saveEntity(wheelFrontSprite);

		// Density 4, elasticity 0.02, friction 2; mask -3 clears only bit 0x2, so the wheels
		// collide with everything except category-2 fixtures.
		FixtureDef rearFixtureDef = PhysicsFactory.createFixtureDef(4, 0.02f, 2, false, (short)1, (short)-3, (short)0);
		FixtureDef frontFixtureDef = PhysicsFactory.createFixtureDef(4, 0.02f, 2, false, (short)1, (short)-3, (short)0);

		wheelRearBody = PhysicsFactory.createCircleBody(physicsWorld, wheelRearSprite, BodyDef.BodyType.DynamicBody, rearFixtureDef);
		wheelFrontBody = PhysicsFactory.createCircleBody(physicsWorld, wheelFrontSprite, BodyDef.BodyType.DynamicBody, frontFixtureDef);

		// Connectors copy body position and rotation back onto the wheel sprites every physics
		// step.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(wheelRearSprite, wheelRearBody, true, true));
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(wheelFrontSprite, wheelFrontBody, true, true));

		WheelJointDef rearJointDef = new WheelJointDef();
		// The anchor is the wheel center, and the vertical axis (0,1) sets the suspension travel;
		// a motor at speed 0 with max torque 5 lightly resists free wheel spin, and 3.7 Hz with
		// damping 0.85 sets the suspension spring.
		rearJointDef.initialize(maskaBody, wheelRearBody, wheelRearBody.getWorldCenter(), new Vector2(0, 1));
		rearJointDef.collideConnected = false;
		rearJointDef.enableMotor = true;
		rearJointDef.motorSpeed = 0;
		rearJointDef.maxMotorTorque = 5f;
		rearJointDef.frequencyHz = 3.7f;
		rearJointDef.dampingRatio = 0.85f;

		WheelJointDef frontJointDef = new WheelJointDef();
		frontJointDef.initialize(maskaBody, wheelFrontBody, wheelFrontBody.getWorldCenter(), new Vector2(0, 1));
		frontJointDef.collideConnected = false;
		frontJointDef.enableMotor = true;
		frontJointDef.motorSpeed = 0;
		frontJointDef.maxMotorTorque = 5f;
		frontJointDef.frequencyHz = 3.7f;
		frontJointDef.dampingRatio = 0.85f;

		physicsWorld.createJoint(rearJointDef);
		physicsWorld.createJoint(frontJointDef);

		// Needs wheelFrontSprite, created above, because the wheel size gives the radius.
		maxLinearVelocity = calculateMaxLinearVelocity();
		wheelRearSprite.setZIndex(6);
		wheelFrontSprite.setZIndex(6);

		gameScene.attachChild(wheelRearSprite);
		gameScene.attachChild(wheelFrontSprite);

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

		// Input handling and learning-mode recording wait for the race start; everything after
		// this block also runs during the countdown.
		if(gameScene.isRaceStarted()) {
			// if in learning mode writes its data to buffer
			if(GameActivity.IS_LEARNING_MODE) {
				gameScene.aiToBuffer(this);
			}
			
			changePosition();
		}
		
		// Rear-wheel spin is clamped to 52 and normalized, e.g. 26 rad/s gives 0.5, which sets a
		// sound rate of 1.5.
		min_speed = Math.min(Math.abs(wheelRearBody.getAngularVelocity()), 52f);
		float value = min_speed/ 52f;

		changeRate(value);

		// calculates current speed
		speedXY = (float) Math.sqrt(maskaBody.getLinearVelocity().x * maskaBody.getLinearVelocity().x + maskaBody.getLinearVelocity().y * maskaBody.getLinearVelocity().y);

		// rotates speedometer pointer
		pointer.setRotation(MIN_SPEEDOMETER_ANGLE + speedXY * MAX_SPEEDOMETER_ANGLE / maxLinearVelocity);

		// sets camera position to car position
		resourcesManager.camera.setCenterDirect(getSceneCenterCoordinates()[0] + CAMERA_OFFSET, getSceneCenterCoordinates()[1]);

		// check if flag is reached
		if(!finished) checkFinished();

		// rotating particles while their parent object is rotating
		rect.setPosition(getX()+particlePoint.getX(),getY()+particlePoint.getY());
		// The rotation center is shifted so rect pivots around the car's own rotation center
		// rather than its own corner.
		rect.setRotationCenter(getRotationCenterX()-particlePoint.getX(), getRotationCenterY()-particlePoint.getY());
		rect.setRotation(getRotation());
		angle = rect.getRotation();
		// Rotation r becomes r%360 - 360, e.g. 30 becomes -330 degrees, the same rotation in the
		// other direction.
		angle = angle%360;
		angle = -(360-angle);
		angle = Math.toRadians(angle);
		rCenter = rect.convertLocalToSceneCoordinates(rect.getRotationCenterX(), rect.getRotationCenterY());
		// Rotates rect's position about rCenter with the standard 2D rotation; at rotation 0 the
		// angle is -360 and x, y equal rect's position.
		x = Math.cos(angle)*(rect.getX()-rCenter[0])-Math.sin(angle)*(rect.getY()-rCenter[1])+rCenter[0];
		y = Math.sin(angle)*(rect.getX()-rCenter[0])+Math.cos(angle)*(rect.getY()-rCenter[1])+rCenter[1];

		// centers particle systems on the rotated point
		((ParticleSmokeSlow) particleSystemSlow).setProperPosition((float)x-particleHalfWidth, (float)y-particleHalfHeight);
		((ParticleSmokeFast)particleSystemFast).setProperPosition((float) x-particleHalfWidth, (float) y-particleHalfHeight);

		// The base update runs last, after the camera, pointer and emitters are set for this
		// frame.
		super.onManagedUpdate(pSecondsElapsed);
	}

	
	/**Changes position of carUser according to input buttons */
	private void changePosition() {
		// Truncated to int, so the torque formula below works in whole rad/s steps.
		speed = (int) wheelRearBody.getAngularVelocity();

		//move forward
		if(GameScene.gas_pressed) {
			// At rest or rolling backwards the full 440 is applied; moving forward, torque falls
			// linearly, e.g. speed 10 gives about 416 and speed 52 about 305.
			if(speed <= 0)
				wheelRearBody.applyTorque(440f, true);
			else {
				torque = torqueSlope*speed + torqueOffset;
				wheelRearBody.applyTorque(torque, true);
			}

			// Forward spin is capped at 52 after the torque, the same cap used for the sound rate.
			wheelRearBody.setAngularVelocity(Math.min(wheelRearBody.getAngularVelocity(), 52));
		}

		//move backward
		if(GameScene.brake_pressed) {
			// Brake reverses with -440 and limits reverse spin to -15, so backing up is much
			// slower than driving forward; gas and brake can both act in one frame.
			wheelRearBody.applyTorque(-440f, true);
			wheelRearBody.setAngularVelocity(Math.max(wheelRearBody.getAngularVelocity(), -15));
		} else if(!GameScene.gas_pressed) {
			// With no pedal pressed only the forward cap applies; negative spin is left alone.
			min_speed = Math.min(wheelRearBody.getAngularVelocity(), 52f);
			wheelRearBody.setAngularVelocity(min_speed);
		}


		rotateForce = resourcesManager.activity.getRotateForce();
		// Input from the activity, scaled by 150, is applied as torque to the chassis and kept for
		// getRotateForce.
		getBody().applyTorque(rotateForce * 150, true);

		gameScene.getLevelProgressBar().updatePlayerPosition(getX(), getWidth());
	}


	/** Checks if flag is reached */
	private void checkFinished() {
		// Runs once: finished is set when the front wheel's x passes the flag.
		if (wheelFrontSprite.getX() > GameScene.getFlagPositionX()) {
			finished = true;

			// If the AI car already finished, the player lost; if the game-over window is already
			// up, neither branch runs.
			if(((CarAI) gameScene.getCarAI()).isFinished() && !GameOverWindow.isShown()) {

				createGameOver();

			} else if (!GameOverWindow.isShown() && !LevelCompleteWindow.isShown()) {

				SceneManager.Difficulty difficulty = LevelSaver.getInstance().getDifficulty();

				//saves stars after level complete
				int stars = 2;

				// EASY gives 1 star, HARD 3 and any other difficulty 2.
				switch(difficulty) {
				case EASY: stars = 1; break;
				case HARD: stars = 3; break;
				default: break;
				}


				// The boolean result decides whether the car-unlocked animation plays below.
				boolean isUnlocked = LevelSaver.getInstance().saveLevelData(SceneManager.getInstance().getLevelId(), stars);

				//disable hud touches
				AnimatedSprite throttleLeft  = (AnimatedSprite) ResourcesManager.getInstance().camera.getHUD().getChildByTag(3);
				AnimatedSprite throttleRight  = (AnimatedSprite) ResourcesManager.getInstance().camera.getHUD().getChildByTag(4);

				ResourcesManager.getInstance().camera.getHUD().unregisterTouchArea(throttleLeft);
				ResourcesManager.getInstance().camera.getHUD().unregisterTouchArea(throttleRight);
				throttleLeft.setIgnoreUpdate(true);
				throttleRight.setIgnoreUpdate(true);


				ResourcesManager.getInstance().camera.setZoomFactorDirect(1f);
				SceneManager.getInstance().getCurrentScene().setDark(gameScene);
				LevelCompleteWindow levelCompleteWindow = new LevelCompleteWindow(vbom);
				gameScene.saveEntity(levelCompleteWindow);
				levelCompleteWindow.display();

				gameScene.deactivateBodies();

				pauseSound();
				// Disabling sound after stopping it keeps resumeSound from restarting the engine
				// for either car.
				setSoundEnabled(false);
				gameScene.getCarAI().pauseSound();
				gameScene.getCarAI().setSoundEnabled(false);

				if(isUnlocked)
					gameScene.displayCarUnlockedAnim();

			}

			// In learning mode the save prompt appears after either outcome.
			if(GameActivity.IS_LEARNING_MODE) {
				gameScene.showSaveToFileDialog();
			}

		}
	}

	/** Changes engine rate depending on speed of car */
	private void changeRate(float speed0) {
		// The 0.1 threshold keeps setRate from being called every frame; oldSpeed updates even
		// when sound is off.
		if(Math.abs(speed0 - oldSpeed) > 0.1f) {
			if(sceneManager.canMusic && resourcesManager.car_snd!=null)
				resourcesManager.car_snd.setRate(BASE_RATE + speed0);
			oldSpeed = speed0;
		}
	}

	/** Creates speedometer */
	private void createSpeedometer() {
		// The dial is centered at x 640 with its bottom at y 720; the pointer, a child of the
		// dial, is centered horizontally and 36 px above the dial's bottom.
		Sprite licznik = new Sprite(640f -resourcesManager.licznik_region.getWidth()/2f, 720f-resourcesManager.licznik_region.getHeight(), resourcesManager.licznik_region, resourcesManager.vbom);
		pointer = new Sprite(resourcesManager.licznik_region.getWidth()/2f - resourcesManager.pointer_region.getWidth()/2f, resourcesManager.licznik_region.getHeight()-36, resourcesManager.pointer_region, resourcesManager.vbom);

		pointer.setRotation(MIN_SPEEDOMETER_ANGLE);

		licznik.attachChild(pointer);


		resourcesManager.camera.getHUD().attachChild(licznik);
		resourcesManager.camera.getHUD().setZIndex(2);
	}

	/** Returns value of max velocity of car */
	private float calculateMaxLinearVelocity() {
		// Max speed is 52 rad/s times the wheel radius in pixels, divided by 32 pixels per meter;
		// a 64 px wheel gives 52.
		return (52f*wheelFrontSprite.getWidth()/2f)/(32f);
	}

	/** Creates particle systems and binds them to this car */
	private void createSmoke() {

		particleHalfWidth = resourcesManager.particle_region.getWidth()/2f;
		particleHalfHeight = resourcesManager.particle_region.getHeight()/2f;

		// Initial emitter positions only; onManagedUpdate moves both systems every frame.
		particleSystemSlow = new ParticleSmokeSlow(new PointParticleEmitter(getX()+ particlePoint.getX()-particleHalfWidth, getY() + particlePoint.getY()-particleHalfHeight), this, vbom);
		particleSystemFast = new ParticleSmokeFast(new PointParticleEmitter(getX()+ particlePoint.getX()-particleHalfWidth, getY() + particlePoint.getY()-particleHalfHeight), this, vbom);
		particleSystemFast.setZIndex(7);

		gameScene.saveEntity(particleSystemSlow);
		gameScene.saveEntity(particleSystemFast);

		gameScene.attachChild(particleSystemSlow);
		gameScene.attachChild(particleSystemFast);

		// Fast smoke starts with spawning off; the slow system spawns from the start.
		particleSystemFast.setParticlesSpawnEnabled(false);

	}

	/** Creates game over window*/
	private void createGameOver() {
		// Same input lock, dimming, body deactivation and sound shutdown as the level-complete
		// path, but no stars are saved.
		HUD pHUD = resourcesManager.camera.getHUD();

		Sprite throttleLeft = (Sprite) pHUD.getChildByTag(3) ;
		Sprite throttleRight = (Sprite) pHUD.getChildByTag(4);
		pHUD.unregisterTouchArea(throttleLeft);
		pHUD.unregisterTouchArea(throttleRight);
		pHUD.getChildByTag(3).setIgnoreUpdate(true);
		pHUD.getChildByTag(4).setIgnoreUpdate(true);

		SceneManager.getInstance().getCurrentScene().setDark(gameScene);
		resourcesManager.camera.setZoomFactorDirect(1f);
		GameOverWindow gameOverWindow = new GameOverWindow(vbom);
		gameScene.saveEntity(gameOverWindow);
		gameOverWindow.display();

		gameScene.deactivateBodies();

		pauseSound();
		setSoundEnabled(false);
		gameScene.getCarAI().pauseSound();
		gameScene.getCarAI().setSoundEnabled(false);
	}

	/** Returns current rotate force */
	public float getRotateForce() {
		return rotateForce;
	}

	@Override	
	public void pauseSound() {
		if(resourcesManager.car_snd != null) resourcesManager.car_snd.stop();
	}

	@Override
	public void resumeSound() {
		// Plays only while sound is enabled, so after the race ends the engine stays silent.
		if(resourcesManager.car_snd != null && isSoundEnabled()) resourcesManager.car_snd.play();
	}

	@Override
	public Body getBody() {
		// The chassis body; changePosition applies rotate torque through this.
		return maskaBody;
	}
	
	public BatchedSpriteParticleSystem getParticleSystemFast() {
		return particleSystemFast;
	}
	public BatchedSpriteParticleSystem getParticleSystemSlow() {
		return particleSystemSlow;
	}
}
