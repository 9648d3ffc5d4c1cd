/*
 * Singleton that owns the scenes and switches the engine between them. Startup creates the splash
 * scene, then createMenuScene builds the menu, before-loading and loading scenes and drops the
 * splash, so it must run before any menu or game load. A load shows the before-loading scene,
 * records the target, then on the UI thread either shows an interstitial ad or continues;
 * continuing switches to the loading scene and, after a timer, loads resources and shows the
 * target. It also holds the chosen level, car and star thresholds.
 */
package com.talsarex.monsterracing.manager;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.scene.BeforeLoadingScene;
import com.talsarex.monsterracing.scene.CarSelectionScene;
import com.talsarex.monsterracing.scene.GameScene;
import com.talsarex.monsterracing.scene.LevelSelector;
import com.talsarex.monsterracing.scene.LoadingScene;
import com.talsarex.monsterracing.scene.MainMenuScene;
import com.talsarex.monsterracing.scene.SplashScene;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public class SceneManager {
	
	public static boolean LEVELS_FROM_SD;

	public static final int LEVELS_PER_WORLD = 15;
	public static final int LEVELS = 45;
	public static final int CARS = 4;
	public static final int CAR_2_STARS = 20;
	public static final int CAR_3_STARS = 50;
	public static final int CAR_4_STARS = 80;
	
	private BaseScene menuScene;
	private BaseScene splashScene;
	private BaseScene gameScene;
	private BaseScene loadingScene;
	private BaseScene beforeLoadingScene;
	private BaseScene carSelectionScene;
	private BaseScene levelSelectorScene;
	private BaseScene currentScene;
	public enum Difficulty { EASY, MEDIUM, HARD};
		
	private final static SceneManager INSTANCE = new SceneManager();
	public enum SceneType	{	SCENE_SPLASH, SCENE_MENU, SCENE_GAME, SCENE_LOADING, SCENE_CAR_SELECTION, SCENE_LEVELS	}
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;
	private SceneType sceneToLoad;
	
	public boolean canMusic = true;
	
	/**
	 * Scene switches made through here keep currentScene and currentSceneType in step with the
	 * engine.
	 */
	public void setScene(BaseScene scene) {
		ResourcesManager.getInstance().engine.setScene(scene);
		currentScene = scene;
		currentSceneType = scene.getSceneType();
	}
	
	public void createMenuScene() {
		ResourcesManager.getInstance().loadMenuResources();
		menuScene = new MainMenuScene();
		beforeLoadingScene = new BeforeLoadingScene();
		loadingScene = new LoadingScene();
		setScene(menuScene);
		menuScene.resumeMusicAndSounds();
		// Runs after the menu is set, so the splash scene is no longer the engine's scene when it
		// is disposed.
		disposeSplashScene();
	}
	
	public void loadMenuScene(final Engine mEngine, final boolean interstitial) {
		SmoothCamera camera = ResourcesManager.getInstance().camera;
		// Resets the camera zoom and the same (640, 360) center the BaseScene helpers use, and
		// changes only the right bound.
		camera.setZoomFactorDirect(1.25f);
		camera.setCenterDirect(640, 360);
		camera.setBounds(camera.getBoundsXMin(), camera.getBoundsYMin(), 90000, camera.getBoundsYMax());
		
		// Returning to the menu restarts level tracking at 1.
		currentLevelId = 1;
		setScene(beforeLoadingScene);
		sceneToLoad = SceneType.SCENE_MENU;
		
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final ResourcesManager r = ResourcesManager.getInstance();
				// When no ad is shown the menu load continues directly here.
				if(interstitial && r.activity.canShowInterstitialAd(true)) r.activity.showInterstitialAd(); else setMenuScene();
			}
		});
	}
	
	public void setMenuScene() {
		final Engine mEngine = ResourcesManager.getInstance().engine;
		// The scene change is posted to the update thread because this is reached from a UI-thread
		// runnable.
		mEngine.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				setScene(loadingScene);
			}
		});
		
		// The timer fires once, after 0.35 seconds, because its callback unregisters it; only then
		// are menu textures loaded and the menu made visible and touchable.
		mEngine.registerUpdateHandler(new TimerHandler(0.35f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				ResourcesManager.getInstance().loadMenuTextures();
				setScene(menuScene);
				((MainMenuScene)menuScene).getMenuChildScene().setIgnoreUpdate(false);
				((MainMenuScene)menuScene).getMenuChildScene().setVisible(true);
				((MainMenuScene)menuScene).registerTouchableSprites();
				((MainMenuScene)menuScene).animate();
				// Music starts only if enabled, loaded and not already playing, so repeated
				// returns to the menu do not restart it.
				if(SceneManager.getInstance().canMusic && ResourcesManager.getInstance().music_menu != null && !ResourcesManager.getInstance().music_menu.isPlaying()) ResourcesManager.getInstance().music_menu.play();
			}
		}));
	}
	
	public void loadCarSelectionScene() {
		setScene(carSelectionScene = new CarSelectionScene());
	}
	
	public void loadLevelSelectorScene() {
		setScene(levelSelectorScene = new LevelSelector());
	}
	
	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)	{
		ResourcesManager.getInstance().loadSplashScreen();
		splashScene = new SplashScene();
		// currentScene is set directly rather than through setScene, leaving currentSceneType at
		// its initial SCENE_SPLASH; the engine receives the scene through the callback.
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}
	
	private void disposeSplashScene()	{
		ResourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}
	
	public void loadGameScene(final boolean interstitial)	{
		ResourcesManager.getInstance().camera.setCenterDirect(640,360);
		setScene(beforeLoadingScene);
		sceneToLoad = SceneType.SCENE_GAME;
		
		// The previous game scene is disposed before a new one is made.
		if(gameScene != null) {
			gameScene.disposeScene();
			gameScene = null;
		}
		
		// With interstitial set, menu textures are unloaded and menu sounds paused before leaving.
		if(interstitial) {
			ResourcesManager.getInstance().unloadMenuTextures();
			menuScene.pauseMusicAndSounds();
		}
		
		ResourcesManager.getInstance().activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final ResourcesManager r = ResourcesManager.getInstance();
				if(r.activity.canShowInterstitialAd(false)) r.activity.showInterstitialAd(); else setNewGameScene();
			}
		});
	}
	
	public void setNewGameScene() {
		final Engine mEngine = ResourcesManager.getInstance().engine;
		mEngine.runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				setScene(loadingScene);
			}
		});
		// The activity is told here, before the 0.9-second timer loads textures and music for
		// currentLevelId and builds the new GameScene.
		ResourcesManager.getInstance().activity.onGameSceneLoading();
		
		mEngine.registerUpdateHandler(new TimerHandler(0.9f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				ResourcesManager.getInstance().setCurrentParallaxRegions(currentLevelId);
				ResourcesManager.getInstance().loadGameTextures();
				ResourcesManager.getInstance().loadCurrentGameMusic(currentLevelId);
				gameScene = new GameScene();
				setScene(gameScene);
			}
		}));
	}
	
	/**
	 * Rebuilds the current level at once, without the loading scene, timer or music loading.
	 */
	public void gameLoopTest() {
		gameScene.disposeScene();
		ResourcesManager.getInstance().setCurrentParallaxRegions(currentLevelId);
		ResourcesManager.getInstance().loadGameTextures();
		gameScene = new GameScene();
		setScene(gameScene);
	}
	
	public static SceneManager getInstance() {
		return INSTANCE;
	}
	
	public BaseScene getMenuScene() {
		return menuScene;
	}
	
	public SceneType getCurrentSceneType() {
		return currentSceneType;
	}
	
	public BaseScene getCurrentScene() { return currentScene; }
		
	private int currentLevelId = 1;
	private int currentCar = 1;
	
	public int getCurrentCar() { return currentCar; }
	public void setCurrentCar(int car) { currentCar = car; }
	public int getLevelId() { return currentLevelId; }
	public void setLevelId(int id) { currentLevelId = id; }
	public void increaseLevelId() { currentLevelId++; }
		
	public SceneType getSceneToLoad() { return sceneToLoad; }
	
	private boolean anyInterstitialAdShown;
	public void setAnyInterstitialAdShown(boolean b) { anyInterstitialAdShown = b; }
	public boolean isAnyInterstitialAdShown() { return anyInterstitialAdShown; }
		
	/**
	 * Car 3 needs 50 stars; car 1 and any unknown number need none.
	 */
	public int getStarsNeeded(int car) {
		switch(car) {
		case 1: return 0;
		case 2: return CAR_2_STARS;
		case 3: return CAR_3_STARS;
		case 4: return CAR_4_STARS;
		default: return 0;
		}
	}
}
