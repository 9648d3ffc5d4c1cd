/*
 * Shows four car previews placed side by side, one camera width apart, and lets the player page
 * between them with HUD arrows while the camera chases an invisible entity that slides one page
 * per press. Cars past the count reached in LevelSaver get a padlock showing the stars needed and
 * are not registered as touch areas, so only unlocked cars react; touching one stores its number
 * in SceneManager and loads the level selector. The constructor builds the background, HUD and
 * cars, then jumps straight to the page of the highest reached car. currentPage and is_moved are
 * shared by both arrow handlers to bound paging and block overlapping slides, and disposeScene
 * detaches the HUD and chase target from the shared camera.
 */
package com.talsarex.monsterracing.scene;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.ease.EaseBackOut;

public class CarSelectionScene extends BaseScene {

    /**
     * One page is exactly one camera width, so the car on page n is shifted n * 1280 pixels to the
     * right.
     */
    private static final int CAMERA_WIDTH = 1280;
    private static final int CAMERA_HEIGHT = 720;

    private Font font;
    /**
     * Matches the four car sprites; the right arrow stops at index PAGES - 1.
     */
    private static final int PAGES = 4;

    /**
     * currentPage is a 0-based page index, while maxCarReached is the 1-based number of the
     * highest unlocked car.
     */
    private int currentPage = 0, maxCarReached;
    /**
     * Set while a slide animation runs; both arrows refuse to change page until the slide's
     * finished callback clears it.
     */
    private boolean is_moved;

    private HUD hud;

    /**
     * Invisible anchor that the camera follows; moving it horizontally is what scrolls the pages.
     */
    private Entity entitySwipe;

    private static final float ARROWS_POSITION_Y = 300;

    public CarSelectionScene() {

        entitySwipe = new Entity();
        attachChild(entitySwipe);

        camera.setChaseEntity(entitySwipe);

        maxCarReached = LevelSaver.getInstance().getCarReached();

        font = resourcesManager.font_menu;

        ITextureRegion leveltlo_region = resourcesManager.leveltlo_region;
        Sprite background = new Sprite(calculateCenteredPositionX(leveltlo_region), calculateCenteredPositionY(leveltlo_region), leveltlo_region, vbom);
        background.setScale(1.25f);

        // Centre of page 0, (640, 360); setProperPage later moves it to the unlocked page.
        entitySwipe.setPosition(CarSelectionScene.CAMERA_WIDTH / 2, CarSelectionScene.CAMERA_HEIGHT / 2);

        setBackground(new SpriteBackground(background));

        createHud();

        createSelectableBoxes();

        // Moves the camera to the page of the last unlocked car instead of always opening on the
        // first one.
        setProperPage();
    }

    /**
     * Builds the four car sprites at x offsets of 0, 1, 2 and 3 camera widths; each one records
     * its own car number and opens the level selector on touch-down.
     */
    private void createSelectableBoxes() {
        ITextureRegion car1_preview_region = resourcesManager.car1_preview_region;
        ITextureRegion car2_preview_region = resourcesManager.car2_preview_region;
        ITextureRegion car3_preview_region = resourcesManager.car3_preview_region;
        ITextureRegion car4_preview_region = resourcesManager.car4_preview_region;

        // Car 1 is never locked, so its touch area is registered unconditionally.
        Sprite car1 = new Sprite(calculateCenteredPositionX(car1_preview_region), calculateCenteredPositionY(car1_preview_region), car1_preview_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    // Grows the preview from 1 to 1.5 over 0.08 s as feedback while the scene
                    // switch is requested; nothing shrinks it back.
                    ScaleModifier scaleModifier = new ScaleModifier(0.08f, 1, 1.5f);
                    registerEntityModifier(scaleModifier);
                    SceneManager.getInstance().setCurrentCar(1);
                    SceneManager.getInstance().loadLevelSelectorScene();
                }

                // Returns true for every action, so any touch on the car is consumed, not only
                // touch-down.
                return true;
            }
        };

        registerTouchArea(car1);
        attachChild(car1);

        Sprite car2 = new Sprite(calculateCenteredPositionX(car2_preview_region) + CAMERA_WIDTH, calculateCenteredPositionY(car2_preview_region), car2_preview_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    ScaleModifier scaleModifier = new ScaleModifier(0.08f, 1, 1.5f);
                    registerEntityModifier(scaleModifier);
                    SceneManager.getInstance().setCurrentCar(2);
                    SceneManager.getInstance().loadLevelSelectorScene();
                }

                return true;
            }
        };

        // For example, with maxCarReached 2, car 2 is touchable while cars 3 and 4 get padlocks.
        if (maxCarReached >= 2) {
            registerTouchArea(car2);
        } else {
            // The padlock is a child, so it moves with the car; because no touch area is
            // registered, taps on a locked car do nothing.
            car2.attachChild(createLockSprite(2));
        }

        attachChild(car2);

        Sprite car3 = new Sprite(calculateCenteredPositionX(car3_preview_region) + 2 * CAMERA_WIDTH, calculateCenteredPositionY(car3_preview_region), car3_preview_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    ScaleModifier scaleModifier = new ScaleModifier(0.08f, 1, 1.5f);
                    registerEntityModifier(scaleModifier);
                    SceneManager.getInstance().setCurrentCar(3);
                    SceneManager.getInstance().loadLevelSelectorScene();
                }

                return true;
            }
        };

        if (maxCarReached >= 3) {
            registerTouchArea(car3);
        } else {
            car3.attachChild(createLockSprite(3));
        }

        attachChild(car3);

        Sprite car4 = new Sprite(calculateCenteredPositionX(car4_preview_region) + 3 * CAMERA_WIDTH, calculateCenteredPositionY(car4_preview_region), car4_preview_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {
                    ScaleModifier scaleModifier = new ScaleModifier(0.08f, 1, 1.5f);
                    registerEntityModifier(scaleModifier);
                    SceneManager.getInstance().setCurrentCar(4);
                    SceneManager.getInstance().loadLevelSelectorScene();
                }

                return true;
            }
        };

        if (maxCarReached >= 4) {
            registerTouchArea(car4);
        } else {
            car4.attachChild(createLockSprite(4));
        }

        attachChild(car4);
    }

    /**
     * Builds a padlock overlay with the star requirement for the given car from SceneManager; its
     * coordinates are relative to the car sprite it gets attached to.
     */
    private Sprite createLockSprite(int _car) {
        Sprite spriteLock = new Sprite(230, 65, resourcesManager.klodka_region, resourcesManager.vbom);

        int stars = SceneManager.getInstance().getStarsNeeded(_car);

        // Positioned relative to the padlock, so the number sits on top of it.
        Text starsInLock = new Text(50, 83, resourcesManager.font_menu, String.valueOf(stars), vbom);

        spriteLock.attachChild(starsInLock);

        return spriteLock;
    }

    /**
     * For example, maxCarReached 3 gives currentPage 2, so the anchor and the camera centre both
     * land at x = 640 + 2 * 1280 = 3200.
     */
    private void setProperPage() {
        currentPage = maxCarReached - 1;

        // The chase is removed while the anchor and the camera are placed, then restored so later
        // slides of entitySwipe scroll the camera again.
        camera.setChaseEntity(null);

        entitySwipe.setPosition((CAMERA_WIDTH / 2) + (currentPage * CAMERA_WIDTH), CarSelectionScene.CAMERA_HEIGHT / 2);

        camera.setCenterDirect((CAMERA_WIDTH / 2) + (currentPage * CAMERA_WIDTH), CarSelectionScene.CAMERA_HEIGHT / 2);

        camera.setChaseEntity(entitySwipe);
    }

    /**
     * Builds the fixed overlay: title, back button, both paging arrows and the star total.
     * Everything is attached to a HUD, so none of it scrolls with the pages.
     */
    private void createHud() {
        hud = new HUD();

    /*
     * Upper title
     */
        Sprite platformTitle = new Sprite(CAMERA_WIDTH / 2 - resourcesManager.selectcarnapis_region.getWidth() / 2, 0, resourcesManager.selectcarnapis_region, vbom);
        hud.attachChild(platformTitle);
        // The title drops from 1.5 of its height above the top edge to y = 0 over 0.9 s;
        // EaseBackOut makes it overshoot slightly before settling.
        platformTitle.registerEntityModifier(new MoveYModifier(0.90f, -platformTitle.getHeight() * 1.5f, 0, EaseBackOut.getInstance()));

        Sprite backBtn = new Sprite(15, 15, resourcesManager.back_btn_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // Move also triggers it, so dragging a finger onto the button leaves the scene
                // too; the HUD and chase are cleared before the menu loads.
                if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
                    disposeScene();
                    SceneManager.getInstance().loadMenuScene(resourcesManager.engine, false);
                }

                return false;
            }
        };

        hud.attachChild(backBtn);
        hud.registerTouchArea(backBtn);

      /* Left arrow */
        Sprite leftArrow = new Sprite(40, ARROWS_POSITION_Y, resourcesManager.levelbuttonarrow_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // A page change needs a touch-down, a page to the left and no slide already
                // running; any other touch-down only plays the nudge animation below.
                if (pSceneTouchEvent.isActionDown() && currentPage > 0 && !is_moved) {
                    is_moved = true;
                    // Slides the anchor one page width left over 0.2 s, and the camera follows it.
                    MoveXModifier slideModifier = new MoveXModifier(0.2f, entitySwipe.getX(), entitySwipe.getX() - CAMERA_WIDTH) {
                        @Override
                        protected void onModifierFinished(IEntity pItem) {
                            super.onModifierFinished(pItem);
                            // Clearing the flag only when the slide ends keeps rapid taps from
                            // stacking several slides.
                            is_moved = false;
                        }
                    };
                    entitySwipe.registerEntityModifier(slideModifier);

                    // The arrow nudges 15 px outward and back over 0.5 s as press feedback.
                    PathModifier.Path path = new PathModifier.Path(2).to(25, ARROWS_POSITION_Y).to(40, ARROWS_POSITION_Y);
                    registerEntityModifier(new PathModifier(0.5f, path));

                    // The page index changes at once, before the slide finishes, so the bound
                    // checks in both arrows already see the new page.
                    currentPage--;
                } else if (pSceneTouchEvent.isActionDown()) {
                    PathModifier.Path path = new PathModifier.Path(2).to(25, ARROWS_POSITION_Y).to(40, ARROWS_POSITION_Y);
                    registerEntityModifier(new PathModifier(0.5f, path));
                }

                return false;
            }
        };

      /* Right arrow */
        final float ARROW_RIGHT_X = CAMERA_WIDTH - resourcesManager.levelbuttonarrow_region.getWidth() - 40;
        // Uses the same texture as the left arrow; setRotation(180) below turns it to point right,
        // and ARROW_RIGHT_X mirrors the 40 px margin from the right edge.
        Sprite rightArrow = new Sprite(ARROW_RIGHT_X, ARROWS_POSITION_Y, resourcesManager.levelbuttonarrow_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // PAGES - 1 is 3, the index of the last car page.
                if (pSceneTouchEvent.isActionDown() && currentPage < PAGES - 1 && !is_moved) {
                    is_moved = true;
                    MoveXModifier slideModifier = new MoveXModifier(0.2f, entitySwipe.getX(), entitySwipe.getX() + CAMERA_WIDTH) {
                        @Override
                        protected void onModifierFinished(IEntity pItem) {
                            super.onModifierFinished(pItem);
                            is_moved = false;
                        }
                    };
                    entitySwipe.registerEntityModifier(slideModifier);

                    // Outward for this arrow means +15 px, the mirror of the left arrow's nudge.
                    PathModifier.Path path = new PathModifier.Path(2).to(ARROW_RIGHT_X + 15, ARROWS_POSITION_Y).to(ARROW_RIGHT_X, ARROWS_POSITION_Y);
                    registerEntityModifier(new PathModifier(0.5f, path));

                    currentPage++;
                } else if (pSceneTouchEvent.isActionDown()) {
                    PathModifier.Path path = new PathModifier.Path(2).to(ARROW_RIGHT_X + 15, ARROWS_POSITION_Y).to(ARROW_RIGHT_X, ARROWS_POSITION_Y);
                    registerEntityModifier(new PathModifier(0.5f, path));
                }

                return false;
            }
        };

      /* Stars */
        AnimatedSprite star = new AnimatedSprite(CAMERA_WIDTH / 2 - resourcesManager.star_anim_region.getWidth(), CAMERA_HEIGHT - resourcesManager.star_anim_region.getHeight() - 10, resourcesManager.star_anim_region, this.vbom);
        star.setScale(1.5f);
        int starsSum = LevelSaver.getInstance().getStarsSum();
        // The text sits 24 px right of the star's unscaled width and shows the total stars saved
        // in LevelSaver.
        Text starsText = new Text(star.getX() + star.getWidth() + 24, star.getY(), resourcesManager.font_menu, String.valueOf(starsSum), vbom);
        starsText.setScale(1.5f);

        hud.attachChild(star);
        hud.attachChild(starsText);

      /* other static stuff */
        rightArrow.setRotation(180);

        hud.attachChild(leftArrow);
        hud.attachChild(rightArrow);

        hud.registerTouchArea(leftArrow);
        hud.registerTouchArea(rightArrow);

        // Installing the HUD on the shared camera is what shows the overlay; disposeScene removes
        // it again.
        camera.setHUD(hud);
    }


    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_CAR_SELECTION;
    }

    @Override
    public void disposeScene() {
        // The camera outlives this scene, so the HUD and chase target must be detached here or
        // they would remain on the next scene.
        camera.setHUD(null);
        camera.setChaseEntity(null);
    }

    @Override
    public void onBackKeyPressed() {
        // Same path as the on-screen back button.
        disposeScene();
        SceneManager.getInstance().loadMenuScene(resourcesManager.engine, false);
    }

    @Override
    public void pauseMusicAndSounds() {
        // Rewinding to 0 after pausing means a later resume restarts the menu music from the
        // beginning; nothing happens if music is disabled or not loaded.
        if (SceneManager.getInstance().canMusic && resourcesManager.music_menu != null) {
            if (resourcesManager.music_menu.isPlaying()) {
                resourcesManager.music_menu.pause();
                resourcesManager.music_menu.seekTo(0);
            }
        }
    }

    @Override
    public void resumeMusicAndSounds() {
        // Starts the menu music only if it is enabled, loaded and not already playing, so repeated
        // resumes don't restart it.
        if (SceneManager.getInstance().canMusic && resourcesManager.music_menu != null) {
            if (!resourcesManager.music_menu.isPlaying()) {
                resourcesManager.music_menu.play();
            }
        }
    }

}
