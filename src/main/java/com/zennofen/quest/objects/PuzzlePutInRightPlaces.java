/*
 * Runs a puzzle in which items are dragged into regions, and the onSuccess event fires when every
 * region holds the item the solution expects. The constructor reads region bounds, start positions
 * and the solution from args and adds the regions before the item group, so items are drawn above
 * them. update() recreates the items from their texture paths, puts them at their start positions
 * and empties every region. On release an item's centre picks the first region that contains it:
 * any current occupant goes back to its start, and then checkSuccess compares each region's
 * occupant index with the solution. A release outside every region sends the item home.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.ResourcesManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.scene.Region;

/**
 * Пазл типа "Поставь в нужные места"
 */
public class PuzzlePutInRightPlaces extends SceneObject
{
    private JsonValue jRegions;
    private JsonValue jItems;
    private JsonValue jStartPos;
    private JsonValue jSolution;
    private Array<IndexRegion> regions;
    private Array<Vector2> arStartPos; // стартовые позиции предметов
    private Array<Integer> solution; // решение
    private Array<Item> items;
    private Group grItems; // группа объектов

    public PuzzlePutInRightPlaces(JsonValue args, Resources resources)
    {
        // All four keys must be present, since the loops below read .child of each without a
        // check.
        jRegions = args.get("regions");
        jItems = args.get("items");
        jStartPos = args.get("startPos");
        jSolution = args.get("solution");

        // регионы
        regions = new Array<IndexRegion>();
        int i = 0;
        // A region's position in the JSON list is its index, and that index is matched against
        // solution entry i.
        for (JsonValue jBounds = jRegions.child; jBounds != null; jBounds = jBounds.next, i++)
        {
            float[] bounds = new float[jBounds.size];
            int j = 0;
            for (JsonValue b = jBounds.child; b != null; b = b.next, j++)
                bounds[j] = b.asInt();
            // Each bounds list needs at least four numbers; only the first four are passed to
            // Region.
            regions.add(new IndexRegion(bounds, i));
        }
        for (Region region : regions)
            addActor(region);

        // позиции
        arStartPos = new Array<Vector2>();
        // Item i takes start entry i, so there must be at least as many [x, y] pairs as items.
        for (JsonValue v = jStartPos.child; v != null; v = v.next)
            arStartPos.add(new Vector2(v.get(0).asInt(), v.get(1).asInt()));

        // решение
        solution = new Array<Integer>();
        // Entry i is the index of the item that belongs in region i; checkSuccess reads one entry
        // per region.
        for (JsonValue v = jSolution.child; v != null; v = v.next)
            solution.add(v.asInt());

        // предметы
        items = new Array<Item>();

        // группа объектов
        grItems = new Group();
        addActor(grItems);
    }

    @Override
    public void update()
    {
        // Touch is re-enabled here because success() turns it off for the whole group.
        grItems.clear();
        grItems.setTouchable(Touchable.enabled);

        items.clear();
        {
            int i = 0;
            // An item's index is its position in the items list, which is what the solution values
            // refer to.
            for (JsonValue jItem = jItems.child; jItem != null; jItem = jItem.next, i++)
                items.add(new Item(jItem.asString(), i, arStartPos.get(i)));
        }

        {
            int i = 0;
            for (Image item : items)
            {
                Vector2 startPos = arStartPos.get(i);
                item.setPosition(startPos.x, startPos.y);
                grItems.addActor(item);
                i++;
            }
        }

        {
            // Every item is back at its start, so no region may still claim one.
            for (IndexRegion region : regions)
                region.setItem(null);
        }
    }

    public void checkSuccess()
    {
        // With solution [2, 0, 1], region 0 must hold item 2, region 1 item 0 and region 2 item 1;
        // the first empty or wrong region ends the check.
        for (int i = 0; i < regions.size; i++)
        {
            if (regions.get(i).getItem() == null || regions.get(i).getItem().getIndex() != solution.get(i))
                return;
        }

        success();
    }

    public void success()
    {
        // Disabling the group blocks further drags once solved; the events must hold "onSuccess".
        grItems.setTouchable(Touchable.disabled);
        getEvents().get("onSuccess").execute(this);
    }

    /**
     * A draggable image that knows its index and the spot it returns to.
     */
    public class Item extends Image
    {
        private final int index;
        private Vector2 startPos;

        public Item(String texturePath, int index, Vector2 startPos)
        {
            super(ResourcesManager.getInstance().getTexture(texturePath));
            this.index = index;
            this.startPos = startPos;
            setPosition(this.startPos.x, this.startPos.y);

            addListener(new DragListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Lifting an item frees the region it occupied, so it no longer counts toward
                    // the solution while it is moved.
                    for (IndexRegion region : regions)
                        if (Item.this.equals(region.getItem()))
                            region.setItem(null);

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer)
                {
                    // Offsets are measured from the touch-down point in the item's coordinates,
                    // keeping the grabbed spot under the pointer.
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    // The item's centre, not its corner, decides which region it lands in.
                    float itemX = getX() + getWidth() / 2;
                    float itemY = getY() + getHeight() / 2;

                    Gdx.app.log("hit xy", itemX + ", " + itemY);

                    boolean isHit = false;
                    // Regions are tried in JSON order, so where two overlap the earlier one takes
                    // the item.
                    for (IndexRegion region : regions)
                    {
                        if (!region.contains(itemX, itemY)) continue;

                        // The displaced occupant returns to its start. It cannot be this item,
                        // because touchDown already cleared this item's region.
                        if (region.getItem() != null)
                            region.getItem().setToStartPos();

                        // The item snaps its bottom-left corner to the region's position.
                        setPosition(region.getX(), region.getY());
                        region.setItem(Item.this);
                        isHit = true;
                        break;
                    }

                    // The solution is only checked after a placement; a miss just returns the
                    // item.
                    if (isHit)
                        checkSuccess();
                    else
                        setToStartPos();

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public int getIndex()
        {
            return index;
        }

        public void setToStartPos()
        {
            setPosition(startPos.x, startPos.y);
        }
    }

    /**
     * A Region that records which item currently sits in it, along with its own list position.
     */
    public class IndexRegion extends Region
    {
        private Item item;
        private final int index;

        public IndexRegion(float[] bounds, int index)
        {
            super(bounds[0], bounds[1], bounds[2], bounds[3], true);
            this.index = index;
        }

        public void setItem(Item item)
        {
            this.item = item;
        }

        public Item getItem()
        {
            return item;
        }

        public int getIndex()
        {
            return index;
        }
    }
}
