/*
 * Runs the farm screen. update advances the state by delta: it reads input, fades the GUI layers
 * through setAlpha, moves the camera, ticks tiles and score texts, and turns taps into button
 * presses. draw then renders the world in camera space, and drawGUI renders the overlay in a fixed
 * 800x480 screen space. The field is a staggered grid of 30 by 120 cells, each 100 wide and
 * stepped 25 units up, with odd rows shifted right by 50. tileOccupied marks the cells in use, and
 * tiles holds the placed objects, kept sorted so higher rows draw first. Coins, level, camera and
 * every tile round-trip through Preferences in save and in load with loadTiles.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class RenderGame {
	public static RenderGame instance;
	
	/**
	 * Category values CROP to VANITY are stored in Preferences under the category keys, so
	 * changing them breaks loading of saved farms. WIDTH and HEIGHT size tileOccupied. The A_
	 * values index alpha, targetAlpha and ALPHA_SPEED. CLOUDS_MADE is the number of drifting
	 * clouds, and AD_COOLDOWN is the value adTimer restarts at after an interstitial.
	 */
	protected static final int	
	CROP = 0,
	PLANT = 1,
	HOUSE = 2,
	VANITY = 3,
	WIDTH = 30,
	HEIGHT = 120,
	
	// indexes into alpha and targetAlpha
	A_SHOP = 0,
	A_BUILD = 1,
	A_GUI = 2,
	A_BULLDOZER =3,
	A_BLACK = 4,
	A_CLOUD = 5,
	A_INTRO = 6,
	
	CLOUDS_MADE = 10,
	AD_COOLDOWN = 240;
	
	/**
	 * TWEEN_TIME is where startTween starts its clock. COIN_CD is the time per coin frame, so the
	 * ten frames loop every 0.8 seconds.
	 */
	protected static float TWEEN_TIME = 0f,
	COIN_CD = 0.08f;
	
	protected static int[] CROPS_TIME = new int[]{45, 300, 1200, 2700, 7200, 18000, 25200, 32400, 43200, 50400, 57600, 64800};
	protected static int[] PLANTS_TIME = new int[]{180, 900, 1800, 2700, 5400, 7200, 18000, 43200};
	/**
	 * Fade rate per layer, in alpha units per second. A rate of 3 fades a layer fully in about a
	 * third of a second, the cloud layer at 0.2 takes five seconds, and the intro at 2 takes half
	 * a second.
	 */
	protected static float[] ALPHA_SPEED = new float[]{3f, 3f, 3f, 3f, 3f, 0.2f, 2f};
	/**
	 * GUI-space centres of the music and home buttons. drawGUI offsets the icons by 31 and 28 from
	 * these points, and musicCirc and mainCirc are built from them.
	 */
	public static float musicX = 751f, musicY = 258f, mainX = 751f, mainY = 368f;
	/**
	 * Hit area of the privacy button on the intro screen, in 800x480 GUI space.
	 */
	Circle privacyBounds = new Circle(755f, 45f, 40f);
	Random gen = new Random();
	
	CamController controller;
	/**
	 * tmpX and tmpY hold the cell computed from the last tap.
	 */
	private int coinFrame, tmpX, tmpY;
	/**
	 * Per-cloud arrays of length CLOUDS_MADE, where a zero speed marks a cloud not yet spawned.
	 * eyelidT is the countdown that makes the intro pet blink.
	 */
	private float coinT, iconPulse, iconDeg, handA, cloudX[] = new float[CLOUDS_MADE], cloudY[] = new float[CLOUDS_MADE], cloudSpeed[] = new float[CLOUDS_MADE],cloudSize[] = new float[CLOUDS_MADE], eyelidT;
	/**
	 * toPlaceX and toPlaceY are the cell selected for the placement preview. A value of -1 means
	 * none, and draw shows a preview only when both are at least 0.
	 */
	public int coins, toPlaceX, toPlaceY, level;
	AssetLoader assets;
	GestureDetector gestureDetector;
	
	OrthographicCamera cam;
	Language lang;
	VanityShop shop;
	CropShop cropShop;
	SpriteBatch batch;
	Particles particles;
	Vector3 mouse;
	Sort sorter;
	Preferences prefs;
	
	/**
	 * Ad countdowns. showInterstitial and showBanner fire only once these go below zero.
	 */
	public float adTimer = 80f, adTimerBanner = 30f;
	/**
	 * Experience needed for the next level. It grows by 28 percent at each level-up.
	 */
	float targetExperience = 700, delta;
	/**
	 * All placed objects, kept by sortTiles with the highest tileY first, so lower rows draw on
	 * top.
	 */
	Array<Tile> tiles;
	Array<ScoreText> scoreText = new Array<ScoreText>();
	Skeleton starSkel;
	Game game;
	/**
	 * Mode flags read by tappedOnScreen, draw and drawGUI. justTouched and isTouched are copied
	 * from input at the start of update. intro stays true until the intro layer has faded out.
	 */
	boolean 
	placingVanity, 
	placingPlant, 
	placingCrop, 
	placingEarth, 
	bulldozer,
	starAnimation,
	justTouched,
	isTouched,
	tweening, 
	tweenIn, 
	hasRatedApp,
	firstTime, 
	moveCamera, 
	moveCameraY,
	intro = true,
	introTransition;
	
	/**
	 * Current and wanted opacity of each GUI layer, indexed by the A_ constants. setAlpha moves
	 * alpha toward targetAlpha. Only the GUI, cloud and intro layers start visible.
	 */
	float[] 
	alpha = new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f}, 
	targetAlpha = new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f};
	
	/**
	 * x and y are the pointer in 800x480 GUI space, set in update. tapCD blocks tappedOnScreen
	 * while it is positive. tweenY is the value produced by tween.
	 */
	float 
	tapCD, 
	x, 
	y, 
	cloudDst,
	cameraOldX, 
	cameraOldY,
	experience,
	tweenT, 
	tweenOffset, 
	tweenTarget, 
	tweenY;
	
	/**
	 * One flag per cell, indexed [x][y]. Because odd rows are shifted half a tile right, tap
	 * handling and extrasGotSpace treat x above 28 on an odd row as off the field.
	 */
	boolean [][] tileOccupied = new boolean[WIDTH][HEIGHT];
	/**
	 * Type indices of the plant or crop and of the decoration chosen in the shops.
	 */
	public int plantToPlace, vanityToPlace;
	
	/**
	 * Hit areas in 800x480 GUI space, tested against x and y. bottomRightCirc covers the done
	 * button shared by build and bulldozer modes. The three fence circles line up with the variant
	 * buttons drawn by fenceExtras.
	 */
	Circle 	
	playCirc = new Circle(400f, 170f, 100f), 
	shopCirc = new Circle(609f, 440f, 40f), 
	shopPlantCirc = new Circle(734f, 440f, 40f), 
	bulldozerCirc = new Circle(753f, 38f, 40f), 
	bottomRightCirc = new Circle(744f, 42f, 50f), 
	rateCirc = new Circle(751f, 148f, 50f),
	musicCirc = new Circle(musicX, musicY, 50f),
	mainCirc = new Circle(mainX, mainY, 50f),
	
	// Fence Circ
	fenceTop = new Circle(748f, 334f, 40f), 
	fenceMiddle = new Circle(748f, 246f, 40f), 
	fenceBottom = new Circle(748f, 156f, 40f);
	
	/**
	 * tileToPlant is the tile last picked by a tap. house is created once by placeHouse, and tap
	 * handling never bulldozes it.
	 */
	Tile 
	tileToPlant, 
	house;
	
	Communicator communicator;
	SkeletonRenderer renderer;
	
	AnimationState starState;
	TextureRegion placingTexture;

	/**
	 * The newest RenderGame is stored in instance, and its gesture detector replaces the current input
	 * processor.
	 */
	public RenderGame(SpriteBatch batch, AssetLoader assets, Communicator callback, Preferences prefs, Game game){
		instance = this;
		
		// A value of -1 in both marks that no cell is selected.
		toPlaceX = -1; toPlaceY = -1;
		
		this.game = game;
		this.prefs = prefs;
		this.communicator = callback;
		this.assets = assets;
		this.batch = batch;
		lang = new Language(communicator.getLanguage());
		mouse = new Vector3();
		tiles = new Array<Tile>();
		particles = new Particles(this);
		shop = new VanityShop(this);
		cropShop = new CropShop(this);
		renderer = new SkeletonRenderer();
		
		// Camera setup
		cam = new OrthographicCamera(800, 480);
		// CamController handles pan and zoom gestures. The detector uses a 20 pixel tap square, a
		// 0.5 second tap-count interval, a 2 second long press and a 0.15 second fling delay.
		controller = new CamController(cam, this);
		gestureDetector = new GestureDetector(20f, 0.5f, 2f, 0.15f, controller);
		Gdx.input.setInputProcessor(gestureDetector);
		
		sorter = new Sort();
		// The world spans 0 to 3000 on each axis, so 1500,1500 centres the camera. load may later
		// override the position and zoom.
		cam.zoom = 0.7f;
		cam.position.x = 1500f;
		cam.position.y = 1500f;
		
		// tiles must already exist at this point, because placeHouse adds the house to it.
		placeHouse();
	}
	
	/**
	 * Draws the selected item in the top right corner. The smaller of the two shrink ratios wins:
	 * a 180 by 60 texture scales by 0.5 to 90 by 30, while a texture smaller than 90 in both
	 * directions keeps its size. Its top-right corner sits at 777,460, and it pulses around its
	 * centre with iconPulse plus 0.2.
	 */
	private void drawBuildPlacingTexture(){
		// fit the preview into 90x90, keeping its aspect
		float scale = 1f, heightScale = 1f;
		if(assets.w(placingTexture) > 90f) scale = 90f/assets.w(placingTexture);
		if(assets.h(placingTexture) > 90f) heightScale = 90f/assets.h(placingTexture);
		if(heightScale < scale) scale = heightScale;
		
		batch.draw(placingTexture, 777f - assets.w(placingTexture)*scale, 460f - assets.h(placingTexture)*scale,
		assets.w(placingTexture)*scale/2f, assets.h(placingTexture)*scale/2f,  assets.w(placingTexture)*scale, assets.h(placingTexture)*scale,
		iconPulse + 0.2f, iconPulse + 0.2f, 0);
	}
	
	/**
	 * Moves each cloud right by its speed and draws its shadow, then the cloud. A cloud with zero
	 * speed, which is every cloud on the first call, spawns anywhere across the 3000-wide world. A
	 * cloud past 3050 respawns 150 to 400 units left of the world. Each spawn picks a height of
	 * 200 to 3000, a speed of 5 to 13 per second and a scale of 0.4 to 1.
	 */
	private void drawClouds(){
		for(int i = 0; i < CLOUDS_MADE; i++){
			cloudX[i]+= cloudSpeed[i]*delta;
			if( (cloudSpeed[i] == 0f) || (cloudX[i] > 3050f)){
				cloudX[i] = cloudSpeed[i] == 0f ? gen.nextFloat()*3000f : -150f - gen.nextFloat()*250f;
				cloudY[i] = 200f + gen.nextFloat()*2800f;
				cloudSpeed[i] = 5f + gen.nextFloat()*8f;
				cloudSize[i] = 0.4f + gen.nextFloat()*0.6f;
			}
			batch.draw(assets.cloudShadowR, cloudX[i] - 20f*cloudSize[i], cloudY[i] - 100f, assets.w(assets.cloudShadowR)*cloudSize[i], assets.h(assets.cloudShadowR)*cloudSize[i]);
			batch.draw(assets.cloudR, cloudX[i], cloudY[i], assets.w(assets.cloudR)*cloudSize[i], assets.h(assets.cloudR)*cloudSize[i]);
		}
	}
	
	/**
	 * Marks each extra cell of the chosen large decoration with the test overlay, using the same
	 * offset rules as extrasGotSpace and occupyExtraTiles. Example: anchor 5,10 with offset 1,1
	 * lands on cell 5,11, which is drawn at x 550, y 275.
	 */
	private void drawExtras() {
		int[] extraArray = getExtraSizeArray(vanityToPlace);
		
		
		if (extraArray != null) {
			int extraX = 0, extraY = 0;
			// Offsets come in x,y pairs, hence the step of two.
			for (int i = 0; i < extraArray.length; i=i+2) {
				// even and odd rows are shifted half a tile against each other
				if (toPlaceY % 2 == 0) {
					if (extraArray[i+1] % 2 == 0)
						// same row parity, X offset applies as is
						extraX = (toPlaceX + extraArray[i]);
					else 
						// odd row seen from an even row, X shifts back by one
						extraX = (toPlaceX + extraArray[i] - 1);
				}
				else {
					extraX = (toPlaceX + extraArray[i]);
				}
				
				extraY = (toPlaceY + extraArray[i+1]);
				
				if(extraY % 2 == 0){
					batch.draw(assets.testR, extraX * 100, extraY * 25, assets.w(assets.testR), assets.h(assets.testR));
				} else {
					// odd rows are drawn half a tile to the right
					batch.draw(assets.testR, extraX * 100 + 50, extraY * 25, assets.w(assets.testR), assets.h(assets.testR));
				}
			}
		}
	}
	
	/**
	 * Advances the star animation by delta, poses the skeleton and renders it. The listener set in
	 * initiate ends the animation on its done event.
	 */
	private void drawStarAnimation(){
		starState.update(delta);
		starState.apply(starSkel);
		starSkel.updateWorldTransform();
		renderer.draw(batch, starSkel);
	}
	
	// Checks if a Vanity's extra tiles fit here
	private boolean extrasGotSpace(int toPlaceX, int toPlaceY) {
		int[] extraArray = getExtraSizeArray(vanityToPlace);
		
		// Check and see if a vanity is being placed or not
		if (extraArray != null && placingVanity) {
			int extraX = 0, extraY = 0;
			for (int i = 0; i < extraArray.length; i=i+2) {
				// even and odd rows are shifted half a tile against each other
				if (toPlaceY % 2 == 0) {
					if (extraArray[i+1] % 2 == 0)
						// same row parity, X offset applies as is
						extraX = (toPlaceX + extraArray[i]);
					else 
						// odd row seen from an even row, X shifts back by one
						extraX = (toPlaceX + extraArray[i] - 1);
				}
				else {
					extraX = (toPlaceX + extraArray[i]);
				}
				
				extraY = (toPlaceY + extraArray[i+1]);
				
				// Out of the field or already occupied
				if (extraX < 0 || extraY < 0 || (extraY % 2 != 0 && extraX > 28) || (extraY > 118) || tileOccupied[extraX][extraY]) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	private void fenceExtras() {		
		// shows the other fence variants of the same group to choose from
		
		int yOffset = 118, xOffset = 711, count = 0;
		// tmpVanity collects the three other variants in drawing order, from bottom to top.
		int[] tmpVanity = new int[3];
		int start = 4;
		// Fence variants come in two groups, types 4 to 7 and 8 to 11, and start is the first type
		// of the selected group. Example: with type 5 selected, the buttons show 4, 6 and 7 from
		// bottom to top.
		if (vanityToPlace > 7) start = 8;
		
		for (int i = 0; i < 4; i++) {
			if (start + i != vanityToPlace) {
				// The selected variant is not offered again
				batch.setColor(1, 1, 1, 0.4f);
				// Buttons stack 90 units apart from y 118. Their centres near 156, 246 and 334
				// match fenceBottom, fenceMiddle and fenceTop.
				batch.draw(assets.fenceBkR, xOffset, yOffset+(count*90), assets.w(assets.fenceBkR)*0.75f, assets.h(assets.fenceBkR)*0.75f);
				
				// Now draw the vanity preview
				batch.setColor(1, 1, 1, 1);
				batch.draw(assets.vanityR[start + i] , xOffset+37 - assets.w(assets.vanityR[start + i])*0.25f*0.8f, yOffset+37+(count*90) - (assets.h(assets.vanityR[start + i])*0.25f*0.8f), assets.w(assets.vanityR[start + i])*0.25f*1.6f, assets.h(assets.vanityR[start + i])*0.25f*1.6f);
				tmpVanity[count] = (start + i);
				count++;
			}
		}
		
		// A touch outside the three circles keeps the current type, but placingTexture is
		// refreshed either way.
		if (justTouched) {
			if (fenceTop.contains(x, y)) {
				vanityToPlace = tmpVanity[2];
			} else if (fenceMiddle.contains(x, y)) {
				vanityToPlace = tmpVanity[1];
			} else if (fenceBottom.contains(x, y)) {
				vanityToPlace = tmpVanity[0];
			}
			
			placingTexture = assets.vanityR[vanityToPlace];
		}
	}
	
	/**
	 * Each EXTRA_LARGE row starts with a decoration type, followed by x,y offset pairs, and the
	 * copy drops the type. The method returns null for a type with no row, which callers treat as
	 * a single-cell item.
	 */
	private int[] getExtraSizeArray(int selectedVanity) {
		// Retrive the extras from the vanity list
		for (int i = 0; i < Vanity.EXTRA_LARGE.length; i++) {
			if (selectedVanity == Vanity.EXTRA_LARGE[i][0]) {
				return Arrays.copyOfRange(Vanity.EXTRA_LARGE[i], 1, Vanity.EXTRA_LARGE[i].length);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the tile whose anchor is at the given cell. With the bulldozer, a cell that a large
	 * decoration covers returns that decoration. Otherwise null.
	 */
	private Tile getTile(int chosenX, int chosenY){
		for(Tile tile : tiles){
			if(tile.tileX == chosenX && tile.tileY == chosenY) return tile;
		}
		
		// Without the bulldozer only anchors count. With it, the search below maps a covered cell
		// back to its owning decoration, so one tap removes the whole decoration.
		if(!bulldozer) return null;
		
		for(Tile tile : tiles){
			int[] extraArray = getExtraSizeArray(tile.type);
			int extraX = 0, extraY = 0;
			if(tile.category == VANITY && extraArray != null){
				for (int j = 0; j < extraArray.length; j=j+2) {
					// even and odd rows are shifted half a tile against each other
					if (tile.tileY % 2 == 0) {
						if (extraArray[j+1] % 2 == 0)
							// same row parity, X offset applies as is
							extraX = (tile.tileX + extraArray[j]);
						else 
							// odd row seen from an even row, X shifts back by one
							extraX = (tile.tileX + extraArray[j] - 1);
					}
					else {
						extraX = (tile.tileX + extraArray[j]);
					}
					
					extraY = (tile.tileY + extraArray[j+1]);
					
					if(chosenX == extraX && chosenY == extraY) return tile;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Rebuilds tiles from the indexed keys written by save. Each growing tile's progress timer
	 * gets timeElapsed added, so growth continues across the time away. A negative saved progress
	 * is read as 0.
	 */
	private void loadTiles(int timeElapsed){
		for(int i = 0; i < prefs.getInteger("tilesToLoad"); i++){
			int tilex = prefs.getInteger("tileX" + i), tiley = prefs.getInteger("tileY" + i), type = prefs.getInteger("type" + i), progress = prefs.getInteger("progress" + i);
			if(progress < 0) progress = 0;
			int category = prefs.getInteger("category" + i);
			
			switch(category){
			case CROP:
				Crop crop = new Crop(this, tilex, tiley, false);
				crop.secondsToComplete = prefs.getFloat("secondsToComplete" + i);
				crop.progress = progress;
				crop.progressTimer = prefs.getFloat("progressTimer" + i)+timeElapsed;
				crop.type = type;
				tiles.add(crop);
				tileOccupied[tilex][tiley] = true;
				sortTiles();
				break;
			case PLANT:
				Plant plant = new Plant(this, type, tilex, tiley, false);
				plant.secondsToComplete = prefs.getFloat("secondsToComplete" + i);
				plant.progress = progress;
				plant.progressTimer = prefs.getFloat("progressTimer" + i)+timeElapsed;
				
				tiles.add(plant);
				tileOccupied[tilex][tiley] = true;
				sortTiles();
				break;
			// The house already exists from the constructor, so only its saved progress is taken
			// over.
			case HOUSE:
				house.progress = progress;
				break;
			case VANITY:
				tiles.add(new Vanity(this, type, tilex, tiley, false));
				// Saved decorations passed the space check when they were placed, so their extra
				// cells are marked without checking again.
				occupyExtraTiles(tilex, tiley, type);
				tileOccupied[tilex][tiley] = true;
				sortTiles();
				break;
			}
		}
	}
	
	/**
	 * Marks each extra cell of a decoration of this type anchored at toPlaceX,toPlaceY. Unlike
	 * extrasGotSpace it checks no bounds, so it must only run for an anchor that has passed that
	 * check.
	 */
	private void occupyExtraTiles(int toPlaceX, int toPlaceY, int type) {
		int[] extraArray = getExtraSizeArray(type);
		
		if (extraArray != null) {
			int extraX = 0, extraY = 0;
			for (int i = 0; i < extraArray.length; i=i+2) {
				// even and odd rows are shifted half a tile against each other
				if (toPlaceY % 2 == 0) {
					if (extraArray[i+1] % 2 == 0)
						// same row parity, X offset applies as is
						extraX = (toPlaceX + extraArray[i]);
					else 
						// odd row seen from an even row, X shifts back by one
						extraX = (toPlaceX + extraArray[i] - 1);
				}
				else {
					extraX = (toPlaceX + extraArray[i]);
				}
				
				extraY = (toPlaceY + extraArray[i+1]);
				tileOccupied[extraX][extraY] = true;
			}
		}
	}

	private void placeCrop() {
		createCrop(plantToPlace);
	}
	
	/**
	 * The house covers a four-cell diamond: its anchor 14,60, the right neighbour 15,60, and the
	 * two odd-row cells between them in rows 59 and 61. removeTile frees only an anchor, and the
	 * bulldozer skips the house.
	 */
	private void placeHouse(){
		tileOccupied[14][59] = true;
		tileOccupied[14][60] = true;
		tileOccupied[14][61] = true;
		tileOccupied[15][60] = true;
		house = new House(this, 14, 60);
		tiles.add(house);
	}
	
	/**
	 * Adds a plant on the selected cell. plantingPlants(true) keeps plant mode on but clears the
	 * selection, so the next plant needs two fresh taps.
	 */
	private void placePlant(){
		assets.plantS.play();
		
		Tile plant = new Plant(this, plantToPlace, toPlaceX, toPlaceY, true);
		tiles.add(plant);
		tileOccupied[toPlaceX][toPlaceY] = true;
		plantingPlants(true);
		sortTiles();
	}
	
	/**
	 * Charges VANITY_COST for the type and builds on the selected cell. With too few coins nothing
	 * happens and the selection stays. After building, the mode stays on with no cell selected.
	 */
	private void placeVanity(){
		
		if (coins >= VanityShop.VANITY_COST[vanityToPlace]) {
			coins-=VanityShop.VANITY_COST[vanityToPlace];
			
			assets.buildS.play();
			
			Tile vanity = new Vanity(this, vanityToPlace, toPlaceX, toPlaceY, true);
			
			tiles.add(vanity);
			occupyExtraTiles(toPlaceX, toPlaceY, vanityToPlace);
			tileOccupied[toPlaceX][toPlaceY] = true;
			buildingVanity(true);
			sortTiles();
		}
		
	}
	
	private void showBanner() {
		if (adTimerBanner < 0) {
			communicator.showBanners(true);
			adTimerBanner = 30f;
		}
	}
	
	/**
	 * Orders tiles by tileY, highest first, and draw relies on this order for overlap. Example:
	 * tiles in rows 10, 40 and 25 end up ordered 40, 25, 10.
	 */
	private void sortTiles(){
		sorter.sort(tiles, new Comparator<Tile>() {
		       @Override
		       public int compare(Tile tile1, Tile tile2)
		       {
		            return tile2.tileY - tile1.tileY;
		       }
		   }
		);
	}
	
	/**
	 * Plays the level-up sound and the star animation over a screen fading to black. starState
	 * must have been created by initiate.
	 */
	private void startStarAnimation(){
		assets.lvl_upS.play();
		starAnimation = true;
		starState.setAnimation(0, "animation", false);
		targetAlpha[A_BLACK] = 1f;
	}
	
	/**
	 * Pushes the intro clouds outward at 100 units per second. On a first run, load set the zoom
	 * to 1.4, and this eases it down to 0.7 at 0.3 per second, taking about 2.3 seconds.
	 */
	private void updateIntroTransition(){
		cloudDst += 100f*delta;
		if(firstTime){
			if(cam.zoom > 0.7f){
				if((cam.zoom -= delta*0.3f) < 0.7f) cam.zoom = 0.7f;
			}
		}
	}

	/**
	 * Adds coins and writes the balance straight away. Gains from addScore are only written on the
	 * next save.
	 */
	public void addCoin() {
		coins+=300;
		prefs.putInteger("coins", coins);
		prefs.flush();
	}
	
	public void addCoin2() {
		coins+=2000;
		prefs.putInteger("coins", coins);
		prefs.flush();
	}
	
	/**
	 * Example: at 650 of 700 experience, a gain of 80 reaches 730. The level rises, experience
	 * restarts at 0 without carrying over the extra 30, and the next target is 896. Floating texts
	 * appear only for positive gains.
	 */
	public void addScore(int gainCoins, int gainExperience, float x, float y){
		coins+=gainCoins;
		experience += gainExperience;
		if(gainCoins > 0) scoreText.add(new ScoreText(this, gainCoins, x, y, 0));
		if(gainExperience > 0) scoreText.add(new ScoreText(this, gainExperience, x-10f, y + 30f, 1));
		if(experience >= targetExperience){
			level++;
			experience = 0f;
			targetExperience *= 1.28f;
			startStarAnimation();
		}
	}
	
	/**
	 * Each mode setter also clears the selected cell, so switching a mode on or off drops any
	 * preview.
	 */
	public void buildingVanity(boolean b){
		placingVanity = b;
		clearToPlace();
	}

	/**
	 * Requires tileToPlant to be set; tappedOnScreen picks the tile before planting.
	 */
	public void createCrop(int typeToPlant) {
		tileToPlant.activateTile(typeToPlant);
	}

	/**
	 * Renders the world in camera space, then hands over to drawGUI. The batch must already be
	 * begun, because this method ends it before drawGUI begins it again with a screen projection.
	 */
	public void draw() {
		cam.update();
		batch.setColor(1, 1, 1, 1f);
		batch.setProjectionMatrix(cam.combined);
		// The nine opaque 1000-unit background squares cover the 0 to 3000 world that limitCamera
		// keeps in view, so blending is off while they are drawn.
		batch.disableBlending();
		
		batch.draw(assets.backgroundR, 0f, 2000f, 	1000f,	1000f);
		batch.draw(assets.backgroundR, 1000f, 2000f, 1000f, 1000f);
		batch.draw(assets.backgroundR, 2000f, 2000f, 1000f, 1000f);
		
		batch.draw(assets.backgroundR, 0f, 1000f, 1000f, 1000f);
		batch.draw(assets.backgroundR, 1000f, 1000f, 1000f, 1000f);
		batch.draw(assets.backgroundR, 2000f, 1000f, 1000f, 1000f);
		
		batch.draw(assets.backgroundR, 0f, 0f, 1000f, 	1000f);
		batch.draw(assets.backgroundR, 1000f, 0f, 1000f, 1000f);
		batch.draw(assets.backgroundR, 2000f, 0f, 1000f, 1000f);
		
		batch.enableBlending();
		
		// Tiles draw in sorted order, then the timer of the last tapped tile on top of all of
		// them.
		for(Tile tile : tiles) tile.draw();
		if(tileToPlant != null && tileToPlant.showTimer) tileToPlant.drawTimer();
		
		for(ScoreText text : scoreText) text.draw();
		
		if(toPlaceX >= 0 && toPlaceY >= 0)
		{
			// Previews are drawn half transparent and at half the texture size.
			batch.setColor(1,1,1,0.5f);
			
			if (placingEarth)
			{
				if(toPlaceY % 2 == 0){
					// Subtracting a quarter of the texture width centres the half-size image on
					// the cell. An even-row cell centres at x*100+50, and an odd-row cell at
					// x*100+100; for example, cell 3,8 centres at 350.
					batch.draw(assets.cropEarlyR[0], (toPlaceX)*100+50 - assets.w(assets.cropEarlyR[0])/4f, ((toPlaceY)*25)+4, assets.w(assets.cropEarlyR[0])*0.5f, assets.h(assets.cropEarlyR[0])*0.5f);
				}
				else{
					batch.draw(assets.cropEarlyR[0], (toPlaceX)*100+100 - assets.w(assets.cropEarlyR[0])/4f, ((toPlaceY)*25)+4, assets.w(assets.cropEarlyR[0])*0.5f, assets.h(assets.cropEarlyR[0])*0.5f);
				}
			}
			else if(placingCrop)
			{	if(toPlaceY % 2 == 0){					batch.draw(placingTexture, (toPlaceX)*100+50 - assets.w(placingTexture)/4f, 
						(toPlaceY)*25 + Plant.Y_OFFSET[plantToPlace], 
						assets.w(placingTexture)*0.5f, 
						assets.h(placingTexture)*0.5f);
				}
				else{
					batch.draw(placingTexture, 
							(toPlaceX)*100+100 - assets.w(placingTexture)/4f,
							(toPlaceY)*25 + Plant.Y_OFFSET[plantToPlace],
							assets.w(placingTexture)*0.5f,
							assets.h(placingTexture)*0.5f); 
				}
			}
			else if (placingVanity) 
			{
				// For decorations, the test overlay marks the anchor, drawExtras marks the extra
				// cells, and X_OFFSET and Y_OFFSET place the image for the type.
				if(toPlaceY % 2 == 0) {
					batch.draw(assets.testR, (toPlaceX)*100, toPlaceY*25, assets.w(assets.testR), assets.h(assets.testR));
					drawExtras();
					batch.draw(placingTexture, 
							(toPlaceX)*100+50+Vanity.X_OFFSET[vanityToPlace] - assets.w(placingTexture)/4f,
							(toPlaceY)*25+Vanity.Y_OFFSET[vanityToPlace],
							assets.w(placingTexture)*0.5f,
							assets.h(placingTexture)*0.5f);
				}
				else{
					// odd row, shifted half a tile
					batch.draw(assets.testR, (toPlaceX)*100+50, toPlaceY*25, assets.w(assets.testR), assets.h(assets.testR));
					drawExtras();
					batch.draw(placingTexture, 
							(toPlaceX)*100+100+Vanity.X_OFFSET[vanityToPlace] - assets.w(placingTexture)/4f,
							(toPlaceY)*25+Vanity.Y_OFFSET[vanityToPlace],
							assets.w(placingTexture)*0.5f,
							assets.h(placingTexture)*0.5f);
				}
			}
			else if(placingPlant)
			{
				if(toPlaceY % 2 == 0){
					
					batch.draw(assets.testR, (toPlaceX)*100, toPlaceY*25, assets.w(assets.testR), assets.h(assets.testR));

					batch.draw(placingTexture, (toPlaceX)*100+50 - assets.w(placingTexture)/4f, (toPlaceY)*25 + Plant.Y_OFFSET[plantToPlace], assets.w(placingTexture)*0.5f, assets.h(placingTexture)*0.5f);
				}
				else{
					batch.draw(assets.testR, (toPlaceX)*100+50, toPlaceY*25, assets.w(assets.testR), assets.h(assets.testR));
					
					batch.draw(placingTexture, 
							(toPlaceX)*100+100 - assets.w(placingTexture)/4f,
							(toPlaceY)*25 + Plant.Y_OFFSET[plantToPlace],
							assets.w(placingTexture)*0.5f,
							assets.h(placingTexture)*0.5f);
				}
			}
			batch.setColor(1f,1f,1f,1f);
		}
		// Particles and clouds come after the tiles, so they draw above the field.
		particles.draw(delta);
		drawClouds();
		batch.end();
		drawGUI();
	}

	/**
	 * Draws the overlay in a fixed 800x480 space, whatever the camera does. Order of drawing: the
	 * open shop, then each layer whose alpha is above zero (at that alpha), the experience bar and
	 * counters, the black level-up fade with the star, and the intro screen last.
	 */
	public void drawGUI(){
		batch.getProjectionMatrix().setToOrtho2D(0f, 0f, 800f, 480f);
		batch.begin();
		if(cropShop.active) cropShop.draw();
		else if(shop.active) shop.draw();
		
		if(alpha[A_GUI] > 0f)
		{
			batch.setColor(1,1,1,alpha[A_GUI]);
			batch.draw(assets.icon_buildR, 570f, 420f, assets.w(assets.icon_buildR), assets.h(assets.icon_buildR));
			
			// Load different crop or plant
			batch.draw(assets.icon_plantR, 700f, 420f, assets.w(assets.icon_plantR), assets.h(assets.icon_plantR));
			batch.draw(assets.icon_bulldozerR, 710f, 10f, assets.w(assets.icon_bulldozerR), assets.h(assets.icon_bulldozerR));
			
			if (game.music) {
				batch.draw(assets.icon_musicOnR, musicX-31f, musicY-28f, assets.w(assets.icon_musicOnR), assets.h(assets.icon_musicOnR));
			}
			else {
				batch.draw(assets.icon_musicOffR, musicX-31f, musicY-28f, assets.w(assets.icon_musicOffR), assets.h(assets.icon_musicOffR));	
			}
			batch.draw(assets.icon_mainR, mainX-31f, mainY-28f, assets.w(assets.icon_mainR), assets.h(assets.icon_mainR));	
			
			batch.setColor(1,1,1,1);
		}
		if(alpha[A_BUILD] > 0f)
		{
			batch.setColor(1,1,1,alpha[A_BUILD]);
			drawBuildPlacingTexture();
			
			// Types 4 to 11 are the two fence groups that fenceExtras handles.
			if (placingVanity && vanityToPlace > 3 && vanityToPlace < 12) {
				// fence vanities can switch to another variant
				fenceExtras();
			}
			batch.draw(assets.doneR, 710f, 10f, assets.w(assets.doneR), assets.h(assets.doneR));
			// The hand hint fades at 0.7 per second from 1, so it shows for about 1.4 seconds.
			if(handA > 0f){
				batch.setColor(1,1,1,handA);
				batch.draw(assets.handR, 565f, 50f, assets.w(assets.handR)/2f, assets.h(assets.handR)/2f, assets.w(assets.handR), assets.h(assets.handR), 1f, 1f, -160f);
			}
			batch.setColor(1,1,1,1);
		}
		if(alpha[A_BULLDOZER] > 0f)
		{
			batch.setColor(1,1,1,alpha[A_BULLDOZER]);
			batch.draw(assets.icon_bulldozerR, 710f, 409f, assets.w(assets.icon_bulldozerR)/2f, assets.h(assets.icon_bulldozerR)/2f, assets.w(assets.icon_bulldozerR), assets.h(assets.icon_bulldozerR), iconPulse, iconPulse, 0f);
			batch.draw(assets.doneR, 710f, 10f, assets.w(assets.doneR), assets.h(assets.doneR));
			batch.setColor(1,1,1,1);
		}
		
		batch.draw(assets.expBkR, 400f - assets.w(assets.expBkR)/2f, 430f, assets.w(assets.expBkR), assets.h(assets.expBkR));
		// The bar width scales with progress; at 350 of 700 experience it is drawn at half its
		// width.
		batch.draw(assets.expBarR, 314f, 433.5f, assets.w(assets.expBarR)*(experience/targetExperience), assets.h(assets.expBarR));
		batch.draw(assets.expLevelR, 274.5f, 419f, assets.w(assets.expLevelR)*0.75f, assets.h(assets.expLevelR)*0.75f);
		batch.draw(assets.expStarR, 473f, 422f, assets.w(assets.expStarR), assets.h(assets.expStarR));
		batch.draw(assets.coinR[coinFrame], 10f, 427f, assets.w(assets.coinR[coinFrame]), assets.h(assets.coinR[coinFrame]));
		assets.font.setColor(1, 1, 1, 1);
		assets.font.getData().setScale(0.80f);
		assets.font.draw(this.batch, Integer.toString(coins), 56f, 466f);
		assets.font.getData().setScale(0.75f);
		assets.font.draw(this.batch, Integer.toString(level), 250f, 462f, 100f, Align.center, true);
		if(alpha[A_BLACK] > 0f){
			batch.setColor(1,1,1,alpha[A_BLACK]);
			batch.draw(assets.blackR, 0f, 0f, 800f, 480f);
			batch.setColor(1,1,1,1);
		}
		if(starAnimation) drawStarAnimation();
		
		// Each intro cloud starts at a fixed point and moves outward along its own angle by
		// cloudDst, so the clouds part once the transition starts.
		if(alpha[A_CLOUD] > 0f){
			batch.setColor(1,1,1,alpha[A_CLOUD]);
			
			//top
			batch.draw(assets.introCloudR, 200f + MathUtils.cosDeg(90f)*cloudDst, 380f + MathUtils.sinDeg(90f)*cloudDst, assets.w(assets.introCloudR), assets.h(assets.introCloudR));
			
			//top left
			batch.draw(assets.introCloudR, 215f + MathUtils.cosDeg(110f)*cloudDst, 180f + MathUtils.sinDeg(110f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
			
			//left
			batch.draw(assets.introCloudR, -85f + MathUtils.cosDeg(170f)*cloudDst, 180f + MathUtils.sinDeg(170f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
			
			//top right
			batch.draw(assets.introCloudR, 390f + MathUtils.cosDeg(50f)*cloudDst, 300f + MathUtils.sinDeg(50f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
	
			//bottom right
			batch.draw(assets.introCloudR, 390f + MathUtils.cosDeg(310f)*cloudDst, -50f + MathUtils.sinDeg(310f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
			
			//bottom
			batch.draw(assets.introCloudR, 210f + MathUtils.cosDeg(260f)*cloudDst, 40f + MathUtils.sinDeg(260f)*cloudDst, assets.w(assets.introCloudR)*1.1f, assets.h(assets.introCloudR)*1.1f);
			
			//left
			batch.draw(assets.introCloudR, -120f + MathUtils.cosDeg(190f)*cloudDst, 50f  + MathUtils.sinDeg(190f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
			
			//bottom left
			batch.draw(assets.introCloudR, -60f + MathUtils.cosDeg(230f)*cloudDst, -55f + MathUtils.sinDeg(230f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);

			//top left
			batch.draw(assets.introCloudR, -80f + MathUtils.cosDeg(150f)*cloudDst, 320f + MathUtils.sinDeg(150f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);
			
			//right
			batch.draw(assets.introCloudR, 475f + MathUtils.cosDeg(10f)*cloudDst, 110f + MathUtils.sinDeg(10f)*cloudDst, assets.w(assets.introCloudR)*1.2f, assets.h(assets.introCloudR)*1.2f);

			// iconDeg advances 100 per second here. The title uses a tenth of it and the play
			// button the full value, so the title pulses ten times slower. Both scales range from
			// 0.91 to 1.03.
			float scale = MathUtils.sinDeg((iconDeg+=delta*100f)*0.1f)*0.06f + 0.97f, buttonScale = MathUtils.sinDeg(iconDeg)*0.06f + 0.97f;
			
			// eyelidT restarts at 1.5 to 2 seconds. The eyelids show during its last 0.3 seconds,
			// which makes the pet blink.
			if((eyelidT-=delta) < 0f) eyelidT = 1.5f + gen.nextFloat() * 0.5f;
			
			// The pet bobs by 10 units and slides down 1.8 units for each unit of cloudDst as the
			// clouds part.
			batch.draw(assets.introPetR, 30f, -40f + MathUtils.sinDeg(iconDeg*0.2f)*10f - cloudDst*1.8f, assets.w(assets.introPetR), assets.h(assets.introPetR));
			
			if(eyelidT < 0.3f){
				batch.draw(assets.eyelidR, 57f, 23f + MathUtils.sinDeg(iconDeg*0.2f)*10f - cloudDst*1.8f, assets.w(assets.eyelidR), assets.h(assets.eyelidR));
				batch.draw(assets.eyelidR, 150f, 24f + MathUtils.sinDeg(iconDeg*0.2f)*10f - cloudDst*1.8f, assets.w(assets.eyelidR), assets.h(assets.eyelidR));
			}
			
			// The title, play and privacy buttons follow the intro layer's alpha, while the clouds
			// and pet follow the cloud layer's.
			batch.setColor(1,1,1,alpha[A_INTRO]);
			batch.draw(assets.introTitleR, 210f, 300f, assets.w(assets.introTitleR)/2f, assets.h(assets.introTitleR)/2f, assets.w(assets.introTitleR), assets.h(assets.introTitleR), scale, 1f, 0f);
			batch.draw(assets.introPlayR, 300f, 100f, assets.w(assets.introPlayR)/2f, assets.h(assets.introPlayR)/2f, assets.w(assets.introPlayR), assets.h(assets.introPlayR), buttonScale, buttonScale, 0f);
			batch.draw(assets.privacyR, privacyBounds.x - assets.w(assets.privacyR)/2f, privacyBounds.y - assets.h(assets.privacyR)/2f);
			batch.setColor(1,1,1,1);
		}
	}
	
	/**
	 * Quadratic ease in and out from startPos by change over duration. Example with change 480 and
	 * duration 1.5: time 0.375 gives 60, time 0.75 gives 240 and time 1.5 gives 480.
	 */
	public float easeInOutQuad (float time, float startPos, float change, float duration) {
		duration /= 2;
		time = time/duration;
		if (time < 1) return change/2*time*time + startPos;
		time--;
		return -change/2 * (time*(time-2) - 1) + startPos;
	}
	
	/**
	 * Builds the level-up star skeleton centred at 400,240 in GUI space and scaled by 1.7. It must
	 * run before addScore can level up, because startStarAnimation uses starState.
	 */
	public void initiate(){
		starSkel = new Skeleton(assets.starData);
		starSkel.getRootBone().setScaleX(1.7f);
		starSkel.getRootBone().setScaleY(1.7f);
		starSkel.setX(400f);
		starSkel.setY(240f);

		starState = new AnimationState(new AnimationStateData(assets.starData));
		starState.addListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				// The animation's done event, not the end of the track, clears the flag and starts
				// fading the black screen out. setAlpha activates the house when that fade ends.
				if(event.getData().getName().equals("done"))
				{
					starAnimation = false;
					targetAlpha[A_BLACK] = 0f;
				}
			}
		});
	}
	
	/**
	 * Keeps the view inside the 0 to 3000 world. The visible half-width is 400 times zoom, so at
	 * zoom 0.7 the centre stays between 280 and 2720 horizontally. The same rule holds vertically
	 * with a half-height of 240 times zoom.
	 */
	public void limitCamera(){
		if(cam.position.x > 400f - cam.zoom*400f + 2600f) cam.position.x = 400f - cam.zoom*400f + 2600f;
		else if(cam.position.x < cam.zoom*400f) cam.position.x = cam.zoom*400f;
		if(cam.position.y < cam.zoom*240f) cam.position.y = cam.zoom*240f;
		else if(cam.position.y > 240f - cam.zoom*240f + 2760f) cam.position.y = 240f - cam.zoom*240f + 2760f;
	}
	
	/**
	 * A stored level key marks an existing save. Otherwise the first run starts at level 1 with
	 * 200 coins, zoomed out to 1.4 for the intro zoom-in, and records the start time.
	 */
	public void load(){
		if(prefs.contains("level")){
			targetExperience = prefs.getFloat("targetExperience");
			coins = prefs.getInteger("coins");
			cam.position.x = prefs.getFloat("camX");
			cam.position.y = prefs.getFloat("camY");
			cam.zoom = prefs.getFloat("camZoom");
			hasRatedApp = prefs.getBoolean("hasRatedApp");
			
			// Seconds since save stored initiate_time. A clock set back would give a negative
			// value, so it is clamped to 0.
			int timeElapsed = (int)(System.currentTimeMillis()/1000 - prefs.getLong("initiate_time"));
			if(timeElapsed < 0) timeElapsed = 0;
			
			level = prefs.getInteger("level");
			
			loadTiles(timeElapsed);
		}
		else{
			this.level = 1;
			this.cam.zoom = 1.4f;
			this.firstTime = true;
			coins = 200;
			prefs.putLong("initiate_time", System.currentTimeMillis()/1000);
		}
		// Read in both branches. On a first run the key is absent and Preferences returns 0.
		experience = prefs.getFloat("experience");
	}
	
	public void plantingCrops(boolean b){
		placingCrop = b;
		clearToPlace();
	}
	
	public void plantingEarth(boolean b){
		placingEarth = b;
		clearToPlace();
	}
	
	public void plantingPlants(boolean b) {
		placingPlant = b;
		clearToPlace();
	}

	/**
	 * Creates an unplanted crop on the selected cell. toPlaceX and toPlaceY must be valid, which
	 * holds because tappedOnScreen calls this only on a second tap at the same free cell.
	 */
	public void plowTile() {
		tiles.add(new Crop(this, toPlaceX, toPlaceY, true));
		tileOccupied[toPlaceX][toPlaceY] = true;
		sortTiles();
	}
	
	/**
	 * Frees the anchor cell and, for a large decoration, every extra cell, using the same offset
	 * rules as placement. It then removes the tile, found by identity.
	 */
	public void removeTile(Tile tile){
		tileOccupied[tile.tileX][tile.tileY] = false;
		assets.bulldozerS.play();
		int index = 0;
		for(Tile other : tiles)
		{
			if(other == tile){
				if (tile.category == VANITY) {
					
					int[] extraArray = getExtraSizeArray(tile.type);
					
					if (extraArray != null) {
						int extraX = 0, extraY = 0;
						for (int i = 0; i < extraArray.length; i=i+2) {
							// even and odd rows are shifted half a tile against each other
							if (tile.tileY % 2 == 0) {
								if (extraArray[i+1] % 2 == 0)
									// same row parity, X offset applies as is
									extraX = (tile.tileX + extraArray[i]);
								else 
									// odd row seen from an even row, X shifts back by one
									extraX = (tile.tileX + extraArray[i] - 1);
							}
							else {
								extraX = (tile.tileX + extraArray[i]);
							}
							
							extraY = (tile.tileY + extraArray[i+1]);
							tileOccupied[extraX][extraY] = false;
						}
					}
				}
				
				tiles.removeIndex(index);
			}
			index++;
		}
	}
	
	/**
	 * Writes the farm under indexed keys that loadTiles reads back. tilesToLoad bounds the
	 * reading, so keys left over from a larger earlier save are ignored. initiate_time becomes
	 * now, so the next load measures time away from this save.
	 */
	public void save(){
		prefs.putBoolean("hasRatedApp", hasRatedApp);
		prefs.putInteger("coins", coins);
		prefs.putFloat("experience", experience);
		prefs.putFloat("targetExperience", targetExperience);
		prefs.putInteger("level", level);
		// The house is saved like any other tile, under category HOUSE. On load, only its progress is
		// restored onto the house created in the constructor.
		prefs.putInteger("tilesToLoad", tiles.size);
		prefs.putLong("initiate_time", System.currentTimeMillis()/1000);
		prefs.putFloat("camX", cam.position.x);
		prefs.putFloat("camY", cam.position.y);
		prefs.putFloat("camZoom", cam.zoom);
		
		for(int i = 0; i < tiles.size; i++)
		{
			Tile tile = tiles.get(i);
			
			prefs.putInteger("tileX" + i, tile.tileX);
			prefs.putInteger("tileY" + i, tile.tileY);
			prefs.putInteger("category" + i, tile.category);
			prefs.putInteger("type" + i, tile.type);
			prefs.putFloat("secondsToComplete" + i, tile.secondsToComplete);
			prefs.putFloat("progressTimer" + i, tile.progressTimer);
			prefs.putInteger("progress" + i, tile.progress);
		}
		prefs.flush();
	}
	
	/**
	 * Moves each layer's alpha toward its target at ALPHA_SPEED per second and clamps it there.
	 * Reaching a lower target starts the next step: the shop closes, or build mode ends and the
	 * GUI returns, or bulldozer mode ends. A hidden GUI reveals the bulldozer layer, the black
	 * fade activates the house, and the intro ends and sets the clouds parting.
	 */
	public void setAlpha(){
		for(int i = 0; i < alpha.length; i++){
			if(targetAlpha[i] < alpha[i]) {
				alpha[i] -= delta*ALPHA_SPEED[i];
				if(alpha[i] <= targetAlpha[i])
				{
					alpha[i] = targetAlpha[i];
					if(i == A_SHOP) 
					{
						if(shop.active) shop.dispose();
						else cropShop.dispose();
					}
					else if(i == A_BUILD) 
					{
						targetAlpha[A_GUI] = 1f;
						buildingVanity(false);
						plantingPlants(false);
						plantingCrops(false);
					}
					else if(i == A_BULLDOZER) 
					{
						targetAlpha[A_GUI] = 1f;
						bulldozer = false;
					}
					else if(i == A_GUI)
					{
						if(bulldozer) targetAlpha[A_BULLDOZER] = 1f;
					}
					else if(i == A_BLACK)
					{
						// The house is updated with the new level only once the screen has faded
						// back from black.
						house.activateTile(level);
					}
					else if(i == A_INTRO)
					{
						introTransition = true;
						targetAlpha[A_CLOUD] = 0f;
						intro = false;
					}
					else if(i == A_CLOUD)
					{
						introTransition = false;
					}
				}
			}
			else if(targetAlpha[i] > alpha[i]) {
				alpha[i] += delta*ALPHA_SPEED[i];
				if(alpha[i] >= targetAlpha[i])
				{
					alpha[i] = targetAlpha[i];
				}
			}
		}
	}

	/**
	 * Picks the shortest remaining time above 1 among crops and plants and reports whether it is a
	 * crop (0) or a plant (1). The delay is at least 10 minutes, and the fallback value is used when
	 * nothing is growing.
	 */
	public void setNotification(){
		int time = 999999999, type = 0;
		String text;
				
		for(int i = 0; i < tiles.size; i++){
			Tile tile = tiles.get(i);
			// if category is crop or plant for tile
			if (tile.category == CROP || tile.category == PLANT) {
				// Tiles with 1 or less remaining are skipped, so ripe items do not set the delay.
				if(tile.getTimeRemaining() < time && tile.getTimeRemaining() > 1) 
				{
					time = tile.getTimeRemaining();
					// Is Crop
					if(tile.category == CROP) {
						type = 0;
					} else {
						type = 1;
					}
				}
			}
		}
		
		// If crop is set to 1 show plant else must be crop
		text = type == 1 ? lang.notif_plant : lang.notif_crop;
		
		if(time < 10) time = 10;
		communicator.setNotification("我的农场", text, type, time);
	}
	
	/**
	 * Shows at most one interstitial per AD_COOLDOWN span of adTimer; requests made earlier are
	 * dropped.
	 */
	public void showInterstitial() {
		if (adTimer < 0) {
			adTimer = AD_COOLDOWN;
			communicator.showInterstitial();
		}
	}
	
	/**
	 * Adds the seconds since initiate_time to the progress timer of every crop and plant, the same
	 * catch-up that loadTiles applies while loading.
	 */
	public void simulateTime(){
		if(prefs.contains("initiate_time")){
			int timeElapsed = (int)(System.currentTimeMillis()/1000 - prefs.getLong("initiate_time"));
			if(timeElapsed < 0) timeElapsed = 0;
			
			for(int i = 0; i < tiles.size; i++){
				Tile tile = tiles.get(i);
				if(tile.category == CROP || tile.category == PLANT ) tile.progressTimer += timeElapsed;
			}
		}
	}
	
	/**
	 * Starts a 1.5 second slide, read through tweenY. Tweening in goes from 480 to 0, and tweening
	 * out from 0 to -480.
	 */
	public void startTween(boolean tweenIn){
		this.tweenIn = tweenIn;
		this.tweenTarget = 480f;
		this.tweenOffset = tweenIn ? 480f:0f;
		this.tweenY = tweenOffset;
		this.tweenT = TWEEN_TIME;
		tweening = true;
	}
	
	/**
	 * Turns the last unprojected touch into a cell and acts on it according to the mode. Does
	 * nothing while a shop is open, during the cooldown, during the level-up animation or during
	 * the intro.
	 */
	public void tappedOnScreen(){
		if(!shop.active && !cropShop.active)
		{
			if(tapCD <= 0f && !starAnimation && !intro){
				float x = mouse.x;
				float y = mouse.y;
				
				System.out.println("mouse: " + mouse);
				
				// Each 100 by 50 block holds one even-row cell, as the diamond around its centre,
				// and parts of odd-row cells in its corners. Example: a tap at 140,70 is 10 left
				// of and 5 below the centre of block 1,1, inside the diamond, so it picks cell
				// 1,2.
				int blockWidth = 100, blockHeight = 50;
				int col = MathUtils.floor(x/blockWidth);
				int row = MathUtils.floor(y/blockHeight);
				
				float relativeX = (x-blockWidth/2) - col*blockWidth;
				float relativeY = (y-blockHeight/2) - row*blockHeight;
				
				if((Math.abs(relativeX / (blockWidth/2)) + Math.abs(relativeY / (blockHeight/2))) < 1){
					tmpX = col;
					tmpY = row*2;
				}
				// outside the centre diamond the tap belongs to an odd row tile in one of the corners
				else if(relativeY > 0 && relativeX < 0){
					// Example: 105,55 in the same block lies outside the diamond, below and left
					// of the centre, so it picks cell 0,1.
					tmpX = col - 1;
					tmpY = (row*2)+1;
				}
				else if(relativeY < 0 && relativeX < 0){
					tmpX = col - 1;
					tmpY = (row*2)-1;
				}
				else if(relativeY < 0 && relativeX > 0){
					tmpX = col;
					tmpY = (row*2)-1;
				}
				else{
					tmpX = col;
					tmpY = (row*2)+1;
				}
				
			
				// Any tap hides a timer that is showing.
				if(tileToPlant != null) 
					if(tileToPlant.showTimer) tileToPlant.showTimer = false;
				if(tmpX >= 0 && tmpY >= 0)
				{
					// Odd rows hold only 29 cells because of their half-tile shift, and rows above
					// 118 are refused.
					if(tmpY % 2 != 0) 
						if(tmpX > 28) 
							return;
					
					if(tmpY > 118) return;
					
					// Local x and y are world coordinates, but the fence buttons are tested with
					// the GUI fields this.x and this.y. A tap on a button therefore does not also
					// select a cell beneath it.
					if (vanityToPlace > 3 && vanityToPlace < 12) {
						// Tap landed on one of the fence choice buttons
						if (fenceTop.contains(this.x, this.y) || 
							fenceMiddle.contains(this.x, this.y) || 
							fenceBottom.contains(this.x, this.y)) return; 
					}
					
					if(!bulldozer){
						if (!placingCrop) {
							// A free cell takes two taps. The first selects it for the preview,
							// and a second on the same cell builds, plants or plows, depending on
							// the mode.
							if(!tileOccupied[tmpX][tmpY]){
								if(toPlaceX == tmpX && toPlaceY == tmpY)
								{
									if(placingVanity){
										placeVanity();
									}
									else if(placingPlant){
										
										placePlant();
									}
									else{
										plowTile();
										placingEarth = false;
									}
									
									return;
								} 
								
								// With no mode active, selecting a free cell previews earth, so
								// the second tap plows.
								if(!placingVanity && !placingPlant && !placingCrop) placingEarth =true;
								// A decoration whose extra cells do not fit keeps the old
								// selection.
								if (!extrasGotSpace(tmpX, tmpY)) return;
								
								toPlaceX = tmpX; 
								toPlaceY = tmpY;
								return;
							}
						}
						else {
							// In crop mode, only an empty plowed crop that is not still building
							// accepts a seed.
							tileToPlant = getTile(tmpX, tmpY);
							
							if (tileOccupied[tmpX][tmpY] && tileToPlant != null) {
								if (placingCrop && tileToPlant.category == CROP && !tileToPlant.showBuildProgress) {	
									if(tileToPlant.progress == 0)
									{
										placeCrop();
										return;
									}
								}
							}
						}
					}
					
					// Outside the placing modes, a tap on a tile acts on that tile. In the placing
					// modes the code falls through to the hand hint.
					if(!placingVanity && !placingPlant && !placingCrop) {
						tileToPlant = getTile(tmpX, tmpY);
						if (tileToPlant != null) {
							// The bulldozer can remove anything except the house.
							if(bulldozer && tileToPlant.category != HOUSE) 
							{
								removeTile(tileToPlant);
								return;
							}
							else
							{
								if(tileToPlant.category == CROP && !tileToPlant.showBuildProgress) 
								{
									// Crop progress 0 means empty and opens the crop shop, 4 means
									// ripe, 5 means it needs plowing, and any other value shows
									// the timer.
									if(tileToPlant.progress == 0)
									{
										cropShop.load(true);
									}
									else if(tileToPlant.progress == 4)
									{
										tileToPlant.harvest();
									}
									else if(tileToPlant.progress == 5)
									{
										tileToPlant.plow();
									}
									else if(tileToPlant.progress > 0)
									{
										tileToPlant.showTimer  = true;
									}
								}
								else if(tileToPlant.category == PLANT)
								{
									if(tileToPlant.showBuildProgress) return;
									// A plant is ripe at progress 2; otherwise its timer shows.
									if(tileToPlant.progress == 2)
										tileToPlant.harvest();
									else
										tileToPlant.showTimer  = true;
									
								}
							}
						}
						return;
					}
					// Reached when a tap in a placing mode neither built nor selected anything,
					// such as a tap on an occupied cell.
					if(placingVanity || placingPlant || placingCrop) handA = 1f;
				}
			}
		}
	}
	
	/**
	 * Advances the slide until tweenT reaches 1.5, then clamps it there and stops.
	 */
	public void tween(){
		if(tweening && tweenT < 1.5f) {
			tweenT+=delta;
			
			if(tweenT >= 1.5f){
				tweenT = 1.5f;
				tweening = false;
			}
			tweenY = tweenOffset - easeInOutQuad(tweenT, 0f, tweenTarget, 1.5f);
		}
	}

	/**
	 * Reads input, fades the layers and moves the camera, then runs either the intro or the game.
	 * The game part is frozen during the level-up animation.
	 */
	public void update(float delta) 
	{
		this.delta = delta;
		
		// Maps the pointer to 800x480 with y pointing up. On a 1600 by 960 screen, a touch at
		// 800,240 becomes 400,360.
		x = Gdx.input.getX()*800f/Gdx.graphics.getWidth();
		y = (Gdx.graphics.getHeight() - Gdx.input.getY())*480f/Gdx.graphics.getHeight();
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();
		
		if(handA > 0f) handA -=delta*0.7f;
		
		showBanner();
		setAlpha();
		
		if(introTransition) updateIntroTransition();
		
		// Glide after the home button: moves 1000 units per second toward 1500 in the direction of
		// cameraOldX and stops once it passes the centre.
		if (moveCamera) {
			if(cam.position.x < 1500f) 
			{ 
				cam.translate(this.delta*500f*2f*cameraOldX/Math.abs(cameraOldX), 0);
				if(cam.position.x > 1500f) moveCamera = false;
			}
			else if(cam.position.x > 1500f){
				cam.translate(this.delta*500f*2f*cameraOldX/Math.abs(cameraOldX), 0);
				if(cam.position.x < 1500f) moveCamera = false;
			}
		}
		
		if (moveCameraY) {
			if(cam.position.y < 1500f) 
			{ 
				cam.translate(0, this.delta*500f*2f*cameraOldY/Math.abs(cameraOldY));
				if(cam.position.y > 1500f) moveCameraY = false;
			}
			else if(cam.position.y > 1500f){
				cam.translate(0, this.delta*500f*2f*cameraOldY/Math.abs(cameraOldY));
				if(cam.position.y < 1500f) moveCameraY = false;
			}
		}
		
		if(intro)
		{
			// Intro buttons only respond once the intro layer is fully shown.
			if(justTouched && alpha[A_INTRO] == 1f)
			{
				if(playCirc.contains(x, y))
				{
					// Fading the intro out ends it through setAlpha.
					targetAlpha[A_INTRO] = 0f;
				}
				else if(privacyBounds.contains(x, y))
				{
					communicator.confirm(new ConfirmInterface(){
						@Override
						public void yes() {
							communicator.showPrivacy();
						}
						@Override
						public void no() {
						}
					}, "是否打开隐私政策?");
				}
			}
		}
		else if(!starAnimation)
		{
			// Game icons pulse between 0.91 and 1.03 in scale.
			iconPulse = MathUtils.sinDeg(iconDeg+=delta*160f)*0.06f + 0.97f;
			updateCoin();
			controller.update();
			limitCamera();
			// The raw touch is unprojected into world coordinates here, and tappedOnScreen reads
			// it from mouse.
			mouse.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			cam.unproject(mouse);
			
			for(Tile tile : tiles) tile.update(delta);
			
			// Walks backward so that removing a faded text does not skip the next one.
			for(int i = scoreText.size-1; i >= 0; i--){
				ScoreText scoreText = this.scoreText.get(i);
				scoreText.update(delta);
				if(scoreText.alpha <= 0f) this.scoreText.removeIndex(i);
			}
			
			if(tapCD >= 0f) tapCD -=delta;
			
			if(cropShop.active) cropShop.update(delta);
			else if(shop.active) {
				shop.update(delta);
				return;
			}
			
			// In bulldozer mode and in the placing modes, only the done button counts here. Each
			// press fades its layer, and setAlpha ends the mode when the fade finishes. A tapCD of
			// 0.2 makes tappedOnScreen refuse taps for 0.2 seconds after a button press.
			if(justTouched) {
				if(bulldozer) {
					if(bottomRightCirc.contains(x, y)){
						showInterstitial();
						targetAlpha[A_BULLDOZER] = 0f;
						tapCD = 0.2f;
					}
				} else if (placingVanity || placingPlant || placingCrop){
					// STARTING CHECKS FOR CLICKED UI ELEMENTS IF PRESENT
					if(bottomRightCirc.contains(x, y)){
						targetAlpha[A_BUILD] = 0f;
						tapCD = 0.2f;
						showInterstitial();
					}
				} else {
					// STARTING CHECKS FOR CLICKED UI ELEMENTS
					if(shopCirc.contains(x, y)){
						shop.load();
					}
					else if(shopPlantCirc.contains(x, y)){
						cropShop.load(false);						
					}
					else if(bulldozerCirc.contains(x, y)){
						tapCD = 0.2f;
						bulldozer = true;
						targetAlpha[A_GUI] = 0f;
						plantingCrops(false);
					}
					else if(rateCirc.contains(x, y))
					{
						if(level >= 3) tapCD = 0.2f;
					}
					else if(musicCirc.contains(x, y))
					{
						tapCD = 0.2f;
						// toggle music
						game.music = !game.music;
					}
					else if(mainCirc.contains(x, y))
					{
						tapCD = 0.2f;
						// Within 150 units horizontally and 100 vertically of the centre the
						// camera stays put; otherwise it glides back to 1500,1500 on both axes.
						if((Math.abs((1500f - cam.position.x)) < 150f) && (Math.abs(1500f-cam.position.y) < 100f)) return;
						moveCamera = true;
						moveCameraY = true;
						cameraOldX = 1500f - cam.position.x;
						cameraOldY = 1500f - cam.position.y;
					}
				}
			}
		}
	}

	/**
	 * Steps the coin animation one frame every COIN_CD seconds and wraps after frame 9.
	 */
	public void updateCoin() {
		if((coinT+=delta) >= COIN_CD){
			if(++coinFrame > 9) coinFrame = 0;
			coinT = 0f;
		}
	}

	private void clearToPlace(){
		toPlaceX = -1;
		toPlaceY = -1;
	}
}
