package com.talsarex.monsterracing.scene;

/**
 * Shown while SceneManager decides whether an ad comes before the next scene; it looks and acts
 * like the loading scene.
 */
public class BeforeLoadingScene extends LoadingScene {
}
