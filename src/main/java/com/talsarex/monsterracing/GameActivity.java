package com.talsarex.monsterracing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import ads.AdListener;
import ads.InterstitialAd;

import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.scene.GameScene;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity: a 1280 x 720 landscape camera, the splash while resources load, then the
 * main menu. The back key and pausing go to the scene on screen; tilting the device steers.
 */
public class GameActivity extends BaseGameActivity implements SensorEventListener {

	/** Records the player's drive for training the opponent instead of racing it. */
	public static boolean IS_LEARNING_MODE = false;
	/** Shows the menu's switch between levels from the assets and from external storage. */
	public static boolean TEST_MODE = false;

	private static final int CAMERA_WIDTH = 1280;
	private static final int CAMERA_HEIGHT = 720;
	private static final float SPLASH_SECONDS = 1.5f;
	private static final String NETWORK_ASSET = "net/monster_ai.net";

	/** How many counted race endings, pause retries and exits make an ad due. */
	private static final int ADS_THRESHOLD = 3;

	static {
		System.loadLibrary("monsterai");
	}

	private SmoothCamera camera;
	private InterstitialAd interstitialAd;
	private float rotateForce;

	@Override
	public EngineOptions onCreateEngineOptions() {
		camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 1f);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, camera).setNeedsMusic(true).setNeedsSound(true);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
		ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		LevelSaver.initialize(this);
		GameScene.setNetworkPath(copyNetwork());
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (SceneManager.getInstance().getSceneToLoad() == SceneManager.SceneType.SCENE_MENU) {
					SceneManager.getInstance().setMenuScene();
				} else {
					SceneManager.getInstance().setNewGameScene();
				}
			}
		});
		interstitialAd.loadAd();
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
		// The menu replaces the splash once the game's resources are loaded.
		mEngine.registerUpdateHandler(new TimerHandler(SPLASH_SECONDS, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				ResourcesManager.getInstance().loadGameResources();
				SceneManager.getInstance().createMenuScene();
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Copies the opponent's network from the assets to the files folder, where the native library
	 * reads it, and returns its path.
	 */
	private String copyNetwork() {
		File file = new File(getFilesDir(), "monster_ai.net");
		try (InputStream in = getAssets().open(NETWORK_ASSET); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SceneManager.getInstance().getCurrentScene().pauseMusicAndSounds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SceneManager.getInstance().getCurrentScene() != null) {
			SceneManager.getInstance().getCurrentScene().resumeMusicAndSounds();
		}
	}

	/** The tilt along the screen's long side, about -1 to 1; level is 0. */
	public float getRotateForce() {
		return rotateForce;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		rotateForce = event.values[1] / SensorManager.GRAVITY_EARTH;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * An ad is due once the ads counter reaches the threshold and one is loaded; otherwise the next
	 * scene loads at once.
	 */
	public boolean canShowInterstitialAd(boolean toMenu) {
		return LevelSaver.getInstance().getCounterForAds() >= ADS_THRESHOLD && interstitialAd.isLoaded();
	}

	/** Shows the ad; when it closes, the scene that was waiting for it loads. */
	public void showInterstitialAd() {
		LevelSaver.getInstance().resetCounterForAds();
		SceneManager.getInstance().setAnyInterstitialAdShown(true);
		interstitialAd.show();
	}

	/** A game scene is loading, so the next ad is loaded while the player races. */
	public void onGameSceneLoading() {
		if (!interstitialAd.isLoaded()) {
			interstitialAd.loadAd();
		}
	}
}
