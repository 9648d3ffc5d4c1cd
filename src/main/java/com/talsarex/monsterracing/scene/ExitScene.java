/*
 * Draws an exit confirmation dialog centred on a 1280x720 view with accept and decline buttons,
 * meant to be shown as a child scene over the main menu. The scene background is disabled, so the
 * menu stays visible behind the dialog. On release, accept ends the process; decline posts a task
 * to the update thread that swaps the current scene's child back to the main menu's child scene.
 * Its lifecycle and music hooks are empty.
 */
package com.talsarex.monsterracing.scene;

import com.talsarex.monsterracing.base.BaseScene;
import com.talsarex.monsterracing.manager.SceneManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class ExitScene extends BaseScene {

    private MainMenuScene mainMenuScene;

    private Sprite dialog;
    private Sprite accept_btn;
    private Sprite decline_btn;

    public ExitScene(MainMenuScene _parent) {
        mainMenuScene = _parent;

        // 640 and 360 are the view centre, so subtracting half the region size centres the dialog.
        dialog = new Sprite(640 - resourcesManager.exit_region.getWidth() / 2, 360 - resourcesManager.exit_region.getHeight() / 2, resourcesManager.exit_region, vbom) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                super.preDraw(pGLState, pCamera);
                // Dithering is enabled on every draw of the dialog, after the base setup.
                pGLState.enableDither();
            }
        };

        // Without a background the underlying menu scene shows around the dialog.
        this.setBackgroundEnabled(false);

        // Coordinates are relative to the dialog, because the buttons are attached to it as
        // children.
        accept_btn = new Sprite(40, 135, resourcesManager.accept_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_UP:
                        // Only the release exits; System.exit terminates the JVM immediately,
                        // without going through disposeScene.
                        System.exit(0);
                        break;
                }

                return false;
            }
        };

        decline_btn = new Sprite(180, 135, resourcesManager.decline_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_UP:
                        // The child scene is swapped on the engine's update thread rather than
                        // inside the touch callback.
                        resourcesManager.engine.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces this dialog with the main menu's own child scene on
                                // whatever scene SceneManager reports as current.
                                SceneManager.getInstance().getCurrentScene().setChildScene(mainMenuScene.getMenuChildScene());
                            }
                        });
                        break;
                }

                return false;
            }
        };

        // Touch areas belong to this scene even though the buttons are drawn as children of the
        // dialog.
        this.registerTouchArea(accept_btn);
        this.registerTouchArea(decline_btn);

        dialog.attachChild(accept_btn);
        dialog.attachChild(decline_btn);

        this.attachChild(dialog);
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        // Reports the menu type, the same as the scene it overlays.
        return SceneManager.SceneType.SCENE_MENU;
    }

    @Override
    public void disposeScene() {

    }

    @Override
    public void onBackKeyPressed() {

    }

    @Override
    public void pauseMusicAndSounds() {

    }

    @Override
    public void resumeMusicAndSounds() {

    }
}
