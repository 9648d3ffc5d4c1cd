/*
 * Central store for the racing game's assets, used through one shared instance. prepareManager
 * must first connect that instance to the engine, activity, camera and vertex buffer manager. The
 * load*Resources methods create the menu and gameplay textures, atlases, fonts, music and sounds
 * from app assets. loadMenuTextures/unloadMenuTextures and loadGameTextures/unloadGameTextures
 * then move the already-created textures on and off the GPU between scenes. Per-level choices
 * (parallax layers, ground and grass tiles, music, player car and AI car) come from the level
 * number, the chosen car and the difficulty, read from SceneManager and LevelSaver. Scene code
 * reads the resulting regions straight from the public fields.
 */
package com.talsarex.monsterracing.manager;

import android.graphics.Color;

import com.talsarex.monsterracing.GameActivity;
import com.talsarex.monsterracing.scene.PhysicsEditorLoaderModified;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Klasa przechowująca zasoby gry dla poszczególnych scen
 * wszystko musi być załadowane za pomocą obiektu tej klasy z poziomu głównego kontekstu gry
 */
public class ResourcesManager {

    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------

    public Engine engine;
    /**
     * Set only by prepareManager. Every loader dereferences activity, and loadMenuAudio also
     * dereferences engine, so running a loader before prepareManager throws a
     * NullPointerException.
     */
    public GameActivity activity;
    public SmoothCamera camera;
    /**
     * Passed to every parallax Sprite built in setCurrentParallaxRegions.
     */
    public VertexBufferObjectManager vbom;
    /**
     * A fresh instance is created on each prepareManager call; no method here reads it.
     */
    public PhysicsEditorLoaderModified physicsLoader;

    // ---------------------------------------------
    // Textures - loading
    // ---------------------------------------------

    public ITextureRegion menu_background_region;
    /**
     * The standalone bitmap textures for the menu background, level background and loading screen
     * are kept private so loadMenuTextures and unloadMenuTextures can toggle them, while scene
     * code only sees the extracted regions.
     */
    private ITexture menu_background_texture;

    //level chooser
    public ITextureRegion selectcarnapis_region;
    public ITextureRegion levelbuttonarrow_region;
    public ITextureRegion levelnapis_region;
    /**
     * Separate 512x256 atlas holding the two-frame level box and star strips. It is built and
     * loaded in loadMenuGraphics and is not touched by loadMenuTextures or unloadMenuTextures.
     */
    public BuildableBitmapTextureAtlas levelBoxesAtlas;
    /**
     * Two-frame tiled region from lvl_box_anim.png; star_anim_region is packed on the same atlas.
     */
    public ITiledTextureRegion levelBoxesRegion;
    public ITextureRegion leveltlo_region;
    private ITexture leveltlo_texture;
    public ITextureRegion klodka_region;

    public ITextureRegion loading_region;
    private ITexture loading_texture;

    //animated box stars
    public ITiledTextureRegion star_anim_region;

    //splash
    public ITextureRegion splash_region;
    /**
     * Kept so unloadSplashScreen can release the texture that loadSplashScreen uploaded.
     */
    private BitmapTextureAtlas splashTextureAtlas;

    /**
     * Built in loadGameGraphics but uploaded only by loadGameTextures and released by
     * unloadGameTextures, so regions on it render only between those two calls.
     */
    public BuildableBitmapTextureAtlas gameTextureAtlas;

    //menue
    private BuildableBitmapTextureAtlas menuTextureAtlas;
    private BuildableBitmapTextureAtlas menuTextureAtlas2;
    private BuildableBitmapTextureAtlas menuTextureAtlas3;
    private BuildableBitmapTextureAtlas menuTextureAtlas4;
    public ITextureRegion btn_play_region;
    public ITextureRegion btn_exit_region;
    public ITextureRegion btn_more_region;
    public ITextureRegion btn_about_region;
    public ITiledTextureRegion btn_sound_anim_region;
    public ITextureRegion btn_difficulty_region;

    //game
    public ITextureRegion go_to_menu_region;
    public ITextureRegion play_again_region;
    public ITextureRegion next_lvl_region;
    public ITextureRegion pause_btn_region;

    public ITextureRegion mGrassTextureRegion;
    public ITextureRegion mGrassTextureRegionZima;
    public ITextureRegion mGrassTextureRegionPustynia;

    public ITextureRegion mDirtRegion;
    public ITextureRegion mDirtRegion2;
    public ITextureRegion mDirtRegion3;

    public ITextureRegion particle_region;
    public ITiledTextureRegion pedal_region;
    public ITextureRegion car1_preview_region;
    public ITextureRegion car2_preview_region;
    public ITextureRegion car3_preview_region;
    public ITextureRegion car4_preview_region;
    public ITextureRegion flag_region;

    public ITextureRegion car1_region;
    public ITextureRegion car2_region;
    public ITextureRegion car3_region;
    public ITextureRegion car4_region;
    public ITextureRegion exit_region;
    public ITextureRegion accept_region;
    public ITextureRegion decline_region;
    public ITextureRegion back_btn_region;
    public ITextureRegion wheel_region;
    public ITextureRegion licznik_region;
    public ITextureRegion pointer_region;
    //HUD
    public ITextureRegion pause_window_region;
    public ITextureRegion pause_resume_region;
    public ITextureRegion pause_exit_region;
    public ITextureRegion pause_retry_region;
    public ITextureRegion complete_window_region;
    public ITextureRegion gameover_window_region;
    public ITextureRegion tiltRegion;

    //difficulty levels
    public ITextureRegion options_window_region;
    public ITextureRegion btn_easy_region;
    public ITextureRegion btn_medium_region;
    public ITextureRegion btn_hard_region;

    /**
     * Second gameplay page holding the HUD windows, pause buttons, tilt image and car-unlocked
     * image. It follows the same build, load and unload cycle as gameTextureAtlas.
     */
    public BuildableBitmapTextureAtlas gameTextureAtlas_2;

    public ITextureRegion car_unlocked_region;

    /**
     * music_menu is created by loadMenuAudio, and the three gameplay tracks by loadGameAudio.
     */
    public Music music_menu;
    public Music music_gameplay_1;
    public Music music_gameplay_2;
    public Music music_gameplay_3;

    /**
     * Points at one of the three gameplay tracks; it is set by loadCurrentGameMusic and is null
     * until that runs.
     */
    public Music current_music_gameplay;

    /**
     * These sounds, like the tracks above, are null until loadGameAudio runs. If an asset fails to
     * open, it and every field assigned after it in that try block keep their previous value.
     */
    public Sound beep_sound;
    public Sound car_snd;
    public Sound start_snd;
    public Sound count_snd;

    /**
     * font_menu is created by loadMenuFonts and font_game by loadGameFonts, each rendered into its
     * own 256x256 texture.
     */
    public Font font_menu;
    public Font font_game;

    //bitmapy do bloczków scrollowanego tła
    private static final String PARALLAX_PATH = "gfx/game/parallax/";

    public ITextureRegion parallax1_1_region;
    private ITexture parallax1_1_texture;
    public ITextureRegion parallax1_2_region;
    private ITexture parallax1_2_texture;
    public ITextureRegion parallax1_3_region;
    private ITexture parallax1_3_texture;

    public ITextureRegion parallax2_1_region;
    private ITexture parallax2_1_texture;
    public ITextureRegion parallax2_2_region;
    private ITexture parallax2_2_texture;
    public ITextureRegion parallax2_3_region;
    private ITexture parallax2_3_texture;

    public ITextureRegion parallax3_1_region;
    private ITexture parallax3_1_texture;
    public ITextureRegion parallax3_2_region;
    private ITexture parallax3_2_texture;
    public ITextureRegion parallax3_3_region;
    private ITexture parallax3_3_texture;

    //stos poprzednich bitmap zasobu regionu tła
    private Stack<ITexture> currentParallaxTextures = new Stack<ITexture>();

    /**
     * Replaced by a new three-sprite list on each setCurrentParallaxRegions call, and null before
     * the first call. The texture stack above it instead keeps collecting pushes until
     * unloadGameTextures pops it empty.
     */
    private ArrayList<Sprite> currentParallaxSprites;

    /**
     * Wywoła odpowiednie metody obsługi ładowania zasobów menu
     */
    public void loadMenuResources() {
        // Each step writes only its own fields and catches its own IOException, so a missing file
        // in one step does not stop the next.
        loadMenuGraphics();
        loadMenuAudio();
        loadMenuFonts();
    }

    /**
     * Wywoła odpowiednie metody obsługi ładowania zasobów gry
     */
    public void loadGameResources() {
        // Only creates the gameplay assets. The two gameplay atlases and the parallax textures are
        // not uploaded here, so loadGameTextures and setCurrentParallaxRegions still have to run
        // before a level can draw them.
        loadGameGraphics();
        loadGameFonts();
        loadGameAudio();
    }

    /**
     * Wczytuje grafiki menu
     */
    private void loadMenuGraphics() {
        // All three textures are created in one try block, so an IOException leaves that texture
        // and any later one unassigned. The region extraction below still runs with whatever the
        // fields hold.
        try {

            menu_background_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), "gfx/menu/tloglownemenu.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            leveltlo_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), "gfx/menu/leveltlo.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            loading_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), "gfx/menu/loading.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);


        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Each region spans its whole texture and uses that texture object, so loading or
        // unloading the texture later affects the region too.
        menu_background_region = TextureRegionFactory.extractFromTexture(menu_background_texture);
        leveltlo_region = TextureRegionFactory.extractFromTexture(leveltlo_texture);
        loading_region = TextureRegionFactory.extractFromTexture(loading_texture);
        // The base path is static state of the region factory, and every createFromAsset below
        // resolves its file name against it. loadGameGraphics and loadSplashScreen overwrite this
        // path, so menu regions depend on it being set here right before they are created.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
        // Four 1024x1024 pages split the menu art. The first, with premultiplied alpha, holds the
        // main menu and yes/no/back buttons; the second holds the level-chooser captions and
        // difficulty panel; the third and fourth hold the car previews and klodka.png.
        menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Pages two to four use plain bilinear filtering without premultiplied alpha, unlike the
        // first page.
        menuTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        menuTextureAtlas3 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        menuTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);



        btn_play_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menubuttonplay.png");
        btn_exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menubuttonexit.png");
        btn_more_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menubuttonmore.png");
        btn_about_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menubuttonabout.png");
        // Tiled 2x1 means the image is cut into two equal frames side by side; a 200x100 image,
        // for example, gives two 100x100 tiles.
        btn_sound_anim_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "menubuttonsound.png", 2, 1);
        btn_difficulty_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "menubuttondifficulty.png");
        exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "wyjscietlo.png");
        accept_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "buttonyes.png");
        decline_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "buttonno.png");
        back_btn_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "back_btn.png");

        //Level chooser

        selectcarnapis_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "selectcarnapis.png");
        levelbuttonarrow_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "levelbuttonarrow.png");
        levelnapis_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "levelnapis.png");

        car1_preview_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas3, activity, "car1_preview.png");
        car2_preview_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas3, activity, "car2_preview.png");

        car3_preview_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas4, activity, "car3_preview.png");
        car4_preview_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas4, activity, "car4_preview.png");
        klodka_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas4, activity, "klodka.png");

        options_window_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "difficultypanel.png");
        btn_easy_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "difficultybuttoneasy.png");
        btn_medium_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "difficultybuttonmedium.png");
        btn_hard_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas2, activity, "difficultybuttonhard.png");

        // Sized 512x256 for only the two strips below.
        levelBoxesAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR);
        // Uses the AssetManager overload but resolves against the same gfx/menu/ base path; both
        // entries are two-frame strips cut like the sound button.
        levelBoxesRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelBoxesAtlas, activity.getAssets(), "lvl_box_anim.png", 2, 1);
        star_anim_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelBoxesAtlas, activity.getAssets(), "lvl_box_star.png", 2, 1);




        // Standalone textures are uploaded directly. A buildable atlas gives its queued images
        // their positions only when build runs, so each atlas is built before load uploads it.
        try {
            this.menu_background_texture.load();
            this.leveltlo_texture.load();
            this.loading_texture.load();


            // BlackPawnTextureAtlasBuilder(0, 1, 1) packs with no border spacing, one pixel
            // between sources and one pixel of padding around each, which keeps bilinear filtering
            // from blending neighbouring images into a region.
            this.levelBoxesAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.levelBoxesAtlas.load();

            this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.menuTextureAtlas.load();
            this.menuTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.menuTextureAtlas2.load();
            this.menuTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.menuTextureAtlas3.load();
            this.menuTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.menuTextureAtlas4.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            // Build failures are only logged through Debug, which prepareManager sets to level
            // NONE. A packing failure therefore shows nothing, and the atlases after the failing
            // one in this block are neither built nor loaded.
            Debug.e(e);
        }
    }

    /**
     * Wczytuje dźwięki menu
     */
    private void loadMenuAudio() {

        try {
            // Created through the engine's music manager and set to loop. On an IOException,
            // music_menu keeps its previous value, which is null on the first call.
            music_menu = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "mfx/menu_cool_rock.mp3");
            music_menu.setLooping(true);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wczytuje fonty menu
     */
    private void loadMenuFonts() {
        // The font asset base path is also static factory state, shared with loadGameFonts.
        FontFactory.setAssetBasePath("font/");
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Stroke font at 32 px, antialiased, with a white fill and a 2 px black outline, rendered
        // into a 256x256 texture; load uploads it immediately.
        font_menu = FontFactory.createStrokeFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "TitanOne-Regular.ttf", 32, true, Color.WHITE, 2, Color.BLACK);
        font_menu.load();
    }

    /**
     * Wczytuje grafiki poziomu
     */
    private void loadGameGraphics() {

        // Switches the shared region-factory base path to gfx/game/, so the asset names below,
        // including those under auta/, resolve beneath it.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
        // textury do strony 1 textur
        gameTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

        // textury do strony 2 textur
        gameTextureAtlas_2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);

        // pauzamenu.png and pauzarestart.png are packed on both pages, giving two independent
        // region pairs: pause_exit/pause_retry here, and go_to_menu/play_again on the first page.
        this.complete_window_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "wintlo.png");
        this.gameover_window_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "losetlo.png");
        this.pause_window_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "pauzatlo.png");
        this.car_unlocked_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "car_unlocked.png");
        this.pause_resume_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "pauzaresume.png");
        this.pause_exit_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "pauzamenu.png");
        this.pause_retry_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "pauzarestart.png");
        this.tiltRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas_2, this.activity, "tilt.png");

        this.go_to_menu_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "pauzamenu.png");
        this.play_again_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "pauzarestart.png");
        this.next_lvl_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "winnext.png");
        this.pause_btn_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "pausebutton.png");
        // Each ground or grass tile gets its own 32x32 atlas with a repeating wrap mode, because
        // wrapping applies to a whole texture. The image sits at (0, 0), so texture coordinates
        // past the region repeat it.
        BitmapTextureAtlas mAutoTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mGrassTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoTexture, this.activity, "grass_new.png", 0, 0);
        // These six small atlases are loaded here immediately, and unloadGameTextures does not
        // release them.
        mAutoTexture.load();

        BitmapTextureAtlas mAutoTexture2 = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mGrassTextureRegionZima = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoTexture2, this.activity, "grassZima.png", 0, 0);
        mAutoTexture2.load();

        BitmapTextureAtlas mAutoTexture3 = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mGrassTextureRegionPustynia = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoTexture3, this.activity, "grassPustynia.png", 0, 0);
        mAutoTexture3.load();

        BitmapTextureAtlas mGroundTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mDirtRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTexture, this.activity, "dirt1.png", 0, 0);
        mGroundTexture.load();

        BitmapTextureAtlas mGroundTexture2 = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mDirtRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTexture2, this.activity, "dirt2new.png", 0, 0);
        mGroundTexture2.load();

        BitmapTextureAtlas mGroundTexture3 = new BitmapTextureAtlas(this.activity.getTextureManager(), 32, 32, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        this.mDirtRegion3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTexture3, this.activity, "dirt3.png", 0, 0);
        mGroundTexture3.load();

        // The remaining gameplay images are queued on the first page, and none has a position
        // until build runs at the end of this method.
        this.car1_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "auta/car1.png");
        this.car2_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "auta/car2.png");
        this.car3_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "auta/car3.png");
        this.car4_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "auta/car4.png");
        this.wheel_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "auta/wheel.png");

        licznik_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "licznik.png");
        pointer_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "pointer.png");
        particle_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "dym_txt32.png");
        // Pedal strip cut into two equal tiles side by side.
        this.pedal_region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.gameTextureAtlas, this.activity, "pedals.png", 2, 1);
        this.flag_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.gameTextureAtlas, this.activity, "choragiew2.png");
        // The nine parallax layers are standalone textures, three per level range. They are
        // created here but not uploaded; setCurrentParallaxRegions loads only the set a level
        // uses.
        try {
            parallax1_1_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo1_1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax1_2_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo1_2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax1_3_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo1_3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax2_1_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo2_1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax2_2_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo2_2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax2_3_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo2_3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax3_1_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo3_1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax3_2_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo3_2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            parallax3_3_texture = new AssetBitmapTexture(activity.getTextureManager(), activity.getAssets(), PARALLAX_PATH + "tlo3_3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        } catch (final IOException e) {
            e.printStackTrace();
        }


        // Each region spans its full texture, so getHeight in setCurrentParallaxRegions returns
        // the layer image height.
        parallax1_1_region = TextureRegionFactory.extractFromTexture(parallax1_1_texture);
        parallax1_2_region = TextureRegionFactory.extractFromTexture(parallax1_2_texture);
        parallax1_3_region = TextureRegionFactory.extractFromTexture(parallax1_3_texture);
        parallax2_1_region = TextureRegionFactory.extractFromTexture(parallax2_1_texture);
        parallax2_2_region = TextureRegionFactory.extractFromTexture(parallax2_2_texture);
        parallax2_3_region = TextureRegionFactory.extractFromTexture(parallax2_3_texture);
        parallax3_1_region = TextureRegionFactory.extractFromTexture(parallax3_1_texture);
        parallax3_2_region = TextureRegionFactory.extractFromTexture(parallax3_2_texture);
        parallax3_3_region = TextureRegionFactory.extractFromTexture(parallax3_3_texture);

        // The gameplay atlases are only built here. Uploading is left to loadGameTextures, so
        // loadGameTextures and unloadGameTextures can cycle them between levels without repacking.
        try {
            this.gameTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));
            this.gameTextureAtlas_2.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 1));

        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    /**
     * Wczytuje fonty poziomu
     */
    private void loadGameFonts() {
        // Same base path as the menu font; this font uses a 28 px antialiased face in dark grey.
        FontFactory.setAssetBasePath("font/");
        final ITexture mainFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        font_game = FontFactory.createFromAsset(activity.getFontManager(), mainFontTexture, activity.getAssets(), "MEgalopolisExtra.otf", 28, true, Color.DKGRAY);
        font_game.load();
        // Pre-renders the glyphs of this string (the word time, a colon, a space and the ten
        // digits) into the font texture at load time.
        font_game.prepareLetters("time: 1234567890".toCharArray());
    }

    /**
     * Wczytuje dźwieki poziomu
     */
    private void loadGameAudio() {
        try {
            // Short effects go through the sound manager and long tracks through the music
            // manager. All are created in one try block, so a failure on one file leaves it and
            // every later field in the block unassigned.
            beep_sound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "mfx/good_beep.wav");
            car_snd = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "mfx/car_monster_16tys.wav");
            // Looped at 0.32 volume, so it keeps playing until stopped.
            car_snd.setVolume(0.32f);
            car_snd.setLooping(true);
            // Tracks 1 and 3 are lowered to 0.55 volume; track 2 keeps its default.
            music_gameplay_1 = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "mfx/destinazione.mp3");
            music_gameplay_1.setVolume(0.55f);
            music_gameplay_1.setLooping(true);
            music_gameplay_2 = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "mfx/motherlode_wzmocniony.ogg");
            music_gameplay_2.setLooping(true);
            music_gameplay_3 = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "mfx/drive2.mp3");
            music_gameplay_3.setVolume(0.55f);
            music_gameplay_3.setLooping(true);
            start_snd = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "mfx/start2.wav");
            count_snd = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "mfx/countDown.wav");
            start_snd.setVolume(0.2f);
            count_snd.setVolume(0.2f);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ładuje muzykę poczatkową dla danego poziomu gry
     */
    public void loadCurrentGameMusic(int levelID) {
        // Picks the track from the remainder: 1 gives track 1, 2 gives track 2, and 0 gives track
        // 3. For example, level 7 gives 7 % 3 = 1 and track 1, while level 9 gives 0 and track 3.
        // Java keeps the dividend's sign, so -1 gives -1 and also falls to track 3. Nothing is
        // started here.
        int musicVariant = levelID % 3;
        if (musicVariant == 1)
            current_music_gameplay = music_gameplay_1;
        else
            if (musicVariant == 2)
                current_music_gameplay = music_gameplay_2;
            else
                current_music_gameplay = music_gameplay_3;
    }

    /**
     * Ładuje zasoby gfx gry
     */
    public void loadGameTextures() {
        // Relies on loadGameGraphics having built both atlases. Calling it again after
        // unloadGameTextures re-uploads the same packed layout.
        this.gameTextureAtlas.load();
        this.gameTextureAtlas_2.load();
    }

    /**
     * Zwalnia zasoby gfx poziomu gry
     */
    public void unloadGameTextures() {
        // Pops and unloads every parallax texture pushed by setCurrentParallaxRegions, leaving the
        // stack empty so the next level pushes only its own three layers.
        while (!currentParallaxTextures.empty()) {
            ITexture bufTexture = currentParallaxTextures.pop();
            bufTexture.unload();
        }
        // Only the two gameplay pages are released; the tile atlases and the fonts stay loaded.
        this.gameTextureAtlas.unload();
        this.gameTextureAtlas_2.unload();
    }

    /**
     * Ładuje grafikę dla splash scene'y
     */
    public void loadSplashScreen() {
        // Sets the shared region-factory base path to gfx/, replacing whatever the menu or game
        // loader last set.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // Plain, non-buildable 1024x1024 atlas; the splash image is placed at (0, 0) and uploaded
        // immediately.
        splashTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
        splash_region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas, activity, "splash.png", 0, 0);
        splashTextureAtlas.load();
    }

    /**
     * Dereferences splashTextureAtlas, so loadSplashScreen must have run first. Afterwards
     * splash_region reads null.
     */
    public void unloadSplashScreen() {
        splashTextureAtlas.unload();
        splash_region = null;
    }


    /**
     * Chooses the parallax set by level range: up to 15 (including zero and negatives) takes set
     * 1, 16 to 30 takes set 2, and anything above 30 takes set 3. The three textures are pushed
     * onto the stack without clearing it, and only unloadGameTextures empties it.
     */
    public void setCurrentParallaxRegions(int levelID) {
        if (levelID <= 15) {
            currentParallaxTextures.push(parallax1_1_texture);
            currentParallaxTextures.push(parallax1_2_texture);
            currentParallaxTextures.push(parallax1_3_texture);
            // Loads every texture currently in the stack, not only the three just pushed.
            loadCurrentParallaxTextures();
            // Builds a new three-sprite list at x = 0 in push order, replacing the previous list.
            currentParallaxSprites = new ArrayList<Sprite>(3);
            // Each y is 720 minus the layer height minus an offset of 460, 200 or 0 for the first,
            // second and third layer. For a 300-pixel-high layer that gives 720 − 300 − 460 = −40,
            // 720 − 300 − 200 = 220 and 720 − 300 = 420.
            currentParallaxSprites.add(new Sprite(0, 720 - parallax1_1_region.getHeight() - 460, parallax1_1_region, vbom));
            currentParallaxSprites.add(new Sprite(0, 720 - parallax1_2_region.getHeight() - 200, parallax1_2_region, vbom));
            currentParallaxSprites.add(new Sprite(0, 720 - parallax1_3_region.getHeight(), parallax1_3_region, vbom));
        }
        else
            if (levelID <= 30) {
                currentParallaxTextures.push(parallax2_1_texture);
                currentParallaxTextures.push(parallax2_2_texture);
                currentParallaxTextures.push(parallax2_3_texture);
                loadCurrentParallaxTextures();
                currentParallaxSprites = new ArrayList<Sprite>(3);
                currentParallaxSprites.add(new Sprite(0, 720 - parallax2_1_region.getHeight() - 460, parallax2_1_region, vbom));
                currentParallaxSprites.add(new Sprite(0, 720 - parallax2_2_region.getHeight() - 200, parallax2_2_region, vbom));
                currentParallaxSprites.add(new Sprite(0, 720 - parallax2_3_region.getHeight(), parallax2_3_region, vbom));
            }
            else {
                currentParallaxTextures.push(parallax3_1_texture);
                currentParallaxTextures.push(parallax3_2_texture);
                currentParallaxTextures.push(parallax3_3_texture);
                loadCurrentParallaxTextures();
                currentParallaxSprites = new ArrayList<Sprite>(3);
                currentParallaxSprites.add(new Sprite(0, 720 - parallax3_1_region.getHeight() - 460, parallax3_1_region, vbom));
                currentParallaxSprites.add(new Sprite(0, 720 - parallax3_2_region.getHeight() - 200, parallax3_2_region, vbom));
                currentParallaxSprites.add(new Sprite(0, 720 - parallax3_3_region.getHeight(), parallax3_3_region, vbom));
            }
    }

    /**
     * Stack extends Vector, so the loop walks the entries from the bottom up and calls load on
     * each.
     */
    private void loadCurrentParallaxTextures() {
        for (ITexture bufTexture : currentParallaxTextures)
            bufTexture.load();
    }

    /**
     * Returns the live stack, so a caller that pushes or pops changes what unloadGameTextures
     * releases.
     */
    public Stack<ITexture> getCurrentParallaxTextures() {
        return currentParallaxTextures;
    }

    /**
     * Returns the live list from the last setCurrentParallaxRegions call, or null before the first
     * one.
     */
    public ArrayList<Sprite> getCurrentParallaxSprites() {
        return currentParallaxSprites;
    }

    public ITextureRegion getCurrentCarRegion() {
        // Maps SceneManager's selected car 1 to 4 to its region; any other value falls back to car
        // 1.
        int selected = SceneManager.getInstance().getCurrentCar();

        switch (selected) {
            case 1:
                return car1_region;
            case 2:
                return car2_region;
            case 3:
                return car3_region;
            case 4:
                return car4_region;
            default:
                return car1_region;
        }
    }

    /**
     * Chooses the opponent car from LevelSaver's difficulty: EASY gives car 2, MEDIUM car 3 and
     * HARD car 4, so car 1 is never returned here.
     */
    public ITextureRegion getCurrentAICarRegion() {
        SceneManager.Difficulty difficulty = LevelSaver.getInstance().getDifficulty();
        if (difficulty == SceneManager.Difficulty.EASY)
            return car2_region;
        else
            if (difficulty == SceneManager.Difficulty.MEDIUM)
                return car3_region;
            else
                if (difficulty == SceneManager.Difficulty.HARD)
                    return car4_region;
        //defaultowy - nigdy do niego nie dojdzie zakladajac ze sytuacja jest w normie
        return car2_region;
    }

    /**
     * Re-uploads the menu background, level background and four menu atlases after
     * unloadMenuTextures. loading_texture and levelBoxesAtlas are not touched and stay loaded.
     * Relies on loadMenuGraphics having created and built these first.
     */
    public void loadMenuTextures() {
        this.menu_background_texture.load();
        this.leveltlo_texture.load();
        this.menuTextureAtlas.load();
        this.menuTextureAtlas2.load();
        this.menuTextureAtlas3.load();
        this.menuTextureAtlas4.load();
    }

    /**
     * Releases the same six textures that loadMenuTextures uploads. The regions stay assigned and
     * become drawable again after loadMenuTextures.
     */
    public void unloadMenuTextures() {
        this.menu_background_texture.unload();
        this.leveltlo_texture.unload();
        this.menuTextureAtlas.unload();
        this.menuTextureAtlas2.unload();
        this.menuTextureAtlas3.unload();
        this.menuTextureAtlas4.unload();
    }

    /**
     * Uses the same level thresholds as setCurrentParallaxRegions, so ground, grass and parallax
     * come from matching sets; level 22, for example, gives mDirtRegion2.
     */
    public ITextureRegion getProperGroundRegion() {

        int levelID = SceneManager.getInstance().getLevelId();
        if (levelID <= 15)
            return this.mDirtRegion;
        else if (levelID <= 30)
            return this.mDirtRegion2;
        else
            return this.mDirtRegion3;
    }

    /**
     * Level 22 gives mGrassTextureRegionZima, and level 31 gives mGrassTextureRegionPustynia.
     */
    public ITextureRegion getProperGrassRegion() {
        int levelID = SceneManager.getInstance().getLevelId();
        if (levelID <= 15)
            return this.mGrassTextureRegion;
        else if (levelID <= 30)
            return this.mGrassTextureRegionZima;
        else
            return this.mGrassTextureRegionPustynia;
    }

    // ---------------------------------------------
    // UTILS
    // ---------------------------------------------

    public static void prepareManager(Engine engine, GameActivity activity, SmoothCamera camera, VertexBufferObjectManager vbom) {
        // Writes onto the shared instance, so calling prepareManager again points all later loads
        // at the new engine, activity, camera and buffer manager.
        getInstance().engine = engine;
        getInstance().activity = activity;
        getInstance().camera = camera;
        getInstance().vbom = vbom;
        getInstance().physicsLoader = new PhysicsEditorLoaderModified();
        // Turns off AndEngine debug logging for the whole app, which also hides the Debug.e output
        // from the atlas-build catch blocks.
        Debug.setDebugLevel(Debug.DebugLevel.NONE);
    }

    // ---------------------------------------------
    // CONSTRUCTION
    // ---------------------------------------------

    private static final ResourcesManager INSTANCE = new ResourcesManager();

    /**
     * The instance is created eagerly and is available before prepareManager runs, but its loaders
     * cannot work until then.
     */
    public static ResourcesManager getInstance() {
        return INSTANCE;
    }

}
