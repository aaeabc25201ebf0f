/*
 * Builds a bottom-of-screen inventory HUD: a background panel holding a horizontally scrolled row
 * of game objects, left and right arrow buttons, and a toggle button that slides the panel in and
 * out. The row is filled from stored preferences at construction and after that changes only
 * through events: pushes, removals and drag drops. Each push or removal stores and flushes the
 * item's ".status" integer before the row is updated. Dropping one item on another asks the game
 * manager for a merge result, which removes both inputs and pushes the product. The static
 * visibility flag is also read by the toggle button's drawing to choose its open or closed image.
 */
package com.zennofen.quest.engine.screen.entities.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.zennofen.quest.engine.Configuration;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.managers.EventsManager;
import com.zennofen.quest.engine.managers.GameManager;
import com.zennofen.quest.engine.screen.entities.GameObject;

public class Inventory extends Group {
    /**
     * Static, so every instance and the toggle button's drawing read the same flag; show and hide
     * set it at once, before their slide finishes.
     */
    public static boolean isBagVisible = true;
    /**
     * While true, showBag, hideBag, hideBagFull and switchBagVisibility do nothing; only setLocked
     * changes it.
     */
    private boolean isBagLocked = false;
    private Bag items = new Bag();

    private InventoryButton buttonInventory;
    private Button buttonLeft;
    private Button buttonRight;

    public Inventory(Skin skin) {
        items.setWidth(619);
        items.setHeight(197);
        // Centres the 619 px panel on x = 512: 512 - 619 / 2 = 202.5.
        items.setPosition(512 - items.getWidth() / 2,
                0);
        items.setBackground(skin.getDrawable("inventory"));

        buttonInventory = new InventoryButton(
                skin.getDrawable("bag_open"), skin.getDrawable("bag_close"), 130, 130
        );
        buttonInventory.setPosition(0, 0);
        buttonInventory.setOrigin(
                buttonInventory.getWidth() / 2, buttonInventory.getHeight() / 2
        );

        buttonLeft = new Button(skin, "inventoryLeft");
        // The arrows are added to the panel, so these positions are in its coordinates: the left
        // arrow sits just outside the left edge (x = minus its own width) and the right arrow just
        // past the right edge (x = 619).
        buttonLeft.setPosition(-buttonLeft.getWidth(), 15);
        buttonLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The target rectangle starts one cell left of the current scroll, so the pane
                // scrolls back by one cell; ScrollPane.scrollTo clamps at the start of the row.
                items.getScrollPane().scrollTo(
                    items.getScrollPane().getScrollX() - Configuration.INVENTORY_CELL_SIDE_SIZE, 0,
                    Configuration.INVENTORY_CELL_SIDE_SIZE, Configuration.INVENTORY_CELL_SIDE_SIZE
                );
            }
        });

        buttonRight = new Button(skin, "inventoryRight");
        buttonRight.setPosition(items.getWidth(), 15);
        buttonRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Steps by the pane's full visible width (500 px), not one cell: the target
                // rectangle starts just past the right edge, so the pane scrolls until that cell
                // comes into view.
                items.getScrollPane().scrollTo(
                    items.getScrollPane().getScrollX() + items.getScrollPane().getWidth(), 0,
                    Configuration.INVENTORY_CELL_SIDE_SIZE, Configuration.INVENTORY_CELL_SIDE_SIZE
                );
            }
        });

        items.addActor(buttonLeft);
        items.addActor(buttonRight);

        buttonInventory.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                switchBagVisibility();
            }
        });

        addActor(items);
        addActor(buttonInventory);

        EventsManager.getInstance().registerEvent(
            EventsManager.EventType.HUD_SELECT_INVENTORY_ITEM,
            new EventsManager.IEvent() {
                @Override
                public void fire(Object... args) {
                    // Any sender of HUD_SELECT_INVENTORY_ITEM must pass a GameObject as the first
                    // argument, or this cast fails.
                    GameManager.getInstance().setSelectedItem((GameObject) args[0]);
                }
            }
        );
    }

    public void hideBag() {
        if (!isBagLocked) {
            // A running slide is dropped before the new one is added, so two moveTo actions never
            // fight; the new slide starts from wherever the panel is now.
            if (items.getActions().size > 0) {
                items.getActions().clear();
            }
            isBagVisible = false;
            // Slides to y = -125 in 0.3 s, so the top 72 px of the 197 px panel stay on screen.
            items.addAction(Actions.moveTo(
                    items.getX(), -125f, 0.3f
            ));
        }
    }

    public void hideBagFull() {
        if (!isBagLocked) {
            if (items.getActions().size > 0) {
                items.getActions().clear();
            }
            isBagVisible = false;
            // Same as hideBag but to y = -200, which puts the whole 197 px panel below y = 0.
            items.addAction(Actions.moveTo(
                    items.getX(), -200f, 0.3f
            ));
        }
    }

    public void showBag() {
        if (!isBagLocked) {
            if (items.getActions().size > 0) {
                items.getActions().clear();
            }

            Gdx.app.log("[Inventory.showBag]", "");

            isBagVisible = true;
            items.setVisible(true);
            // The button sits at y = 0, so the panel comes back to rest on the bottom edge.
            items.addAction(Actions.moveTo(
                    items.getX(), buttonInventory.getY(), 0.3f)
            );
        }
    }

    public void switchBagVisibility() {
        if (!isBagLocked) {
            // Clicks are ignored while any slide is running, so a toggle never reverses a panel
            // mid-move; the sound plays only when a toggle goes through.
            if (items.getActions().size <= 0) {
                AudioManager.getInstance().playSound("sfx/laptopCasePickUp.mp3");
                // Decided from the static flag, which show and hide set at once, not from where
                // the panel is.
                if (isBagVisible) {
                    hideBag();
                } else {
                    showBag();
                }
            }
        }
    }

    public void setLocked(boolean isLocked) {
        isBagLocked = isLocked;
    }

    public void deselectInventoryItem() {
        GameManager.getInstance().setSelectedItem(null);
    }

    /**
     * Wobbles 10°, -10°, 10° and back to 0° at 0.1 s per step (0.4 s in all). Both images get it
     * because only one of them is visible at a time, chosen by the flag.
     */
    public void animateBagButton() {
        buttonInventory.imgClose.addAction(Actions.sequence(
                Actions.rotateTo(10,0.1f),
                Actions.rotateTo(-10,0.1f),
                Actions.rotateTo(10,0.1f),
                Actions.rotateTo(0,0.1f)
        ));
        buttonInventory.imgOpen.addAction(Actions.sequence(
                Actions.rotateTo(10,0.1f),
                Actions.rotateTo(-10,0.1f),
                Actions.rotateTo(10,0.1f),
                Actions.rotateTo(0,0.1f)
        ));
    }

    /**
     * Draws nothing itself: its draw only switches which of the two images the enclosing group
     * renders, so the picture follows isBagVisible on each frame the button is drawn.
     */
    private class InventoryButton extends Actor {
        public Image imgOpen;
        public Image imgClose;

        public InventoryButton(Drawable open, Drawable close, float width, float height) {
            imgOpen = new Image(open);
            imgClose = new Image(close);

            setSize(width, height);
            imgOpen.setSize(width, height);
            imgClose.setSize(width, height);
            // Centred origins make the rotations in animateBagButton turn each image around its
            // middle.
            imgOpen.setOrigin(imgOpen.getWidth()/2, imgOpen.getHeight()/2);
            imgClose.setOrigin(imgClose.getWidth()/2, imgClose.getHeight()/2);

            // the images are added to the enclosing inventory group
            addActor(imgOpen);
            addActor(imgClose);
        }
        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (isBagVisible) {
                imgOpen.setVisible(true);
                imgClose.setVisible(false);
            } else {
                imgOpen.setVisible(false);
                imgClose.setVisible(true);
            }
        }
    }

    /**
     * Panel group with its own background that holds a ScrollPane over an inner row group of
     * GameObjects. Each object's position index is its slot. The row's width is kept at child
     * count × cell size so the pane knows how far it can scroll.
     */
    public class Bag extends Group {
        private Drawable background;

        /**
         * This inner row is separate from the enclosing Inventory's items field, which refers to
         * the Bag itself.
         */
        private Group items = new Group();
        private ScrollPane scrollPane = new ScrollPane(items);

        public Bag() {
            scrollPane.setBounds(0, 0, 500, 120);
            scrollPane.setCancelTouchFocus(false);
            // The 500 px pane is centred in the 619 px panel: (619 - 500) / 2 = 59.5.
            scrollPane.setPosition(59.5f, 15);

            // With every listener removed, touches on the pane no longer scroll it. Scrolling
            // happens only through the arrow buttons.
            // A copy is walked, as removing shifts the pane's own array.
            for (EventListener e : scrollPane.getListeners().toArray(EventListener.class)) {
                scrollPane.removeListener(e);
            }
            addActor(scrollPane);

            //первонациальное заполнение
            for (GameObject r : GameManager.getInstance().getGameObjects()) {
                // Only objects whose stored status is 1 are placed; the push handler below stores
                // the same value.
                Integer status = GameManager.getInstance().getPreferences().getInteger(r.getName() + ".status");
                if (status.equals(1)) {
                    this.putGameObject(r);
                }
            }

            EventsManager.getInstance().registerEvent(
                EventsManager.EventType.HUD_PUSH_TO_INVENTORY,
                new EventsManager.IEvent() {
                    @Override
                    public void fire(Object... args) {
                        // The first argument must be the object's name; the status is flushed
                        // before the object joins the row, so the item is restored at the next
                        // construction.
                        String itemName = (String) args[0];

                        GameManager.getInstance().getPreferences().putInteger(
                            itemName + ".status", 1
                        );
                        GameManager.getInstance().getPreferences().flush();

                        GameObject item = GameManager.getInstance().findGameObjectByName(itemName);

                        putGameObject(item);
                    }
                }
            );
            EventsManager.getInstance().registerEvent(EventsManager.EventType.HUD_REMOVE_FROM_INVENTORY,
                new EventsManager.IEvent() {
                    @Override
                    public void fire(Object... args) {
                        // args[1] is the status to store; merges below pass 2. removeGameObject
                        // already renumbers the row, and the selection is cleared only if the
                        // removed object is the selected one.
                        String itemName = (String) args[0];
                        Integer status = (Integer) args[1];

                        GameManager.getInstance().getPreferences().putInteger(
                            itemName + ".status", status
                        );
                        GameManager.getInstance().getPreferences().flush();

                        GameObject item = GameManager.getInstance().findGameObjectByName(itemName);

                        removeGameObject(item);
                        if (GameManager.getInstance().getSelectedItem() != null) {
                            if (GameManager.getInstance().getSelectedItem().equals(item)) {
                                deselectInventoryItem();
                            }
                        }

                        sortGroupGameObject();
                    }
                }
            );
            EventsManager.getInstance().registerEvent(
                EventsManager.EventType.HUD_DRAG_IN_INVENTORY,
                new EventsManager.IEvent() {
                    @Override
                    public void fire(Object... args) {
                        // The argument order differs from the declaration order: args[1] is the
                        // slot the drag started from and args[2] the slot it was dropped on.
                        GameObject drag = (GameObject) args[0];
                        Integer index = (Integer) args[2];
                        Integer indexOld = (Integer) args[1];
                        GameObject counterpart = null;

                         // A drop at or left of the toggle button's right edge and at or below its
                         // top edge targets the currently selected item instead of a slot.
                         if (    drag.getDragX() <= buttonInventory.getX() + buttonInventory.getWidth() &&
                                 drag.getDragY() <= buttonInventory.getY() + buttonInventory.getHeight()
                         )
                         {
                             counterpart = GameManager.getInstance().getSelectedItem();
                         }

                        if (counterpart == null) {

                            // Otherwise the counterpart is the object whose position index matches
                            // the drop slot; if several match, the last child wins.
                            for (Actor actor : items.getChildren()) {
                                if (actor instanceof GameObject) {
                                    if (((GameObject) actor).getPositionIndex() != null) {
                                        if (((GameObject) actor).getPositionIndex().equals(index)) {
                                            counterpart = (GameObject) actor;
                                        }
                                    }
                                }
                            }

                        }

                        if (counterpart != null) {
                            // The counterpart's name is passed first and the dragged item's
                            // second. Element 0 of the result names the product; element 1 names
                            // an extra item, pushed unless it contains "null". The array must hold
                            // two elements, since element 1 is read even when element 0 is null.
                            String[] arrMergeResult = GameManager.getInstance().mergeResult(
                                    counterpart.getName(),
                                    drag.getName()
                            );
                            Gdx.app.log(counterpart.getName(), drag.getName());

                            if (arrMergeResult != null) {
                                String mergeResult  = arrMergeResult[0];

                                if (mergeResult != null) {
                                    // Both inputs are removed before the product is pushed, so the
                                    // row is renumbered first and the product takes the end slot;
                                    // with items in slots 0, 1 and 2, merging 0 and 2 leaves the
                                    // survivor in slot 0 and puts the product in slot 1.
                                    EventsManager.getInstance().notify(
                                        EventsManager.EventType.HUD_REMOVE_FROM_INVENTORY,
                                        counterpart.getName(),
                                        2
                                    );

                                    EventsManager.getInstance().notify(
                                        EventsManager.EventType.HUD_REMOVE_FROM_INVENTORY,
                                        drag.getName(),
                                        2
                                    );

                                    EventsManager.getInstance().notify(
                                        EventsManager.EventType.HUD_PUSH_TO_INVENTORY,
                                        mergeResult
                                    );

                                    EventsManager.getInstance().notify(
                                            EventsManager.EventType.POPUP_SHOW,
                                            GameManager.getInstance().findGameObjectByName(mergeResult).getDetailed()
                                    );

                                    deselectInventoryItem();
                                }
                                if (!arrMergeResult[1].contains("null")) {

                                    EventsManager.getInstance().notify(
                                            EventsManager.EventType.HUD_PUSH_TO_INVENTORY,
                                            arrMergeResult[1]
                                    );
                                }
                            }
                            else {
                                drag.setPositionIndex(drag.getPositionIndex());
                            }
                        } else {
                            // With no counterpart, the dragged item goes back to the slot it
                            // started from.
                            drag.setPositionIndex(indexOld);
                        }
                    }
                }
            );
        }
        public void sortGroupGameObject() {
            //второе заполнение. сортировка
            int currentIndex = 0;
            // Renumbers the GameObject children 0, 1, 2 and so on in child order, closing gaps
            // left by removals; the width counts every child, and layout() makes the pane pick up
            // the new width.
            for (Object actor : items.getChildren()) {
                if (actor instanceof GameObject) {
                    ((GameObject) actor).setPositionIndex(currentIndex);
                    currentIndex++;
                }
            }
            items.setWidth(items.getChildren().size * Configuration.INVENTORY_CELL_SIDE_SIZE);
            scrollPane.layout();

        }
        public Group getItems() {
            return items;
        }
        public Bag self() {
            return this;
        }
        public ScrollPane getScrollPane() {
            return scrollPane;
        }
        /**
         * Returns the lowest index held by no GameObject. A pass that finds the current index
         * taken advances it and forces another pass. Example with indices 0, 1 and 3: the first
         * pass moves from 0 to 2, and the second finds 2 free and returns it.
         */
        public Integer findFirstFreePositionIndex() {
            int index = 0;
            while (index <= items.getChildren().size) {
                boolean flag = true;
                for (Actor actor : this.items.getChildren()) {
                    if (actor instanceof GameObject) {
                        if (((GameObject) actor).getPositionIndex() != null) {
                            if (((GameObject) actor).getPositionIndex().equals(index)) {
                                flag = false;
                                index++;
                            }
                        }
                    }
                }

                if (flag) {

                    return index;
                }
            }
            return 0;
        }
        public synchronized void putGameObject(GameObject gameObject) {
            // Removing first means pushing an object already in the row moves it instead of adding
            // it twice; the renumbering that follows leaves slots 0..n-1 taken, so the object
            // lands in slot n.
            removeGameObject(gameObject);
            gameObject.setPositionIndex(findFirstFreePositionIndex());

            items.addActor(gameObject);
            items.setWidth(items.getChildren().size * Configuration.INVENTORY_CELL_SIDE_SIZE);
            scrollPane.layout();
        }
        public void removeGameObject(GameObject gameObject) {
            // Detaches the object from whatever group holds it; when it has no parent,
            // Actor.remove() does nothing and the row is still renumbered.
            gameObject.remove();
            sortGroupGameObject();
        }
        public void setBackground(Drawable drawable) {
            background = drawable;
        }
        public Drawable getBackground() {
            return background;
        }
        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (background != null) {
                // The background is stretched over the panel's full bounds before the children
                // draw, so the pane and arrows appear on top of it.
                background.draw(batch, getX(), getY(), getWidth(), getHeight());
            }
            super.draw(batch, parentAlpha);
        }
    }
}
