/*
 * Builds the level-selection screen: three pages of numbered level boxes laid side by side in
 * world space, one camera width apart, with a HUD holding a banner, a back button and two page
 * arrows. Paging works by sliding an invisible entity that the camera chases, so the boxes never
 * move, only the view does. Boxes up to the highest reached level are touchable and, after a short
 * scale pulse, hand the chosen level to the scene manager. The constructor must create the boxes
 * and HUD before setProperPage, which jumps the view to the page of the furthest unlocked level.
 */
package com.talsarex.monsterracing.scene;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.LevelSaver;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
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

public class LevelSelector extends BaseScene {

	private HUD hud;

	/**
	 * Index of the page in view, kept between 0 and 2 by the arrow handlers and derived at startup
	 * by setProperPage.
	 */
	private int currentPage = 0;
	private LevelSaver levelSaver = LevelSaver.getInstance();
	/**
	 * Read once at construction, so locks and stars reflect the progress saved at that moment.
	 */
	private int maxLevelReached = LevelSaver.getInstance().getlevelReached();
	/**
	 * True while a page slide is running; the arrows ignore new page changes until the slide's
	 * modifier finishes.
	 */
	private boolean is_moved;
	/**
	 * Zero-based index of the last touched level, or -1 before any touch.
	 */
	private int levelClicked = -1;
	private Font font = resourcesManager.font_menu;

	private static final int LEVELS = 44;
	private static final int CAMERA_WIDTH = 1280;
	private static final int CAMERA_HEIGHT = 720;
	private static final int LEVEL_PAGES = 3;
	private static final int ROWS_PER_SCREEN = 3;
	private static final int COLUMNS_PER_SCREEN = 5;
	private static final int BOX_WIDTH = 136;
	private static final int BOX_HEIGHT = 136;
	private static final int PADDING_X = 15;
	private static final int START_Y = 15;
	private static final int PADDING_Y = 10;
	private static final float ARROWS_POSITION_Y = 300f;

	/**
	 * Invisible anchor the camera chases; moving it by CAMERA_WIDTH scrolls exactly one page.
	 */
	private Entity entitySwipe;

	public LevelSelector() {
		ITextureRegion backTex = resourcesManager.leveltlo_region;
		final Sprite background = new Sprite(
				calculateCenteredPositionX(backTex),
				calculateCenteredPositionY(backTex), backTex, vbom);
		background.setScale(1.25f);

		setBackground(new SpriteBackground(background));

		entitySwipe = new Entity();
		attachChild(entitySwipe);
		// Centre of the first page, 1280/2 by 720/2.
		entitySwipe.setPosition(640, 360);
		camera.setChaseEntity(entitySwipe);
		createLevelBoxes();
		createHud();
		// Runs last because it moves entitySwipe and the camera, both set up above.
		setProperPage();
	}

	/**
	 * Creating gradually level boxes which will take us to our levels
	 * (including other pages). maxLevelReached keeps track on levels we
	 * accomplished and prevents from jumping unsolved levels
	 */
	private void createLevelBoxes() {
		// Running one-based level count shared across all pages, incremented before each box is
		// made.
		int level = 0;
		for (int page = 0; page < LEVEL_PAGES; page++) {
			// Each page's boxes are offset a full camera width, so page 2 starts at x 2560.
			int cameraPosition = CAMERA_WIDTH * page;
			// Row y starts at 161 and grows by PADDING_Y + BOX_HEIGHT = 146 per row.
			int i = 161;
			for (int y = 0; y < ROWS_PER_SCREEN; y++) {
				// Column x starts at 270 and grows by 151 per box, giving 270, 421, 572, 723, 874
				// on each page.
				int j = 270;
				for (int x = 0; x < COLUMNS_PER_SCREEN; x++) {
					// Tested before the increment, so displayed numbers 1 to 10 use x 28 and 11
					// onward use 35.
					int LEVEL_NUMBER_POS_X = level < 10 ? 28 : 35;
					level++;
					// Levels past the furthest reached get tile 1 and no touch handler, so they
					// cannot be opened.
					if (level > maxLevelReached) {
						final AnimatedSprite sprite = new AnimatedSprite(
								j + cameraPosition, i,
								resourcesManager.levelBoxesRegion, vbom);
						attachChild(sprite);
						sprite.setCurrentTileIndex(1);
						sprite.attachChild(new Text(LEVEL_NUMBER_POS_X, 20,
								font, String.valueOf(level), vbom));
					} else {
						final int levelToLoad = level - 1;
						final AnimatedSprite sprite = new AnimatedSprite(
								j + cameraPosition, i,
								resourcesManager.levelBoxesRegion, vbom) {
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
									float pTouchAreaLocalY) {

								if (pSceneTouchEvent.isActionDown()) {
									levelClicked = levelToLoad;
									// Scales this box from 1 to 1.5 over 0.08 s, matching the
									// delay loadLevel waits before switching scenes.
									registerEntityModifier(new ScaleModifier(0.08f, 1, 1.5f));
									loadLevel(levelClicked);
								}

								return true;
							}
						};
						attachChild(sprite);

						sprite.attachChild(new Text(LEVEL_NUMBER_POS_X, 20,
								font, String.valueOf(level), vbom));
						sprite.setCurrentTileIndex(0);
						registerTouchArea(sprite);
						// Equivalent to level < maxLevelReached, so only levels already passed
						// show stars; the furthest reached level has none.
						if (level - 1 < maxLevelReached - 1) {
							int starCount = levelSaver.getStars(level);
							float paddingX = resourcesManager.star_anim_region
									.getWidth(0) + 5;

							// Always three stars; with starCount 2, stars 0 and 1 keep tile 0 and
							// star 2 gets tile 1.
							for (int k = 0; k < 3; k++) {
								AnimatedSprite starSprite = new AnimatedSprite(
										14 + paddingX * (k), 65,
										resourcesManager.star_anim_region, vbom);
								sprite.attachChild(starSprite);
								if (k > starCount - 1)
									starSprite.setCurrentTileIndex(1);
							}
						}
					}
					j += PADDING_X + BOX_WIDTH;
					if (level > LEVELS)
						break;
				}
				if (level > LEVELS)
					break;
				i += PADDING_Y + BOX_HEIGHT;
			}
		}
	}

	/**
	 * Sets information about level and loads a level after click.
	 */
	private void loadLevel(final int level) {
		// Repeats the lock check on the zero-based index, so -1 or a level beyond progress does
		// nothing.
		if (level != -1 && level + 1 <= maxLevelReached) {
			registerUpdateHandler(new TimerHandler(0.08f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// Clearing the chase and HUD here keeps this screen's camera setup from
					// carrying into the game scene.
					camera.setChaseEntity(null);
					camera.setHUD(null);
					// Converts the zero-based index back to the one-based id the scene manager
					// receives.
					SceneManager.getInstance().setLevelId(level + 1);
					SceneManager.getInstance().loadGameScene(true);

					// Unregistering makes the timer fire once instead of repeating every 0.08 s.
					unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}

	/**
	 * Calculates how many pages we have unlocked to jump into the right page
	 * (intuitive).
	 */
	private void setProperPage() {
		// Pages hold a world of 15 levels, so this picks the page of the highest
		// unlocked level: 15 gives page 0, 16 gives page 1. Java truncates toward zero, so 0 also
		// gives page 0.
		currentPage = (maxLevelReached - 1) / SceneManager.LEVELS_PER_WORLD;
		// When progress is past the last level, the view steps back one page.
		if (maxLevelReached > SceneManager.LEVELS)
			currentPage--;

		// The chase is dropped while repositioning so setCenterDirect snaps instantly; for page 1
		// both go to x 1920, then chasing resumes.
		camera.setChaseEntity(null);
		entitySwipe.setPosition(currentPage * CAMERA_WIDTH + CAMERA_WIDTH / 2,
				CAMERA_HEIGHT / 2);
		camera.setCenterDirect(currentPage * CAMERA_WIDTH + CAMERA_WIDTH / 2,
				CAMERA_HEIGHT / 2);
		camera.setChaseEntity(entitySwipe);
	}

	/**
	 * Creates HUD with the level banner, the back button and the arrows
	 * for moving between pages.
	 */
	private void createHud() {
		hud = new HUD();
		// Loading all sprites
		Sprite levelbanner = new Sprite(CAMERA_WIDTH / 2f - resourcesManager.levelnapis_region.getWidth() / 2, 0,
				resourcesManager.levelnapis_region, vbom);
		hud.attachChild(levelbanner);
		// Drops the banner in from 1.5 heights above to y 0 over 0.9 s, easing with a slight
		// overshoot.
		levelbanner.registerEntityModifier(new MoveYModifier(0.9f, -levelbanner.getHeight() * 1.5f, 0, EaseBackOut.getInstance()));
		Sprite back_button = new Sprite(15, 15,
				resourcesManager.back_btn_region, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// Reacts to a move as well as a down, so sliding a finger onto the button also
				// leaves the screen.
				if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
					disposeScene();
					SceneManager.getInstance().loadCarSelectionScene();
				}
				return false;
			}
		};
		hud.attachChild(back_button);
		hud.registerTouchArea(back_button);
		{
			final Sprite sprite_leftarrow = new Sprite(40, ARROWS_POSITION_Y, resourcesManager.levelbuttonarrow_region, vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// A move needs a page to the left and no slide in progress; otherwise the
					// touch only plays the arrow's nudge.
					if (pSceneTouchEvent.isActionDown() && currentPage > 0 && !is_moved) {
						is_moved = true;
						// Slides the anchor one camera width left in 0.2 s; the chasing camera
						// follows, and is_moved clears when the slide ends.
						MoveXModifier move = new MoveXModifier(0.2f, entitySwipe.getX(), entitySwipe.getX() - CAMERA_WIDTH) {
							@Override
							protected void onModifierFinished(IEntity pItem) {
								super.onModifierFinished(pItem);
								is_moved = false;
							}
						};
						entitySwipe.registerEntityModifier(move);
						// Moves the arrow from x 25 back to 40 in 0.5 s as touch feedback.
						registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[]{25, 40}, new float[]{ARROWS_POSITION_Y, ARROWS_POSITION_Y})));
						currentPage--;
					} else if (pSceneTouchEvent.isActionDown()) {
						registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(new float[]{25, 40}, new float[]{ARROWS_POSITION_Y, ARROWS_POSITION_Y})));
					}

					return false;
				}
			};
			// Mirrors the left arrow's 40 px inset from the opposite edge.
			final float SPRITE_RIGHTARROW_POSITION_X = CAMERA_WIDTH - resourcesManager.levelbuttonarrow_region.getWidth() - 40;
			final Sprite sprite_rightarrow = new Sprite(SPRITE_RIGHTARROW_POSITION_X, ARROWS_POSITION_Y, resourcesManager.levelbuttonarrow_region, vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Upper bound 2 is the last of the three pages.
					if (pSceneTouchEvent.isActionDown() && !is_moved && currentPage < 2) {
						is_moved = true;
						MoveXModifier move = new MoveXModifier(0.2f, entitySwipe.getX(), entitySwipe.getX() + CAMERA_WIDTH) {
							@Override
							protected void onModifierFinished(IEntity pItem) {
								super.onModifierFinished(pItem);
								is_moved = false;
							}
						};
						entitySwipe.registerEntityModifier(move);
						// Nudges the arrow PADDING_X right of its resting x and back, mirroring
						// the left arrow.
						registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(
								new float[]{SPRITE_RIGHTARROW_POSITION_X
										+ PADDING_X, SPRITE_RIGHTARROW_POSITION_X},
								new float[]{ARROWS_POSITION_Y, ARROWS_POSITION_Y})));
						currentPage++;
					} else if(pSceneTouchEvent.isActionDown()) {
						registerEntityModifier(new PathModifier(0.5f, new PathModifier.Path(
								new float[]{SPRITE_RIGHTARROW_POSITION_X
										+ PADDING_X, SPRITE_RIGHTARROW_POSITION_X},
								new float[]{ARROWS_POSITION_Y, ARROWS_POSITION_Y})));
					}
					return false;
				}
			};
			// The same arrow texture is turned half a circle to point right.
			sprite_rightarrow.setRotation(180);
			hud.attachChild(sprite_leftarrow);
			hud.attachChild(sprite_rightarrow);
			hud.registerTouchArea(sprite_leftarrow);
			hud.registerTouchArea(sprite_rightarrow);
		}
		camera.setHUD(hud);
	}

	 
		@Override
		public void onBackKeyPressed() {
			disposeScene();
			SceneManager.getInstance().loadCarSelectionScene();

		}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LEVELS;
	}

	@Override
	public void disposeScene() {
		//removing hud and chasing from camera
		camera.setHUD(null);
		camera.setChaseEntity(null);
		// Restores the camera zoom to 1.25 on leaving.
		camera.setZoomFactorDirect(1.25f);
	}
	@Override
	public void resumeMusicAndSounds() {
		// Resumes menu music only when music is enabled and not already playing.
		if (SceneManager.getInstance().canMusic) {
			if (resourcesManager.music_menu != null && !resourcesManager.music_menu.isPlaying())
				resourcesManager.music_menu.play();
		}
	}
	@Override
	public void pauseMusicAndSounds() {
		if (SceneManager.getInstance().canMusic) {
			if (resourcesManager.music_menu != null && resourcesManager.music_menu.isPlaying()) {
				resourcesManager.music_menu.pause();
				// Rewinding after the pause makes the next resume start the track from the
				// beginning.
				resourcesManager.music_menu.seekTo(0);
			}
		}
	}
}
