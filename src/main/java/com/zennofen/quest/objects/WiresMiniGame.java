/*
 * Runs a wire-connecting puzzle configured from JSON: each pair of floats in "regions" places one
 * touch region, and the player drags from an unlocked region to another to lay a wire between
 * their centers. Stored wires live in a fixed slot array with one slot per two regions. Placing a
 * wire first clears any stored wire that shares either of its ends, so no region ever holds two
 * wires. After each placed wire, the slots are compared with the region pairs in "success". When
 * every slot matches, all regions lock and the "onSuccess" event runs. The constructor leaves the
 * region group empty, and update() builds the touch regions.
 */
package com.zennofen.quest.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.zennofen.quest.engine.Resources;
import com.zennofen.quest.engine.managers.AudioManager;
import com.zennofen.quest.engine.screen.entities.SceneObject;
import com.zennofen.quest.engine.screen.entities.scene.Region;

public class WiresMiniGame extends SceneObject {

    /**
     * Static, as regionHeight, so the nested static WiresTouchRegion can read them to find its
     * center. The last game constructed sets them for every instance.
     */
    private static float regionWidth;
    private ShapeRenderer renderer = new ShapeRenderer();
    /**
     * Flat x, y list: region i sits at indices 2i and 2i+1, and every four floats give one wire
     * with two ends.
     */
    private float[] posRegions;
    /**
     * Optional flags by region index; a value of 1 locks that region so no drag can start from it.
     */
    private int[] regionsLocked;
    private boolean isCirclesOnEndsWire = true;
    /**
     * Red, green, blue and alpha of a wire's innermost strand; entries not given in "wiresColor"
     * keep 1.
     */
    private float[] wiresColor = {1,1,1,1};
    /**
     * Flat list of correct region pairs; checkWire reads only the first wiresAmount pairs and
     * accepts either order.
     */
    private int[] wireSuccess;
    /**
     * Offset limit of the strands on each side of a wire, and the radius of its end circles.
     */
    private float wiresWidth;
    private static float regionHeight;
    private int wiresAmount;
    private Group groupRegions;
    private Group groupWires;
    /**
     * Slots for stored wires; a slot whose posStart or posFinish equals posError counts as free.
     */
    private Wire[] wireArray;
    private int posStart;
    /**
     * Region the current drag ended on, or posError while none has been found.
     */
    private int posFinish;
    /**
     * Equals the region count, one past the last valid region index, so it marks a wire end as
     * unset.
     */
    private int posError;

    public WiresMiniGame(JsonValue args, Resources resources) {
        super();

        posStart = posFinish = posError;

        groupRegions = new Group();
        groupWires = new Group();

        Array<Float> arrayFloats = getFloatArrayFromJson(args.get("regions"));
        posRegions = new float[arrayFloats.size];
        for (int idx = 0; idx < arrayFloats.size; idx++) {
            posRegions[idx] = arrayFloats.get(idx).floatValue();
        }

        arrayFloats = getFloatArrayFromJson(args.get("regionsWidthHeight"));
        regionWidth = arrayFloats.get(0);
        regionHeight = arrayFloats.get(1);

        if (args.get("regionsLocked") != null) {
            JsonValue jRegionsLocked = args.get("regionsLocked");
            regionsLocked = new int[jRegionsLocked.size];
            int idx = 0;
            for (JsonValue val = jRegionsLocked.child; val != null; val = val.next, idx++) {
                regionsLocked[idx] = val.asInt();
            }
        }

        wiresWidth = getFloatArrayFromJson(args.get("wireWidth")).get(0);

        arrayFloats = getFloatArrayFromJson(args.get("success"));
        wireSuccess = new int[arrayFloats.size];
        for (int idx = 0; idx < arrayFloats.size; idx++) {
            wireSuccess[idx] = arrayFloats.get(idx).intValue();
        }

        arrayFloats = getFloatArrayFromJson(args.get("wiresColor"));
        for (int idx = 0; idx < arrayFloats.size; idx++) {
            wiresColor[idx] = arrayFloats.get(idx).floatValue();
        }

        isCirclesOnEndsWire = args.getBoolean("isCirclesOnEndsWire");

        // Four floats per wire: 12 floats give 3 wires, 6 regions and posError 6. This must run
        // before the slots below are built, because each new Wire copies posError into its ends.
        wiresAmount = posRegions.length / 4;
        posError = wiresAmount * 2;

        wireArray = new Wire[wiresAmount];
        // Regions are added before wires, so the wires draw over them.
        addActor(groupRegions);
        for (int iterator = 0; iterator < wiresAmount; iterator++) {
            wireArray[iterator] = new Wire();
            groupWires.addActor(wireArray[iterator]);
        }
        addActor(groupWires);
    }

    private Array<Float> getFloatArrayFromJson(JsonValue jsonValue) {
        Array<Float> arrayFloats = new Array<Float>();
        for(JsonValue child = jsonValue.child;child != null; child = child.next){
            arrayFloats.add(child.asFloat());
        }
        return arrayFloats;
    }

    @Override
    public void update() {
        // Every update starts from blank wires and new regions, so connections made earlier are
        // dropped.
        deleteAllWires();
        updateWires();
        // Drops the old regions and their listeners before a fresh set is built, so regions do not
        // pile up across updates.
        groupRegions.clearChildren();
        addWiresTouchRegions();
    }

    public void addWiresTouchRegions(){
        //список с точками входа/выхода линий на экран
        final WiresTouchRegion[] wiresTouchRegions = new WiresTouchRegion[posError];
        // j advances two floats per region and Java evaluates arguments left to right, so region 1
        // takes x from posRegions[2] and y from posRegions[3].
        int j = 0;
        //создаем отзывчивые точки входа/выхода линий на экран
        for(int i = 0; i<posError; i++){
            wiresTouchRegions[i] =
                    new WiresTouchRegion(posRegions[j++], posRegions[j++], regionWidth, regionHeight);
        }

        if (regionsLocked != null) {
            // Only the first regionsLocked.length regions are set; later ones keep their unlocked
            // default.
            for(int i = 0; i<regionsLocked.length; i++){
                wiresTouchRegions[i].setLocked(regionsLocked[i] == 1);
            }
        }

        for (int i = 0; i < posError; i++) {
            final int startI = i;
            wiresTouchRegions[i].addListener(new ClickListener() {
                // Position of the start region, added to region-local event coordinates during
                // drag and release to move them into the space the regions are placed in.
                float startX;
                float startY;
                Wire wireTemp = new Wire();
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    posStart = startI;
                    // Returning false from a locked region refuses the touch, so no drag or
                    // release follows for it.
                    if (wiresTouchRegions[posStart].isLocked) return false;
                    wireTemp = new Wire();
                    // Reset to the no-region mark, so a release outside every region adds no wire.
                    posFinish = posError;
                    float startEventX = wiresTouchRegions[posStart].getCenterX();
                    float startEventY = wiresTouchRegions[posStart].getCenterY();
                    startX = wiresTouchRegions[posStart].getX();
                    startY = wiresTouchRegions[posStart].getY();
                    wireTemp.setStartCoordinates(startEventX, startEventY);
                    wireTemp.setPosStart(posStart);
                    // Clears any stored wire that already uses this region, so starting a drag
                    // frees that region at once.
                    deleteExistWires(wireTemp);
                    updateWires();
                    return true;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    x += startX;
                    y += startY;
                    wireTemp.setFinishCoordinates(x, y);
                    // The preview wire hangs on the game while dragging and follows the pointer;
                    // it is removed on release.
                    addActor(wireTemp);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    x += startX;
                    y += startY;
                    // Converts the drop point into each region's local space for hit; if several
                    // regions contain it, the last one other than the start wins.
                    for(int i = 0; i < posError; i++){
                        if(wiresTouchRegions[i].hit(x-wiresTouchRegions[i].getX(),
                                y-wiresTouchRegions[i].getY(), true) !=null && i!=posStart){
                            Gdx.app.log("touchUp", "");
                            posFinish = i;
                        }
                    }
                    // A wire needs two different regions, so a drop on the start region or on
                    // empty space adds nothing.
                    if(posFinish != posError && posStart != posFinish) {
                        float finishEventX = wiresTouchRegions[posFinish].getCenterX();
                        float finishEventY = wiresTouchRegions[posFinish].getCenterY();
                        wireTemp.setFinishCoordinates(finishEventX, finishEventY);
                        wireTemp.setPosStart(posStart);
                        wireTemp.setPosFinish(posFinish);
                        addWire(wireTemp);
                    }
                    // Only the preview actor goes; addWire copied its values into a slot Wire,
                    // which stays drawn.
                    wireTemp.remove();
                }
            });
            groupRegions.addActor(wiresTouchRegions[i]);
        }
    }

    /**
     * Stores a copy of wire in the first free slot after clearing every slot that shares an end
     * with it. Stored wires never share regions, so with n slots the remaining wires fit on the
     * other 2n-2 regions as at most n-1 wires, which always leaves a slot free.
     */
    public void addWire(Wire wire){
        deleteExistWires(wire);
        for(int i = 0; i < wiresAmount; i++){
            if(wireArray[i].posStart == posError || wireArray[i].posFinish == posError) {
                wireArray[i].setParamsForNewWire(wire);
                break;
            }
        }
        updateWires();
        checkSuccess();
    }

    /**
     * Matching slots get new blank Wires rather than being cleared, so the old actors stay in
     * groupWires until updateWires rebuilds it; blank slots also match when wire has an unset end,
     * and are simply reset again.
     */
    public void deleteExistWires(Wire wire){
        for(int i = 0; i<wiresAmount; i++){
            if(wire.posStart==wireArray[i].posStart || wire.posStart==wireArray[i].posFinish ||
                    wire.posFinish==wireArray[i].posStart || wire.posFinish==wireArray[i].posFinish){
                wireArray[i] = new Wire();
            }
        }
    }

    /**
     * Rebuilds groupWires from the slots; removing and re-adding the group makes it the game's
     * last child, so wires draw above the touch regions.
     */
    public void updateWires(){
        groupWires.clear();
        groupWires.remove();
        for(int i = 0; i < wiresAmount; i++){
            groupWires.addActor(wireArray[i]);
        }
        addActor(groupWires);
    }

    public void deleteAllWires(){
        for(int i = 0; i < wiresAmount; i++){
            wireArray[i] = new Wire();
        }
        updateWires();
    }

    /**
     * Plays the click sound, then counts matching slots. When success lists only valid region
     * indices, a blank slot never matches. With success [0,3,1,4,2,5], the wires 3-0, 1-4 and 2-5
     * count 3 of 3 and trigger success.
     */
    public void checkSuccess(){
        AudioManager.getInstance().playSound("sfx/butClick1.mp3");
        int intChecked = 0;
        for(int i = 0; i < wiresAmount; i++){
            intChecked += checkWire(wireArray[i]);
            if (checkWire(wireArray[i])==1) {
            }

        }
        if(wiresAmount == intChecked) {
            success();
        }
    }

    /**
     * Returns 1 if wire joins any of the first wiresAmount success pairs in either direction, else
     * 0; wireSuccess must hold at least wiresAmount*2 entries.
     */
    public int checkWire(Wire wire){
        int checkedTrue = 0;
        for(int j = 0; j < wiresAmount*2; j+=2){
            if(wireSuccess[j] == wire.posStart && wireSuccess[j+1] == wire.posFinish ||
                    wireSuccess[j] == wire.posFinish && wireSuccess[j+1] == wire.posStart){
                checkedTrue = 1;
            }
        }
        return checkedTrue;
    }

    /**
     * Locking every region makes touchDown refuse new drags, freezing the solved board before the
     * event runs.
     */
    public void success(){
        for (Actor actor: groupRegions.getChildren()){
            ((WiresTouchRegion)actor).setLocked(true);
        }
        getEvents().get("onSuccess").execute(this);
    }

    public static class WiresTouchRegion extends Region{
        /**
         * Read only when a drag starts; touchUp still accepts a locked region as a wire's finish.
         */
        private boolean isLocked = false;

        public WiresTouchRegion(float x, float y, float width, float height) {
            super(x, y, width, height);
        }

        public Actor hit(float x, float y, boolean touchable){
                return super.hit(x, y, touchable);
        }

        /**
         * The center is the first polygon vertex plus half the region width and height.
         */
        public float getCenterX(){
            return getPolygon().getVertices()[0] + regionWidth/2;
        }

        public float getCenterY(){
            return getPolygon().getVertices()[1] + regionHeight/2;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }
    }

    /**
     * Inner rather than static, so a new Wire reads the game's current posError for its unset ends
     * and draws with the game's renderer, width and colors.
     */
    public class Wire extends Actor{
        public float xStart;
        public float yStart;
        public float xFinish;
        public float yFinish;
        public int posStart = posError;
        public int posFinish = posError;

        public Wire () {
        }

        public void setStartCoordinates (float xStart, float yStart) {
            this.xStart = xStart;
            this.yStart = yStart;
        }

        public void setFinishCoordinates (float xFinish, float yFinish) {
            this.xFinish = xFinish;
            this.yFinish = yFinish;
        }

        /**
         * Copies coordinates and region indices, so the slot keeps its own actor while the
         * caller's preview is removed.
         */
        public void setParamsForNewWire (Wire wire) {
            xStart = wire.xStart;
            yStart = wire.yStart;
            xFinish = wire.xFinish;
            yFinish = wire.yFinish;
            posStart = wire.posStart;
            posFinish = wire.posFinish;
        }

        public void setPosStart (int posStart) {
            this.posStart = posStart;
        }

        public void setPosFinish (int posFinish) {
            this.posFinish = posFinish;
        }

        @Override
        public void draw(Batch batch, float parentAlpha){
            super.draw(batch, parentAlpha);
            // A blank wire has no start region yet and nothing to draw.
            if (posStart == posError) return;
            // The batch is ended so ShapeRenderer can draw, and begun again at the end so the rest
            // of the stage keeps using it.
            batch.end();
            // ABy is zero, and ABx is positive whenever xStart > -100, so cos reduces to the
            // wire's x extent over its length, negated when the finish lies above the start.
            float ABx = xStart + 100;
            float ABy = yStart - yStart;
            float CDx = xFinish - xStart;
            float CDy = yFinish - yStart;
            float ABCD = ABx * CDx + ABy * CDy;
            float AB = (float) Math.sqrt(ABx * ABx + ABy * ABy);
            float CD = (float) Math.sqrt(CDx * CDx + CDy * CDy);
            float cos = ABCD / (AB*CD);
            if(yFinish>yStart) cos = 0 - cos;
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            int colorCorrectLine = 30;
            // Each step draws two strands on opposite sides. A horizontal wire has cos of plus or
            // minus 1, giving ty = ±i and tx = 0. A vertical wire has cos 0, giving tx = i, so the
            // strands stack across the wire. A width of 4 gives 8 steps and 16 lines.
            for (float i = 0; i < wiresWidth; i+=0.5f) {
                float tx;
                float ty;
                ty = i * cos;
                tx = i-Math.abs(ty);
                // Strands darken toward the edge by i/30 per channel, alpha included: at i = 3
                // each channel drops by 0.1.
                float colR = wiresColor[0] - i/colorCorrectLine;
                float colG = wiresColor[1] - i/colorCorrectLine;
                float colB = wiresColor[2] - i/colorCorrectLine;
                float colA = wiresColor[3] - i/colorCorrectLine;
                renderer.setColor(colR, colG, colB, colA);
                renderer.line(xStart+tx, yStart+ty, xFinish+tx, yFinish+ty);
                renderer.line(xStart-tx, yStart-ty, xFinish-tx, yFinish-ty);
            }
            renderer.end();
            if(isCirclesOnEndsWire) {
                int colorCorrectRound = 50;
                // End dots use wiresWidth as radius and darken by wiresWidth/50: a width of 5
                // lowers each channel by 0.1.
                float radCircle = wiresWidth;
                renderer.begin(ShapeRenderer.ShapeType.Filled);
                renderer.setColor(wiresColor[0] - wiresWidth/colorCorrectRound,
                        wiresColor[1] - wiresWidth/colorCorrectRound,
                        wiresColor[2] - wiresWidth/colorCorrectRound,
                        wiresColor[3] - wiresWidth/colorCorrectRound);
                renderer.circle(xStart, yStart, radCircle);
                renderer.circle(xFinish, yFinish, radCircle);
                renderer.end();
            }
            batch.begin();
        }
    }
}
