/*
 * Shows one game scene inside a centred frame over a dimmed backdrop that blocks clicks, with a
 * spinning loading indicator until the scene's resources finish loading. show rebuilds the root's
 * children through update, which starts loading the scene through openScene. act then checks the
 * scene's resources on every frame and, once they are fully loaded, puts the scene into a scroll
 * pane inside the frame and hides the indicator. changeSize picks the medium or large frame and
 * moves every piece to match; the chosen size stays in currentWidth and currentHeight, which
 * openScene and updateActor read later. hide hides the window, unloads the scene's resources and
 * drops the scene.
 */
package com.zennofen.quest.engine.screen.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.Scene;

public class WindowDetailLayer extends Layer{
    /**
     * Created anew by updateActor on each show to wrap the scene; rootGroup.clear in update drops
     * the previous one.
     */
    ScrollPane scrollPane;

    /**
     * Scene on display, set by openScene; it is null before the first show and after hide, which
     * also unloads its resources.
     */
    Scene targetScene;

    // настройки окна среднего размера
    float mediumWidth = 526;
    float mediumHeight = 338;
    // настройки большого окна
    float largeWidth = 670;
    float largeHeight = 420;

    /**
     * Frame size in use, medium at start; both values change only through changeSize(int), and the
     * scene area is this size minus twice the paddings.
     */
    float currentWidth = mediumWidth;
    float currentHeight = mediumHeight;

    /**
     * Inset of the scene from the frame's bottom-left corner; it applies on both sides, so the
     * scene area is 26 px narrower and 40 px shorter than the frame.
     */
    public float padding_top = 20;
    public float padding_left = 13;

    /**
     * Vertical inset of the corner ornaments from the frame's top and bottom edges.
     */
    float anglePaddingTop = 8;

    // components
    Image imgBlackBg;
    public Image imgBg;
    float defWidth;
    float defHeight;

    Button close;

    /**
     * Three copies of one ornament, turned 0, 90 and 180 degrees about their centres, for the
     * top-left, bottom-left and bottom-right corners; the close button sits at the top-right
     * corner.
     */
    Image imgAngleTopLeft;
    Image imgAngleBottomLeft;
    Image imgAngleBottomRight;

    // объекты для загрузки сцены
    Group loadingGroup;
    /**
     * Loading picture and the gear that act spins over it; both are centred on the frame, with the
     * gear shifted 3 px left and 4 px up.
     */
    Image loading;
    Image loadingGear;

    public WindowDetailLayer(){

        // setting up root group
        getRoot().setVisible(false);

        imgBlackBg = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("black20"));
        imgBlackBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        imgBlackBg.setPosition(0, 0);
        imgBlackBg.setTouchable(Touchable.enabled); // used to prevent from clicking other objects below

        imgBg = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("detailed"));
        defWidth = imgBg.getWidth();
        defHeight = imgBg.getHeight();
        // The frame is centred across the screen width and vertically within a height of 714; for
        // the medium size y is (714-338)/2 = 188.
        imgBg.setSize(currentWidth, currentHeight);
        imgBg.setPosition((Configuration.SCREEN_WIDTH-currentWidth)/2, (714-currentHeight)/2);
        imgBg.setTouchable(Touchable.enabled);

        close = new Button(ResourcesManager.getInstance().getUISkin(), "close");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getParent().hideWindowDetailLayer();
            }
        });
        // Dividing by 1.25 lets a fifth of the button's width and height stick out past the
        // frame's top-right corner; a 50 px button overhangs by 10 px.
        close.setPosition(imgBg.getWidth()+imgBg.getX()-close.getWidth()/1.25f, imgBg.getHeight()+imgBg.getY()-close.getHeight()/1.25f);

        imgAngleTopLeft = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("angle"));
        imgAngleTopLeft.setTouchable(Touchable.disabled);
        // A centre origin makes the rotations below turn each ornament in place rather than swing
        // it about its bottom-left corner.
        imgAngleTopLeft.setOrigin(imgAngleTopLeft.getWidth()/2, imgAngleTopLeft.getHeight()/2);
        imgAngleTopLeft.setPosition(imgBg.getX(), imgBg.getY()+imgBg.getHeight()-imgAngleTopLeft.getHeight()-anglePaddingTop);

        imgAngleBottomLeft = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("angle"));
        imgAngleBottomLeft.setTouchable(Touchable.disabled);
        imgAngleBottomLeft.setOrigin(imgAngleBottomLeft.getWidth()/2, imgAngleBottomLeft.getHeight()/2);
        imgAngleBottomLeft.setRotation(90);
        imgAngleBottomLeft.setPosition(imgBg.getX()+1, imgBg.getY()+anglePaddingTop);

        imgAngleBottomRight = new Image(ResourcesManager.getInstance().getUISkin().getDrawable("angle"));
        imgAngleBottomRight.setTouchable(Touchable.disabled);
        imgAngleBottomRight.setOrigin(imgAngleBottomRight.getWidth()/2, imgAngleBottomRight.getHeight()/2);
        imgAngleBottomRight.setRotation(180);
        imgAngleBottomRight.setPosition(imgBg.getX()+imgBg.getWidth()-imgAngleBottomRight.getWidth()-1, imgBg.getY()+anglePaddingTop);

        loadingGroup = new Group();
        loadingGroup.setPosition(0, 0);
        // The loading group spans the whole screen, so its children use the same screen
        // coordinates as the frame.
        loadingGroup.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);

        Texture loadingTexture = ResourcesManager.getInstance().getTexture("gfx/loading.png");
        loading = new Image(loadingTexture);
        loading.setPosition(imgBg.getX()+imgBg.getWidth()/2-loading.getWidth()/2, imgBg.getY()+imgBg.getHeight()/2-loading.getHeight()/2);

        Texture loadingGearTexture = ResourcesManager.getInstance().getTexture("gfx/loading_gear.png");
        loadingGear = new Image(loadingGearTexture);
        loadingGear.setPosition(imgBg.getX()+imgBg.getWidth()/2-loadingGear.getWidth()/2-3, imgBg.getY()+imgBg.getHeight()/2-loadingGear.getHeight()/2+4);
        // Centre origin, so the rotateBy in act spins the gear about its own middle.
        loadingGear.setOrigin(loadingGear.getWidth()/2, loadingGear.getHeight()/2);

        loadingGroup.addActor(loading);
        loadingGroup.addActor(loadingGear);
    }

    /**
     * Hides the window, so show must run again afterwards, then resizes the frame and recomputes
     * every position that depends on it. The frame's size comes from the arguments, but its
     * position comes from currentWidth and currentHeight, so callers pass the current size, as
     * changeSize(int) does.
     */
    public void changeSize(float windowWidth, float windowHeight) {
        getRoot().setVisible(false);
        imgBlackBg.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
        imgBlackBg.setPosition(0, 0);

        // setting up components
        defWidth = imgBg.getWidth();
        defHeight = imgBg.getHeight();
        imgBg.setSize(windowWidth, windowHeight);
        imgBg.setPosition((Configuration.SCREEN_WIDTH-currentWidth)/2, (714-currentHeight)/2);
        imgBg.setTouchable(Touchable.enabled);
        imgBg.layout();

        // Everything below is measured from the frame's new bounds, so it must come after the
        // setSize and setPosition above.
        close.setPosition(imgBg.getWidth()+imgBg.getX()-close.getWidth()/1.25f, imgBg.getHeight()+imgBg.getY()-close.getHeight()/1.25f);

        imgAngleTopLeft.setPosition(imgBg.getX(), imgBg.getY()+imgBg.getHeight()-imgAngleTopLeft.getHeight()-anglePaddingTop);
        imgAngleBottomLeft.setPosition(imgBg.getX()+1, imgBg.getY()+anglePaddingTop);
        imgAngleBottomRight.setPosition(imgBg.getX()+imgBg.getWidth()-imgAngleBottomRight.getWidth()-1, imgBg.getY()+anglePaddingTop);


        loadingGroup.setPosition(0, 0);
        loadingGroup.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);

        loading.setPosition(imgBg.getX()+imgBg.getWidth()/2-loading.getWidth()/2, imgBg.getY()+imgBg.getHeight()/2-loading.getHeight()/2);
        loadingGear.setPosition(imgBg.getX()+imgBg.getWidth()/2-loadingGear.getWidth()/2-3, imgBg.getY()+imgBg.getHeight()/2-loadingGear.getHeight()/2+4);
        loadingGear.setOrigin(loadingGear.getWidth()/2, loadingGear.getHeight()/2);
    }
    /**
     * 0 selects the medium 526x338 window; any other value selects the large 670x420 one. The
     * current size is stored first because openScene and updateActor read it.
     */
    public void changeSize(int sizeType) {
        if (sizeType == 0){
            currentWidth = mediumWidth;
            currentHeight = mediumHeight;
        } else {
            currentWidth = largeWidth;
            currentHeight = largeHeight;
        }

        changeSize(currentWidth, currentHeight);
    }
    /**
     * Rebuilds the root's children for a fresh show and starts loading the given scene; act adds
     * the scene itself later, through updateActor. Any exception is logged with a fixed message
     * and swallowed, so show still makes the root visible.
     */
    public void update(int sceneNumber) {
        try{
        Group rootGroup = getRoot();
        // Clearing drops the scroll pane and corner ornaments from an earlier show; updateActor
        // adds them back once the new scene is ready.
        rootGroup.clear();

        rootGroup.addActor(loadingGroup);

            rootGroup.setSize(Configuration.SCREEN_WIDTH, Configuration.SCREEN_HEIGHT);
            rootGroup.addActor(imgBlackBg);
            rootGroup.addActor(imgBg);
            rootGroup.addActor(close);
            // addActor leaves an actor that is already a child where it is, so the loading group,
            // added first, is raised just above the background: it is drawn over it, and the close
            // button above it still closes a window that is loading.
            loadingGroup.setZIndex(imgBg.getZIndex());

            // The visible loading group is also the signal act waits for; act hides it once it has
            // added the scene.
            loadingGroup.setVisible(true);
            openScene(sceneNumber);
        } catch (Exception e) {
            Gdx.app.log("Error", "WindowDetailLayer.java, update()");
        }
    }

    /**
     * Looks the scene up by index in the game manager's scene array and asks its resources to
     * load. Only if they are already fully loaded does it announce the scene through the events
     * manager and refresh it. Either way it places the scene inside the frame: 500 by 298 in the
     * medium frame (526-26, 338-40) and 644 by 380 in the large one.
     */
    public void openScene(int sceneNumber) {
        targetScene = GameManager.getInstance().getScenes()[sceneNumber];
        targetScene.getResources().load();

        if (targetScene.getResources().isFullyLoaded()) {
            // notifying about currently shown scene
            EventsManager.getInstance().notify(
                EventsManager.EventType.SCENE_UPDATE_OBJECTS_VISIBILITY,
                true, targetScene
            );


            targetScene.update();
        }
        targetScene.setPosition(imgBg.getX()+padding_left, imgBg.getY()+padding_top);
        targetScene.setSize(currentWidth-(padding_left*2), currentHeight-(padding_top*2));
    }

    /**
     * Wraps the loaded scene in a new scroll pane the size of the scene area, then appends the
     * pane and the ornaments on top of the children that update added, so the ornaments are drawn
     * over the scene's edges.
     */
    private void updateActor() {
        scrollPane = new ScrollPane(targetScene);
        scrollPane.setBounds(targetScene.getX(), targetScene.getY(), currentWidth-(padding_left*2), currentHeight-(padding_top*2));
        // With false, actors in the scene that received touchDown get no touchUp when the pane
        // starts flick scrolling, so drags inside the scene are not cut short.
        scrollPane.setCancelTouchFocus(false);

        Group rootGroup = getRoot();
        rootGroup.addActor(scrollPane);
        rootGroup.addActor(imgAngleTopLeft);
        rootGroup.addActor(imgAngleBottomLeft);
        rootGroup.addActor(imgAngleBottomRight);
        rootGroup.addActor(close);
    }

    /**
     * Order matters: update must rebuild the children before the root becomes visible, because act
     * looks for a loaded scene only while the root is visible.
     */
    public void show(int sceneNumber) {
        update(sceneNumber);
        getRoot().setVisible(true);
    }
    /**
     * Hiding the root keeps act from reading targetScene after it is set to null below.
     */
    public void hide() {
        getRoot().setVisible(false);

        if (targetScene != null) {
            targetScene.getResources().unloadResources();
            targetScene = null;
        }
    }
    @Override
    public void draw() {
        super.draw();
    }

    public Scene getCurrentScene() {
        return targetScene;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The gear turns 64 degrees per second while the indicator shows; a delta of 0.5 turns it
        // 32 degrees.
        if (loadingGroup.isVisible())
            loadingGear.rotateBy(64*delta);


        // once the scene's resources are loaded, replace the loading indicator with the scene
        if (getRoot().isVisible())
            if (targetScene.getResources().isFullyLoaded()) {
                // The visible loading group makes this run once per show. openScene runs again so
                // that, with the resources now loaded, it takes its announcing branch and
                // refreshes the scene before updateActor puts it on screen. The scene reaches the
                // stage only here, even when its resources were already loaded during show.
                if (loadingGroup.isVisible()) {
                    openScene(targetScene.getId());
                    updateActor();
                    loadingGroup.setVisible(false);
                }
            }
    }
    /**
     * Same offsets openScene uses to place the scene.
     */
    public float getTargetSceneX() {
        return imgBg.getX() + padding_left;
    }
    /**
     * Like getTargetSceneX, gives the bottom edge of the scene area in the layer's coordinates.
     */
    public float getTargetSceneY() {
        return imgBg.getY() + padding_top;
    }
}
