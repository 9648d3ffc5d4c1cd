/*
 * Builds the game's main menu: a centred background sprite, a MenuScene child holding five sprite
 * buttons and a sound toggle, a checkbox shown only in test mode, and a DifficultyPanel. Button
 * clicks go through onMenuItemClicked to the scene manager, a store search, the panel, an About
 * dialog or the exit scene. While the panel is shown its listener removes the menu child scene and
 * unregisters the menu's touch areas, and when it hides it restores both. The touchAreasRegistered
 * flag keeps registering and unregistering from repeating. Android UI work is posted to the UI
 * thread, and checkbox label changes run on the engine's update thread.
 */
package com.talsarex.monsterracing.scene;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.talsarex.monsterracing.GameActivity;
import com.talsarex.monsterracing.R;
import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.SceneManager;
import com.talsarex.monsterracing.objects.DifficultyPanel;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

/**
 * Main menu scene class
 * 
 */
public class MainMenuScene extends BaseScene implements
		MenuScene.IOnMenuItemClickListener {

	private MenuScene menuChildScene;
	private ExitScene exitScene;
	/**
	 * Item IDs given to each SpriteMenuItem and matched in onMenuItemClicked. They do not follow
	 * the order in which items are added to the menu.
	 */
	private final int MENU_PLAY = 0;
	private final int MENU_MORE = 1;
	private final int MENU_ABOUT = 2;
	private final int MENU_EXIT = 3;
	private final int MENU_DIFFICULTY = 4;

	private Rectangle checkbox;

	/**
	 * True while every entry of touchAreas is registered on menuChildScene. Register and
	 * unregister check it so they never act twice in a row.
	 */
	private boolean touchAreasRegistered;

	/**
	 * Holds the five menu items plus the sound button, six entries in all, so the panel can block
	 * or restore every menu touch at once.
	 */
	private ArrayList<ITouchArea> touchAreas;

	private DifficultyPanel settingsPanel;

	public MainMenuScene() {
		// Must exist before createMenuChildScene, which fills it.
		touchAreas = new ArrayList<ITouchArea>(7);
		createBackground();
		createMenuChildScene();
		// Outside test mode, checkbox stays null.
		if (GameActivity.TEST_MODE)
			createCheckBox();
		setBackground(new Background(0.359375f, 0.61328125f, 0.796875f));

		// Order matters when hiding: the menu child scene is set again first, then its touch areas
		// are re-registered.
		settingsPanel = new DifficultyPanel(this,
				new DifficultyPanel.PanelListener() {
					@Override
					public void onPanelShown() {
						unregisterTouchableSprites();
						clearChildScene();
					}

					@Override
					public void onPanelHidden() {
						setChildScene(menuChildScene);
						registerTouchableSprites();
					}
				});
		// Attached after the background and the checkbox, so the panel draws above them.
		this.attachChild(settingsPanel);
	}

	@Override
	public void onBackKeyPressed() {
		// Back closes an open panel first, and only otherwise leaves through the exit scene.
		if (settingsPanel.isShown()) {
			settingsPanel.hide();
		} else {
			exit();
		}
	}

	private void exit() {
		// The exit scene is built once on the first exit and reused after that.
		if (exitScene == null) {
			exitScene = new ExitScene(this);
			setChildScene(exitScene);
		} else {
			setChildScene(exitScene);
		}
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void resumeMusicAndSounds() {
		// Plays only if music is enabled, which the sound button controls, and the track is
		// loaded.
		if (SceneManager.getInstance().canMusic && resourcesManager.music_menu != null) {
			if (!resourcesManager.music_menu.isPlaying()) {
				resourcesManager.music_menu.play();
			}
		}	
	}

	@Override
	public void pauseMusicAndSounds() {
		if (SceneManager.getInstance().canMusic && resourcesManager.music_menu != null) {
			if (resourcesManager.music_menu.isPlaying()) {
				resourcesManager.music_menu.pause();
				// Rewinds after pausing, so the next resume starts the track from the beginning.
				// The sound button only pauses.
				resourcesManager.music_menu.seekTo(0);
			}
		}
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene,
			final IMenuItem pMenuItem, final float pMenuItemLocalX,
			final float pMenuItemLocalY) {

		// Returns true for each known ID and false otherwise, reporting whether the click was
		// handled.
		switch (pMenuItem.getID()) {
		case MENU_PLAY:
			SceneManager.getInstance().loadCarSelectionScene();
			return true;
		case MENU_MORE:
			// Tries the market URI first. If no app can handle it, ActivityNotFoundException falls
			// back to the https search page. A failure of that second start is not caught.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						activity.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://search?q=pub:SampleDev")));
					} catch (ActivityNotFoundException exc) {
						activity.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/search?q=pub:SampleDev")));
					}
				}
			});
			return true;
		case MENU_DIFFICULTY:
			settingsPanel.show();
			return true;
		case MENU_ABOUT:
			createInfoAlert();
			return true;
		case MENU_EXIT:
			exit();
			return true;
		default:
			return false;
		}
	}

	private void createBackground() {
		ITextureRegion menu_background_region = resourcesManager.menu_background_region;
		// Placed with the base scene's centring helpers. preDraw turns on dithering for this
		// sprite only.
		attachChild(new Sprite(calculateCenteredPositionX(menu_background_region), calculateCenteredPositionY(menu_background_region),
				menu_background_region, vbom) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				pGLState.enableDither();
			}
		});
	}

	/**
	 * Scales the menu from 0.5 to 1.25 over 0.25 seconds, ending at the same scale set in
	 * createMenuChildScene.
	 */
	public void animate() {
		menuChildScene.registerEntityModifier(new ScaleModifier(0.25f, 0.5f,
				1.25f));
	}

	private void createCheckBox() {
		// A 150 by 80 rectangle at (200, 80). On touch down it flips SceneManager.LEVELS_FROM_SD
		// and swaps its label on the update thread. It returns true for every touch action, so it
		// consumes them all.
		checkbox = new Rectangle(200f, 80f, 150f, 80f, vbom) {
			public boolean onAreaTouched(
					TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					resourcesManager.engine.runOnUpdateThread(new Runnable() {

						@Override
						public void run() {
							if (SceneManager.LEVELS_FROM_SD) {
								SceneManager.LEVELS_FROM_SD = false;
								checkbox.detachChildren();
								checkbox.attachChild(new Text(20f, 20f,
										resourcesManager.font_menu, "Assets",
										vbom));

							} else {
								SceneManager.LEVELS_FROM_SD = true;
								checkbox.detachChildren();
								checkbox.attachChild(new Text(50f, 20f,
										resourcesManager.font_menu, "SD", vbom));
							}
						}
					});
				}

				return true;
			}

		};

		// The first label matches the current flag, using the same x offsets as the toggle: 50 for
		// "SD" and 20 for "Assets".
		if (SceneManager.LEVELS_FROM_SD) {
			checkbox.attachChild(new Text(50f, 20f, resourcesManager.font_menu,
					"SD", vbom));
		} else {
			checkbox.attachChild(new Text(20f, 20f, resourcesManager.font_menu,
					"Assets", vbom));
		}
		registerTouchArea(checkbox);
		attachChild(checkbox);
	}

	private void createMenuChildScene() {
		menuChildScene = new MenuScene(camera);
		menuChildScene.setScale(1.25f);

		final IMenuItem playMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_PLAY,
						resourcesManager.btn_play_region, vbom), 1.2f, 1f);
		final IMenuItem moreMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_MORE,
						resourcesManager.btn_more_region, vbom), 1.2f, 1f);
		final IMenuItem aboutMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_ABOUT,
						resourcesManager.btn_about_region, vbom), 1.2f, 1f);
		final IMenuItem exitMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_EXIT,
						resourcesManager.btn_exit_region, vbom), 1.2f, 1f);
		final IMenuItem difficultyMenuItem = new ScaleMenuItemDecorator(
				new SpriteMenuItem(MENU_DIFFICULTY,
						resourcesManager.btn_difficulty_region, vbom), 1.2f, 1f);

		// Menu items are added in a different order from their IDs. The setPosition calls below
		// run after buildAnimations, so they set the final coordinates.
		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);
		menuChildScene.addMenuItem(moreMenuItem);
		menuChildScene.addMenuItem(aboutMenuItem);
		menuChildScene.addMenuItem(difficultyMenuItem);

		touchAreas.add(playMenuItem);
		touchAreas.add(moreMenuItem);
		touchAreas.add(aboutMenuItem);
		touchAreas.add(exitMenuItem);
		touchAreas.add(difficultyMenuItem);

		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);


		// Each y is written as 750 minus an offset. For example, the play button's y is 750 − 565
		// = 185.
		playMenuItem.setPosition(412f, 750f - 565f);
		exitMenuItem.setPosition(902f, 750f - 287f);
		moreMenuItem.setPosition(902f, 750f - 400f);
		aboutMenuItem.setPosition(902f, 750f - 513f);
		difficultyMenuItem.setPosition(902f, 750f - 735f);

		menuChildScene.setOnMenuItemClickListener(this);

		// Sound toggle. Tile 0 means music on and tile 1 means off. It is registered on
		// menuChildScene directly and added to touchAreas, so the panel blocks it too.
		AnimatedSprite btn_sound = new AnimatedSprite(902f, 750f - 626f,
				resourcesManager.btn_sound_anim_region, vbom) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					if (getCurrentTileIndex() == 0) {
						// Turning sound off pauses without rewinding, so turning it back on
						// resumes from the same point.
						SceneManager.getInstance().canMusic = false;
						if (resourcesManager.music_menu != null) {
							if (resourcesManager.music_menu.isPlaying()) {
								resourcesManager.music_menu.pause();
							}
						}
						setCurrentTileIndex(1);
					} else {

						SceneManager.getInstance().canMusic = true;
						if (resourcesManager.music_menu != null) {
							if (!resourcesManager.music_menu.isPlaying()) {
								resourcesManager.music_menu.play();
							}
						}
						setCurrentTileIndex(0);
					}

				}

				return true;

			}
		};

		menuChildScene.attachChild(btn_sound);
		menuChildScene.registerTouchArea(btn_sound);
		touchAreas.add(btn_sound);

		// touchAreasRegistered starts true because addMenuItem and the sound button's
		// registerTouchArea have already registered all six areas.
		setChildScene(menuChildScene);
		touchAreasRegistered = true;
	}

	@Override
	public void disposeScene() {

	}

	/**
	 * Returns the field itself, so a caller's changes alter what register and unregister walk
	 * over.
	 */
	public ArrayList<ITouchArea> getTouchableSprites() {
		return touchAreas;
	}

	public void registerTouchableSprites() {
		// Does nothing if the areas are already registered.
		if (!touchAreasRegistered) {
			for (ITouchArea sprite : touchAreas) {
				menuChildScene.registerTouchArea(sprite);
			}
			touchAreasRegistered = true;
		}
	}

	public void unregisterTouchableSprites() {
		if (touchAreasRegistered) {
			for (ITouchArea sprite : touchAreas) {
				menuChildScene.unregisterTouchArea(sprite);
			}
			touchAreasRegistered = false;
		}
	}

	public MenuScene getMenuChildScene() {
		return menuChildScene;
	}

	private void createInfoAlert() {
		// The dialog's message comes from a string resource. After show(), the message TextView
		// gets LinkMovementMethod so links in the text can be tapped.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setTitle("About");
				adb.setMessage(R.string.infoMsg);
				adb.setCancelable(true);
				// The handler is empty. The positive button still dismisses the dialog, and
				// setCancelable also lets back close it.
				adb.setPositiveButton("close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {

					}
				});
				AlertDialog diag = adb.create();
				diag.show();

				((TextView) diag.findViewById(android.R.id.message))
						.setMovementMethod(LinkMovementMethod.getInstance());
			}

		});
	}
}
