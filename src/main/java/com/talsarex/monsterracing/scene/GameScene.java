/*
 * Builds and runs one race level with a player car and an AI car on terrain read from a level
 * file. The file is read from the app assets or from external storage. Its ground points are
 * padded, smoothed and turned into a static Box2D chain plus two textured polygons; the flag,
 * start wall, HUD progress bar and both cars come next. HUD pedal handlers write the static
 * gas_pressed, brake_pressed, is_down and stop flags. calculateGroundY feeds aiToBuffer, which
 * records driving samples for aiToFile in learning mode, and getIntelligentInput, which asks a
 * native network for the AI's pedal state and rotate force. disposeScene tears down the physics
 * world and every entity registered through saveEntity.
 */
package com.talsarex.monsterracing.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.talsarex.monsterracing.FiltersOk;
import com.talsarex.monsterracing.GameActivity;
import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.base.Car;
import com.talsarex.monsterracing.manager.ResourcesManager;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.math_calc.Smooth;
import com.talsarex.monsterracing.objects.CarAI;
import com.talsarex.monsterracing.objects.CarUser;
import com.talsarex.monsterracing.objects.CountdownModifier;
import com.talsarex.monsterracing.objects.GameOverWindow;
import com.talsarex.monsterracing.objects.LevelCompleteWindow;
import com.talsarex.monsterracing.objects.LevelProgress;
import com.talsarex.monsterracing.objects.PauseWindow;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.primitive.TexturedPolygon;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class GameScene extends BaseScene implements FiltersOk {


    private static final float CAR_WHEEL_WIDTH = 41f;
    /**
     * Pixel x of the two ground points put before the level's own points: the first at y 800, the
     * second 10 px further right at the level's start height.
     */
    private static final float GROUND_X = -160;
    /**
     * Both cars spawn at this x, and the hidden start wall sits 44 px left of it. calculateGroundY
     * returns the start height for any x left of this value divided by 32.
     */
    private static final float CAR_START_POINT_X = 250;


    private HUD gameHUD;
    private PhysicsWorld mPhysicsWorld;

    private LevelProgress levelProgressBar;
    private ArrayList<Vector2> groundPointList;
    private boolean raceStarted = false;

    private Vector2[] groundPointsInPhysics;
    private Car carUser;
    private Car carAI;
    private ParallaxBackground background;
    /**
     * Starts at 240 and is replaced by the y of the first point in the level file; pixel units.
     */
    private float GROUND_START_Y = 240;
    /**
     * Last point from the level file, taken before the closing point is added and before
     * smoothing. The flag stands 550 px left of it, and calculateGroundY returns its height for
     * any x to its right.
     */
    private float constantGroundX;
    private float constantGroundY;
    /**
     * Makes the first gas press start the countdown, and later presses skip it.
     */
    private boolean countDownStarted = false;
    /**
     * Opened in append mode only in learning mode; stays null otherwise or when opening fails.
     */
    private PrintWriter writer;
    private int dataCounter = 0;
    /**
     * aiToBuffer adds two lines per sample here; aiToFile writes the whole buffer at once.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * 7 car-state values plus 20 ground probes, filling indices 7 to 26; the native network gives
     * 3 outputs.
     */
    private final int inputs = 27;
    private final int outputs = 3;
    /**
     * Scratch state of calculateGroundY, overwritten on every call, so concurrent calls would
     * interfere with each other.
     */
    int lowIndex;
    int highIndex;
    int midIndex;
    Vector2 closestRight = null;
    Vector2 closestLeft = null;

    private float[] result;
    /**
     * Pixel spacing between ground probes. Divided by 32 it is 0.068359375 m, so the 20 probes
     * cover 0.068 to 1.367 m beyond calcXOffset. With the -9.375 offset they fall between carX -
     * 9.307 and carX - 8.008 m.
     */
    final float forwardStep = 2.1875f;

    float delta_h;
    float searchX;
    final float twoPI = 2 * (float) Math.PI;
    final float calcXOffset = -9.375f;
    float pom ;
    float rotation ;
    float angularSpeed;
    /**
     * Rotation history written into each recorded sample by aiToBuffer.
     */
    float old_rotation = 0;
    float old_old_rotation = 0;
    float carX;
    float carY;
    float carSpeedX;
    float carSpeedY;
    /**
     * Set true by pressing either pedal and false by releasing either one.
     */
    public static boolean is_down;
    float carHeight;

    private float[] inputTable = new float[inputs];
    /**
     * Static path handed to the native getInstructions; setNetworkPath must be called before
     * getIntelligentInput.
     */
    private static String networkPath;


    /**
     * Makes disposeScene run its teardown only once.
     */
    private boolean sceneDisposed = false;

    private PauseWindow pauseWindow;
    /**
     * Every entity passed to saveEntity is detached and disposed in clearEntities. That method
     * then sets this list to null, so saveEntity must not be called afterwards.
     */
    private ArrayList<Entity> allEntitiesArray = new ArrayList<>(45);
    private ArrayList<ParallaxBackground.ParallaxEntity> parallaxEntities = new ArrayList<>(4);

    /**
     * Static so getFlagPositionX works without an instance; each new scene overwrites it in
     * createFlag.
     */
    private static float flagPositionX;
    public static boolean stop = false;

    /**
     * Static pedal flags read outside this class; the constructor resets them so a new scene never
     * starts with a pedal held.
     */
    public static boolean brake_pressed;
    public static boolean gas_pressed;

    /**
     * Order matters. The physics world must exist before the level load creates bodies and cars.
     * The HUD must exist before createProgressBar attaches to it and before the pause window is
     * built on it.
     */
    public GameScene() {
        super();
        brake_pressed = false;
        gas_pressed = false;

        createPhysicsWorld();

        createBackground();
        createHUD();


        pauseWindow = new PauseWindow(gameHUD, vbom);

        // Chooses the level source: external storage when LEVELS_FROM_SD is set, the bundled
        // assets otherwise.
        if (SceneManager.LEVELS_FROM_SD)
            loadLevelFromTxt(SceneManager.getInstance().getLevelId());
        else
            loadLevelFromAssets(SceneManager.getInstance().getLevelId());

        if (SceneManager.getInstance().canMusic) {
            playBackgroundMusic(true);
        }
        if (GameActivity.IS_LEARNING_MODE) {
            initWriter();
        }

        // On level 1 the tilt tutorial plays once after 2 seconds; the timer unregisters itself so
        // it does not repeat.
        if (SceneManager.getInstance().getLevelId() == 1){
            registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    unregisterUpdateHandler(pTimerHandler);

                    displayTutorialAnim();
                }
            }));
        }
    }
    public static void setNetworkPath(String path) {
        networkPath = path;
    }

    /**
     * Three states. With no window shown, the game pauses and darkens. With the pause window
     * shown, play resumes. With a game-over or level-complete window shown, the scene is disposed
     * and the menu loads.
     */
    @Override
    public void onBackKeyPressed() {
        if (!pauseWindow.isVisible() && !GameOverWindow.isShown() && !LevelCompleteWindow.isShown()) {
            showPauseWindow();
            setDark(this);
        } else if (pauseWindow.isVisible()) {
            pauseWindow.setVisible(false);
            pauseWindow.setIgnoreUpdate(true);
            this.setIgnoreUpdate(false);
            resumeMusicAndSounds();
            setBright();
        } else {
            disposeScene();
            SceneManager.getInstance().loadMenuScene(engine, false);
        }
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }


    /**
     * Setting ignore-update on the scene also skips its registered physics world and timers,
     * freezing the race while the pause window keeps updating.
     */
    public void showPauseWindow() {
        pauseMusicAndSounds();
        pauseWindow.setVisible(true);
        pauseWindow.setIgnoreUpdate(false);
        this.setIgnoreUpdate(true);
    }

    /**
     * Reads the first line containing "points", takes the text after "points":[ minus the last
     * character, and reads it as alternating x,y numbers. For "points":[300,240,400,250] the list
     * becomes (-160,800), (-150,240), (300,240), (400,250) and then (950,800). An odd count or a
     * bad number is not caught here. If the file can't be read, only (-160,800) remains before the
     * closing point.
     */
    private void loadLevelFromAssets(int levelID) {
        groundPointList = new ArrayList<>(900);
        groundPointList.add(new Vector2(GROUND_X, 800));

        try {
            BufferedReader bufferedReader;
            String line;
            AssetManager assetManager = activity.getAssets();
            InputStream inputStream = assetManager.open("levels/" + levelID + ".gdlvl");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("points")) {
                    line = line.substring(line.indexOf("\"points\":[") + 10, line.length() - 1);
                    String[] points = line.split(",");
                    for (int i = 0; i < points.length; i += 2) {
                        if (i == 0) {
                            GROUND_START_Y = Float.valueOf(points[i + 1]);
                            groundPointList.add(new Vector2(GROUND_X + 10, GROUND_START_Y));
                        }
                        groundPointList.add(new Vector2(Float.valueOf(points[i]), Float.valueOf(points[i + 1])));
                    }
                    // only the first "points" line is used
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Taken before the closing point below is added, so this is the last point from the file.
        constantGroundX = groundPointList.get(groundPointList.size() - 1).x;
        constantGroundY = groundPointList.get(groundPointList.size() - 1).y;
        // Closing point 550 px further right, dropping to y 800, the same height as the opening
        // point.
        groundPointList.add(new Vector2(groundPointList.get(groundPointList.size() - 1).x + 550, 800));

        // These return nothing used here, so any change reaches myGround only through
        // groundPointList itself.
        Smooth.preparePointsForChainShape(groundPointList, 2);
        Smooth.smoothShape(groundPointList, 15);

        // createFlag sets flagPositionX, which createProgressBar then reads, so their order must
        // hold. sortChildren applies the z-indexes set by each create call.
        myGround();
        createStartBlock();
        createFlag();
        createProgressBar();
        createCar();
        createCarAI();
        sortChildren();
    }

    /**
     * Same parsing and build steps as loadLevelFromAssets, reading <levelID>.gdlvl from
     * /gd/DefaultPackage under external storage.
     */
    private void loadLevelFromTxt(int levelID) {
        groundPointList = new ArrayList<>(900);
        groundPointList.add(new Vector2(GROUND_X, 800));

        BufferedReader bufferedReader;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File map = new File(path + "/gd/DefaultPackage/" + levelID + ".gdlvl");
            bufferedReader = new BufferedReader(new FileReader(map));
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("points")) {
                    line = line.substring(line.indexOf("\"points\":[") + 10, line.length() - 1);
                    String[] points = line.split(",");
                    for (int i = 0; i < points.length; i += 2) {
                        if (i == 0) {
                            GROUND_START_Y = Float.valueOf(points[i + 1]);
                            groundPointList.add(new Vector2(GROUND_X + 10, GROUND_START_Y));
                        }
                        groundPointList.add(new Vector2(Float.valueOf(points[i]), Float.valueOf(points[i + 1])));
                    }
                    // only the first "points" line is used
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        constantGroundX = groundPointList.get(groundPointList.size() - 1).x;
        constantGroundY = groundPointList.get(groundPointList.size() - 1).y;
        groundPointList.add(new Vector2(groundPointList.get(groundPointList.size() - 1).x + 550, 800));

        Smooth.preparePointsForChainShape(groundPointList, 2);
        Smooth.smoothShape(groundPointList, 15);

        myGround();
        createStartBlock();
        createFlag();
        createProgressBar();
        createCar();
        createCarAI();
        sortChildren();
    }

    /**
     * Bottom of the flag sprite rests at constantGroundY. The camera's right bound is cut to 400
     * px past the flag.
     */
    private void createFlag() {
        flagPositionX = constantGroundX - 550;
        Sprite flag = new Sprite(flagPositionX, constantGroundY - resourcesManager.flag_region.getHeight(), resourcesManager.flag_region, vbom);
        flag.setZIndex(6);
        saveEntity(flag);
        attachChild(flag);

        camera.setBounds(camera.getBoundsXMin(), camera.getBoundsYMin(), flagPositionX + 400, camera.getBoundsYMax());
    }

    /**
     * Lives on the HUD, so it stays fixed on screen while the camera follows the cars.
     */
    private void createProgressBar() {
        levelProgressBar = new LevelProgress(CAR_START_POINT_X, CAR_WHEEL_WIDTH, flagPositionX, vbom);
        levelProgressBar.setZIndex(0);
        saveEntity(levelProgressBar);
        gameHUD.attachChild(levelProgressBar);
        gameHUD.sortChildren();
    }

    /**
     * Invisible static wall 4 px wide spanning y 150 to 200, its left edge 44 px left of the car
     * start.
     */
    private void createStartBlock() {
        float y1 = 200;
        float width = 4f;
        float height = 50;

        Rectangle rectangle1 = new Rectangle(CAR_START_POINT_X - 44, y1 - height, width, height, vbom);
        saveEntity(rectangle1);

        // Density 1, elasticity 0.01, friction 0.01, not a sensor, category 1, mask -1 so it meets
        // every category, group 0.
        FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.01f, 0.01f, false, (short) 1, (short) -1, (short) 0);

        Body rectangleBody;
        rectangleBody = PhysicsFactory.createBoxBody(mPhysicsWorld, rectangle1, BodyDef.BodyType.StaticBody, wallFixtureDef);
        // Connector updates position but not rotation; the body is static in any case.
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(rectangle1, rectangleBody, true, false));
        rectangle1.setZIndex(6);
        attachChild(rectangle1);

        rectangle1.setVisible(false);
    }

    private void createHUD() {
        gameHUD = new HUD();
        saveEntity(gameHUD);

        // Ignores taps while any window is open, and always returns true so the touch goes no
        // further.
        Sprite pauseBtn = new Sprite(10, 10, resourcesManager.pause_btn_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!pauseWindow.isVisible() && !GameOverWindow.isShown() && !LevelCompleteWindow.isShown()) {
                    showPauseWindow();
                    setDark(GameScene.this);
                }
                return true;
            }
        };
        saveEntity(pauseBtn);

        // Bottom-right pedal on a 1280x720 HUD. It presses on action down, or on a move while not
        // already pressed, so a finger sliding onto it counts. Any other non-move action releases
        // it.
        AnimatedSprite gasSprite = new AnimatedSprite(1280 - resourcesManager.pedal_region.getWidth(1), 720 - resourcesManager.pedal_region.getHeight(), resourcesManager.pedal_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The countdown starts only on the first press. The camera then zooms toward 0.7
                // at up to 0.05 per change, and the fast particle system replaces the slow one
                // when it exists.
                if (pSceneTouchEvent.isActionDown() || (!gas_pressed && pSceneTouchEvent.isActionMove())) {
                    if (!countDownStarted) {
                        createCountdownNumbers();
                    }
                    gas_pressed = true;
                    is_down = true;
                    setCurrentTileIndex(1);
                    camera.setMaxZoomFactorChange(0.05f);
                    camera.setZoomFactor(0.7f);
                    if (((CarUser) carUser).getParticleSystemFast() != null) {
                        ((CarUser) carUser).getParticleSystemFast().setParticlesSpawnEnabled(true);
                        ((CarUser) carUser).getParticleSystemSlow().setParticlesSpawnEnabled(false);
                    }
                } else if (!pSceneTouchEvent.isActionMove()) {
                    // On release the camera zooms back toward 0.85 at the slower 0.015 rate, and
                    // the slow particles return.
                    gas_pressed = false;
                    is_down = false;
                    setCurrentTileIndex(0);
                    camera.setMaxZoomFactorChange(0.015f);
                    camera.setZoomFactor(0.85f);
                    if (((CarUser) carUser).getParticleSystemFast() != null) {
                        ((CarUser) carUser).getParticleSystemFast().setParticlesSpawnEnabled(false);
                        ((CarUser) carUser).getParticleSystemSlow().setParticlesSpawnEnabled(true);
                    }
                }
                return true;
            }
        };
        gasSprite.setTag(4);
        // Bottom-left pedal with the same press and release rule as gas; it also drives the static
        // stop flag.
        AnimatedSprite brakeSprite = new AnimatedSprite(0, 720 - resourcesManager.pedal_region.getHeight(), resourcesManager.pedal_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() || (!brake_pressed && pSceneTouchEvent.isActionMove())) {
                    brake_pressed = true;
                    is_down = true;
                    stop = true;
                    setCurrentTileIndex(1);
                } else if (!pSceneTouchEvent.isActionMove()) {
                    brake_pressed = false;
                    is_down = false;
                    stop = false;
                    setCurrentTileIndex(0);
                }
                return true;
            }
        };
        brakeSprite.setTag(3);

        saveEntity(gasSprite);
        saveEntity(brakeSprite);

        // Binding keeps a finger's later down and move events on the area it first touched.
        // Front-to-back traversal lets the topmost area take a touch first.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);
        gameHUD.setTouchAreaBindingOnActionMoveEnabled(true);
        gameHUD.registerTouchArea(pauseBtn);
        gameHUD.registerTouchArea(gasSprite);
        gameHUD.registerTouchArea(brakeSprite);
        gameHUD.attachChild(pauseBtn);
        gameHUD.attachChild(gasSprite);
        gameHUD.attachChild(brakeSprite);
        gameHUD.setOnAreaTouchTraversalFrontToBack();

        camera.setHUD(gameHUD);
    }

    private void createPhysicsWorld() {
        // 60 fixed steps per second, gravity 12.74 m/s² toward positive y, which points down the
        // screen here. Continuous physics keeps fast wheels from passing through the thin ground
        // chain.
        mPhysicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, 12.74f), false);
        mPhysicsWorld.setContinuousPhysics(true);
        registerUpdateHandler(mPhysicsWorld);
    }

    private void createCar() {
        carUser = new CarUser(CAR_START_POINT_X, 0, vbom, mPhysicsWorld, activity, this);

        carUser.setZIndex(5);
        saveEntity(carUser);
        attachChild(carUser);
    }

    private void createCarAI() {
        carAI = new CarAI(CAR_START_POINT_X, 0, vbom, mPhysicsWorld, activity, this);
        // Z-index 3 draws the AI car behind the user car (5) and the flag (6).
        carAI.setZIndex(3);
        saveEntity(carAI);
        attachChild(carAI);
    }

    private void createBackground() {

        // The clear colour is (0.3, 0.3, 0.6). onUpdate adds each change in camera centre x to the
        // parallax value. Since cameraPreviousX starts at 0, the first update adds the whole
        // centre x.
        background = new ParallaxBackground(0.3f, 0.3f, 0.6f) {
            float cameraPreviousX = 0f;
            float parallaxValueOffset = 0f;

            @Override
            public void onUpdate(float pSecondsElapsed) {
                float centerX = camera.getCenterX();
                if (cameraPreviousX != centerX) {
                    parallaxValueOffset += centerX - cameraPreviousX;
                    cameraPreviousX = centerX;
                    setParallaxValue(parallaxValueOffset);
                }
                super.onUpdate(pSecondsElapsed);
            }
        };

        float parallax = 0f;
        int i = 0;
        for (Sprite sprite: resourcesManager.getCurrentParallaxSprites()) {
            saveEntity(sprite);
            ParallaxBackground.ParallaxEntity pParallaxEntity = new ParallaxBackground.ParallaxEntity(parallax, sprite);
            parallaxEntities.add(pParallaxEntity);
            background.attachParallaxEntity(pParallaxEntity);
            // Parallax factors run 0, -0.03, -0.09, -0.15 and so on, so the first layer never
            // scrolls and each later layer scrolls faster.
            parallax -= (i == 0) ? 0.03f : 0.06f;
            ++i;
        }

        setBackground(background);
    }

    private void createCountdownNumbers() {
        countDownStarted = true;
        // Built with "GO!321" and capacity 9 so the text buffer can hold every later countdown
        // string; it shows "3" at once.
        Text countText = new Text(390, -20, resourcesManager.font_menu, "GO!321", 9, vbom);
        countText.setText("3");
        countText.setHorizontalAlign(HorizontalAlign.CENTER);
        saveEntity(countText);
        attachChild(countText);
        countText.registerEntityModifier(new CountdownModifier(GameScene.this, countText, 1, 1f, 3f, EaseSineInOut.getInstance()));
    }

    /**
     * Pixel points are divided by 32 into metres for the chain. The chain shape is disposed once
     * the fixture exists, since Box2D copies the shape into the fixture. Two polygons are then
     * built from the same points scaled back to pixels.
     */
    private void myGround() {
        ChainShape shape1 = new ChainShape();

        groundPointsInPhysics = new Vector2[groundPointList.size()];
        for (int i = 0; i < groundPointList.size(); i++) {
            groundPointsInPhysics[i] = new Vector2(groundPointList.get(i).x / 32, groundPointList.get(i).y / 32);
        }

        shape1.createChain(groundPointsInPhysics);

        FixtureDef groundFixtureDef = new FixtureDef();
        BodyDef groundBodyDef = new BodyDef();

        groundBodyDef.type = BodyDef.BodyType.StaticBody;
        Body groundBody = mPhysicsWorld.createBody(groundBodyDef);
        // Tags the ground body with the string "g" as its user data.
        groundBody.setUserData("g");

        // High friction gives the wheels grip on the ground.
        groundFixtureDef.friction = 3.0f;
        groundFixtureDef.shape = shape1;
        groundBody.createFixture(groundFixtureDef);
        shape1.dispose();

        float[] newPoints = new float[groundPointsInPhysics.length];
        float[] newPoints1 = new float[groundPointsInPhysics.length];
        for (int i = 0; i < groundPointsInPhysics.length; i++) {
            newPoints[i] = groundPointsInPhysics[i].x * 32;
            newPoints1[i] = groundPointsInPhysics[i].y * 32;
        }

        TexturedPolygon groundGrassPolygon = new TexturedPolygon(0, 0, newPoints, newPoints1, resourcesManager.getProperGrassRegion(), vbom);
        saveEntity(groundGrassPolygon);

        groundGrassPolygon.setCullingEnabled(true);
        attachChild(groundGrassPolygon);

        newPoints = new float[groundPointsInPhysics.length];
        newPoints1 = new float[groundPointsInPhysics.length];
        for (int i = 0; i < groundPointsInPhysics.length; i++) {
            newPoints[i] = groundPointsInPhysics[i].x * 32;
            // The soil polygon repeats the grass outline shifted 11 px down.
            newPoints1[i] = groundPointsInPhysics[i].y * 32 + 11;
        }

        TexturedPolygon groundSoilPolygon = new TexturedPolygon(0, 0, newPoints, newPoints1, resourcesManager.getProperGroundRegion(), vbom);
        saveEntity(groundSoilPolygon);

        groundSoilPolygon.setCullingEnabled(true);
        attachChild(groundSoilPolygon);
    }

    /**
     * The badge drops in from above the HUD over 0.3 s, beeps if a sound is loaded, holds for 2 s,
     * then slides back up.
     */
    public void displayCarUnlockedAnim() {
        final float startY = -resourcesManager.car_unlocked_region.getHeight();
        final Sprite car_unlocked_sprite = new Sprite(calculateCenteredPositionX(resourcesManager.car_unlocked_region), startY, resourcesManager.car_unlocked_region, vbom);
        gameHUD.attachChild(car_unlocked_sprite);
        car_unlocked_sprite.registerEntityModifier(new MoveYModifier(0.3f, startY, 0, EaseBackIn.getInstance()) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                if (ResourcesManager.getInstance().beep_sound != null)
                    ResourcesManager.getInstance().beep_sound.play();
                registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        unregisterUpdateHandler(pTimerHandler);
                        car_unlocked_sprite.registerEntityModifier(new MoveYModifier(0.3f, 0, startY, EaseBackOut.getInstance()));
                    }
                }));
            }
        });
    }

    /**
     * The tilt hint drops to y 80 and rocks to -30°, across to 30° and back to 0 over 2 s. It then
     * waits 0.65 s and rises out. Each step starts from the previous step's finish callback.
     */
    public void displayTutorialAnim() {
        final float startY = -resourcesManager.tiltRegion.getHeight();
        final Sprite tilt_sprite = new Sprite(calculateCenteredPositionX(resourcesManager.tiltRegion), startY, resourcesManager.tiltRegion, vbom);
        gameHUD.attachChild(tilt_sprite);
        tilt_sprite.registerEntityModifier(new MoveYModifier(0.3f, startY, 80, EaseBackIn.getInstance()) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);

                tilt_sprite.registerEntityModifier(new RotationModifier(0.5f,0, -30){
                    @Override
                    protected void onModifierFinished(IEntity pItem) {
                        super.onModifierFinished(pItem);
                        tilt_sprite.registerEntityModifier(new RotationModifier(1f,-30, 30){
                            @Override
                            protected void onModifierFinished(IEntity pItem) {
                                super.onModifierFinished(pItem);
                                tilt_sprite.registerEntityModifier(new RotationModifier(0.5f,30, 0){
                                    @Override
                                    protected void onModifierFinished(IEntity pItem) {
                                        super.onModifierFinished(pItem);

                                        registerUpdateHandler(new TimerHandler(0.65f, new ITimerCallback() {
                                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                                unregisterUpdateHandler(pTimerHandler);
                                                tilt_sprite.registerEntityModifier(new MoveYModifier(0.3f, 80, startY, EaseBackOut.getInstance()));
                                            }
                                        }));
                                        }
                                });
                                }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void disposeScene() {

        // Teardown order: release the native network, reset the window flags, queue physics
        // cleanup, reset the camera and remove the HUD, unload textures, stop sound and close the
        // writer.
        if (!sceneDisposed) {
            disposeNetwork();

            GameOverWindow.resetShowFlag();
            LevelCompleteWindow.resetShowFlag();
            // clearObjects also runs clearEntities, so entities are cleared only while the physics
            // world still exists.
            if (mPhysicsWorld != null) {
                clearObjects();
            }
            camera.setCenterDirect(640, 360);
            camera.setZoomFactorDirect(1.25f);
            camera.setCenterDirect(640, 360);
            camera.setHUD(null);
            resourcesManager.unloadGameTextures();
            pauseMusicAndSounds();
            if (writer != null)
                writer.close();

            sceneDisposed = true;
        }

    }

    /**
     * Runs on the update thread so the world is never stepped while bodies are destroyed. Joints
     * and bodies are copied into lists first, so destroying them does not disturb the iterators.
     */
    private void clearObjects() {
        engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                clearUpdateHandlers();
                ArrayList<Joint> tempJointList = new ArrayList<Joint>();
                Iterator<Joint> iterJoint = mPhysicsWorld.getJoints();
                while (iterJoint.hasNext()) {
                    tempJointList.add(iterJoint.next());
                }
                for (Joint curJoint : tempJointList) {
                    if (curJoint != null) {
                        try {
                            mPhysicsWorld.destroyJoint(curJoint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Connectors go before the bodies so no connector reads a destroyed body on a
                // later frame.
                mPhysicsWorld.clearPhysicsConnectors();

                ArrayList<Body> tempBodyList = new ArrayList<>();
                Iterator<Body> iterBody = mPhysicsWorld.getBodies();
                while (iterBody.hasNext()) {
                    tempBodyList.add(iterBody.next());
                }
                for (Body curBody : tempBodyList) {
                    if (curBody != null) {
                        try {
                            mPhysicsWorld.destroyBody(curBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mPhysicsWorld.clearForces();
                mPhysicsWorld.reset();
                mPhysicsWorld.dispose();
                // From here on getPhysicsWorld returns null and deactivateBodies can no longer
                // run.
                mPhysicsWorld = null;
                clearEntities();
            }
        });
    }

    /**
     * Must run only once: it sets both entity lists to null, so a second call would fail on them.
     */
    public void clearEntities() {
        carUser.setIgnoreUpdate(true);
        for (ParallaxBackground.ParallaxEntity pEntity: parallaxEntities) {
            background.detachParallaxEntity(pEntity);
        }

        for (Entity e : allEntitiesArray) {
            if (e != null) {
                e.clearEntityModifiers();
                e.clearUpdateHandlers();
                e.detachSelf();
                // Dispose is skipped for an entity already disposed, since the list may hold one
                // that was disposed elsewhere.
                if (!e.isDisposed())
                    e.dispose();
            }
        }
        allEntitiesArray.clear();
        allEntitiesArray = null;
        parallaxEntities.clear();
        parallaxEntities =null;
    }

    /**
     * Freezes the race by making every body inactive; needs the physics world, so it must run
     * before clearObjects.
     */
    public void deactivateBodies() {
        Iterator<Body> iterBody = mPhysicsWorld.getBodies();
        while (iterBody.hasNext()) {
            Body curBody = iterBody.next();
            curBody.setActive(false);
        }
    }

    /**
     * Registers an entity for disposal in clearEntities.
     */
    public void saveEntity(Entity entity) {
        allEntitiesArray.add(entity);
    }

    /**
     * Does nothing while the track is already playing. With true it seeks to the start first; with
     * false it continues from where it paused.
     */
    private void playBackgroundMusic(boolean resume) {
        if (resourcesManager.current_music_gameplay != null && !resourcesManager.current_music_gameplay.isPlaying()) {
            if (resume)
                resourcesManager.current_music_gameplay.seekTo(0);
            resourcesManager.current_music_gameplay.play();
        }
    }

    /**
     * Resumes the music and the user car's sound only when music is enabled.
     */
    @Override
    public void resumeMusicAndSounds() {
        if (SceneManager.getInstance().canMusic) {
            playBackgroundMusic(false);
            carUser.resumeSound();
        }
    }

    @Override
    public void pauseMusicAndSounds() {
        carUser.pauseSound();
        carAI.pauseSound();
        if (SceneManager.getInstance().canMusic && resourcesManager.current_music_gameplay != null && resourcesManager.current_music_gameplay.isPlaying()) {
            resourcesManager.current_music_gameplay.pause();
        }
    }

    /**
     * Native calls; getIntelligentInput reads the result at indices 0 to 2, so the array must hold
     * at least 3 values.
     */
    public native float[] getInstructions(String src_path, float[] t, int inputs, int outputs);
    public native void disposeNetwork();

    public void initWriter() {

        try {

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "wektoryAIRacing.txt");
            // Opened in append mode so runs from several sessions collect in one file in the
            // external storage root.
            writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    // Binary search for the ground segment under x, then linear interpolation of its height.
    public float calculateGroundY(float x) {
        // Input and output are in metres. Points must have strictly increasing x; the search keeps
        // points[low].x <= x < points[high].x. For x 0,1,2,3 and x = 1.5: mid 2 sets high 2, mid
        // (0+2+1)/2 = 1 sets low 1, and the result interpolates between points 1 and 2.
        if (x > constantGroundX / 32) return constantGroundY / 32;
        if (x < CAR_START_POINT_X / 32) return GROUND_START_Y / 32;

        highIndex = (lowIndex = 0) + groundPointsInPhysics.length - 1;

        midIndex = groundPointsInPhysics.length / 2;

        while (highIndex - lowIndex > 1 ) {
            searchX = groundPointsInPhysics[midIndex].x;
            if (x < searchX ) highIndex = midIndex;
            else lowIndex = midIndex;
            midIndex = (lowIndex + highIndex + 1) / 2;
        }
        closestLeft = groundPointsInPhysics[lowIndex];
        closestRight = groundPointsInPhysics[highIndex];

        return (closestRight.y - closestLeft.y) / (closestRight.x - closestLeft.x) * (x - closestLeft.x) + closestLeft.y;
    }



    public void aiToBuffer(CarUser car) {

        carX = car.getBody().getWorldCenter().x;
        carY = car.getBody().getWorldCenter().y;
        carSpeedX = car.getBody().getLinearVelocity().x;
        carSpeedY = car.getBody().getLinearVelocity().y;


        // With y growing downward, this is positive while the car is above the ground.
        carHeight = calculateGroundY(carX) - carY;

        // normalize the angle to (-PI, PI]
        rotation = car.getBody().getAngle() % twoPI;
        // For an angle of -7: -7 % 2π is -0.717; adding 2π and taking % 2π gives 5.566; that is
        // above π, so the result is -0.717.
        rotation = (float)((rotation + 2 * Math.PI) % twoPI);
        if (rotation > Math.PI) rotation -= twoPI;

        // This shift runs after rotation is computed, so old_rotation is written with the current
        // rotation.
        old_old_rotation = old_rotation;
        old_rotation = rotation;
        angularSpeed = car.getBody().getAngularVelocity();



        // Each sample is two lines: 7 state values plus 20 ground differences, 27 in all to match
        // inputs, then gas, brake and rotate force, 3 to match outputs. The leading newline leaves
        // the buffer starting with an empty line.
        sb.append("\n");
        sb.append(carSpeedX + " " +
                carSpeedY + " " +
                carHeight + " " +
                rotation + " " +
                old_rotation + " " +
                old_old_rotation + " " +
                angularSpeed);

        // Same probe positions as getIntelligentInput, so recorded and live inputs line up value
        // for value.
        delta_h = forwardStep;
        for (int i = 0; i < 20; i++) {

            float groundDiff = calculateGroundY(carX + calcXOffset + delta_h / 32) - carY;

            delta_h += forwardStep;


            sb.append(" ");
            sb.append(groundDiff);
        }

        sb.append("\n");
        sb.append((gas_pressed) ? 1 : 0);
        sb.append(" ");
        sb.append((brake_pressed) ? 1 : 0);
        sb.append(" ");
        sb.append(car.getRotateForce());

        ++dataCounter;
    }

    /**
     * The parameters shadow the fields of the same names, so the state fields aiToBuffer fills are
     * neither read nor changed here. delta_h and the ground-search fields are still overwritten.
     */
    public int getIntelligentInput(float carX,
                                          float carY,
                                          float carSpeedX,
                                          float carSpeedY,
                                          float rotation,
                                          float old_rotation,
                                          float old_old_rotation,
                                          float angularSpeed) {

        inputTable[0] = carSpeedX;
        inputTable[1] = carSpeedY;
        inputTable[2] = calculateGroundY(carX) - carY;
        inputTable[3] = rotation;
        inputTable[4] = old_rotation;
        inputTable[5] = old_old_rotation;
        inputTable[6] = angularSpeed;

        delta_h = forwardStep;
        for (int i = 7; i < inputs; i++) {

            inputTable[i] = calculateGroundY(carX + calcXOffset + delta_h / 32) - carY;
            delta_h += forwardStep;
        }
        // Output 2 becomes the AI's rotate force. Outputs 0 and 1 line up with the gas and brake
        // columns aiToBuffer records. For {0.7, 0.2, -0.1} the rotate force is -0.1 and the result
        // is 1.
        result = getInstructions(networkPath, inputTable, inputs, outputs);

        ((CarAI)getCarAI()).setRotateForce(result[2]);

        // Codes: 0 neither above 0.5, 1 only output 0, 2 only output 1, 3 both.
        if (result[0] > 0.5 && result[1] > 0.5) {
            return 3;
        } else if (result[0] > 0.5) {
            return 1;
        } else if (result[1] > 0.5) {
            return 2;
        } else {
            return 0;
        }

    }

    /**
     * Android dialogs must be built on the UI thread. The positive button calls aiToFile; the
     * negative button only dismisses.
     */
    public void showSaveToFileDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("Info")
                        .setMessage("Zapisać przejazd?")
                        .setPositiveButton("TAK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                aiToFile();
                            }
                        })
                        .setNegativeButton("NIE", null)
                        .show();
            }
        });
    }

    /**
     * Writes every buffered sample and closes the file. Only valid in learning mode, with
     * initWriter already called; nothing is written when the file could not be opened.
     */
    public void aiToFile() {

            if (writer != null) {
                writer.print(sb.toString());

                // sb is not cleared, and the writer is left closed. A later call prints to a
                // closed PrintWriter, which only sets its error flag; closing again in
                // disposeScene has no effect.
                writer.close();
            }

    }

    public LevelProgress getLevelProgressBar() {
        return levelProgressBar;
    }

    public Car getCarUser() {
        return carUser;
    }

    public Car getCarAI() {
        return carAI;
    }

    public PhysicsWorld getPhysicsWorld() {
        return mPhysicsWorld;
    }

    public boolean isRaceStarted() {
        return raceStarted;
    }

    /**
     * Returns the flag x of the most recently built scene.
     */
    public static float getFlagPositionX() {
        return flagPositionX;
    }

    /**
     * One-way: nothing shown here sets raceStarted back to false.
     */
    public void setRaceStarted() {
        raceStarted = true;
    }

}
