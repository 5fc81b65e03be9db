/*
 * Queues the shared textures, atlases, sounds and music on an AssetManager at construction, then
 * update() pumps the manager each frame while drawing a loading screen with a progress bar. Once
 * loading finishes, the screen is held briefly and faded out. After that, createTextureRegions()
 * resolves regions, the font, Spine skeleton data and sounds into fields the rest of the game
 * reads. The loading-screen texture and its SpriteBatch are created directly rather than through
 * the manager, and they are freed when the fade ends. The done flag marks that the fields are
 * ready. Shop backgrounds are loaded and freed separately on demand through loadCropShop and
 * loadShop.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.Random;

public class AssetLoader { 

	/**
	 * Holds every queued asset; dispose() calls clear() on it, which unloads them all, so regions
	 * taken from these assets must not be used afterwards.
	 */
	public AssetManager manager;
	
	Texture blackT;
	Texture fontT;
	Texture cropShopT;
	Texture shopT;
	Texture itemsT;
	Texture loadingScreenT;
	
	/**
	 * The same path is used both to queue and to fetch the main atlas, so the two calls always
	 * agree.
	 */
	static String packName = "public/items.atlas";
	
	Sound harvestS,plantS,lvl_upS,bulldozerS,no_coinsS, buildS;
	Music music;
	
	SpriteBatch batch;
	/**
	 * Becomes true only after createTextureRegions() has run, so until then every field except the
	 * loading-screen ones is still null.
	 */
	public boolean done;

	/**
	 * Each array is filled by a loop over the same constant that sizes it, looking up regions
	 * named prefix plus index; findRegion returns null for a missing name, which leaves that slot
	 * null.
	 */
	TextureRegion[] cropEarlyR =  new TextureRegion[3];
	TextureRegion[] cropSmallR =  new TextureRegion[CropShop.CROPS_MADE];
	TextureRegion[] cropR =  new TextureRegion[CropShop.CROPS_MADE];
	TextureRegion[] cropIconR =  new TextureRegion[CropShop.CROPS_MADE];
	TextureRegion[] plantIconR =  new TextureRegion[CropShop.PLANTS_MADE];
	TextureRegion[] treeSmallR =  new TextureRegion[CropShop.PLANTS_MADE];
	TextureRegion[] treeR =  new TextureRegion[CropShop.PLANTS_MADE];
	TextureRegion[] treeFruitR =  new TextureRegion[CropShop.PLANTS_MADE];
	TextureRegion[] houseR =  new TextureRegion[4];
	TextureRegion[] coinR =  new TextureRegion[10];
	TextureRegion[] vanityR = new TextureRegion[VanityShop.VANITY_MADE];
	TextureRegion[] fountainR = new TextureRegion[3];
	
	TextureAtlas items,backgrounds;
	TextureRegion testR,loadingProgressR,introCloudR,introPetR,
	fenceBkR,introTitleR,introPlayR,
	cloudR,cloudShadowR,clockR,eyelidR,handR,chickenR,
	cropTimerR,cropOldR,fontR,shopR,backgroundR,cropShopR,
	loadingScreenR,privacyR,shopNewR,shopLockedR,
	progressBkR,progressBarR,progressOutlineR,doneR,blackR,
	expBkR,expBarR,expStarR,expLevelR,
	icon_bulldozerR,icon_buildR,icon_mainR,icon_plantR,
	icon_rateR,icon_musicOnR,icon_musicOffR,
	turbineR,turbine_propR;
	
	
	BitmapFont font;
	
	SkeletonData chickenData;
	SkeletonData starData;
	
	/**
	 * Scale from the 800x480 layout to the real screen, e.g. 1600x960 gives Sx = Sy = 2; computed
	 * once when the class initializes, so Gdx.graphics must already exist by then.
	 */
	protected static float Sx=Gdx.graphics.getWidth()/800f;
	protected static float Sy=Gdx.graphics.getHeight()/480f;
	
	Random gen = new Random();
	
	/**
	 * Loading-screen opacity, fading from 1 to 0; alphaCD is the 0.5 s hold after loading
	 * completes before the fade begins.
	 */
	float alpha = 1f;
	float alphaCD = .5f;
	
	public AssetLoader() {
		batch = new SpriteBatch();
		// Loaded synchronously, outside the manager, so it can be drawn on the very first frame;
		// the texture holds the 800x480 screen at the top and the progress strip starting at y =
		// 482.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingScreenR = new TextureRegion(loadingScreenT,0,0,800,480);
		loadingProgressR = new TextureRegion(loadingScreenT,0,482,380,30);

		// Linear filtering is applied only to the font texture, which is the one load call that
		// receives these parameters.
		TextureLoader.TextureParameter param =  new TextureLoader.TextureParameter();
		param.minFilter = Texture.TextureFilter.Linear; 
		param.magFilter = Texture.TextureFilter.Linear;
				
		manager = new AssetManager();
		manager.load("star/skeleton.atlas", TextureAtlas.class);
		manager.load("chicken/skeleton.atlas", TextureAtlas.class);
		manager.load("font.png", Texture.class,param);
		manager.load(packName,TextureAtlas.class);
		manager.load("background.png",Texture.class);
		manager.load("blackT.png",Texture.class);
		manager.load("sounds/music.ogg",Music.class);
		manager.load("sounds/build.ogg",Sound.class);
		manager.load("sounds/bulldozer.ogg",Sound.class);
		manager.load("sounds/lvl_up.ogg",Sound.class);
		manager.load("sounds/plant.ogg",Sound.class);
		manager.load("sounds/harvest.ogg",Sound.class);
		manager.load("sounds/no_coins.ogg",Sound.class);
	}
	
	/**
	 * Needs every queued asset to be finished, because AssetManager.get throws for anything not
	 * yet loaded; update() calls it exactly once, after the fade.
	 */
	public void createTextureRegions() {
		fontT = manager.get("font.png", Texture.class);
		font = new BitmapFont(Gdx.files.internal("font.fnt"),new TextureRegion(fontT,0,0,512,512),false);

		backgroundR = new TextureRegion(manager.get("background.png",Texture.class),0,0,1000,1000);
		
		items = manager.get(packName,TextureAtlas.class);
		testR = items.findRegion("test");
		
		progressBkR = items.findRegion("progressBk");
		progressBarR = items.findRegion("progressBar");
		progressOutlineR = items.findRegion("progressOutline");
		expBarR = items.findRegion("expBar");
		expBkR = items.findRegion("expBk");
		expStarR = items.findRegion("expStar");
		expLevelR = items.findRegion("expLevel");
		icon_buildR = items.findRegion("iconbuild");
		icon_bulldozerR = items.findRegion("iconbulldozer");
		icon_rateR = items.findRegion("iconrate");
		icon_musicOnR = items.findRegion("iconmusicon");
		icon_musicOffR = items.findRegion("iconmusicoff");
		icon_mainR = items.findRegion("iconmain");
		doneR = items.findRegion("done");
		cropTimerR = items.findRegion("cropTimer");
		cropOldR = items.findRegion("cropOld");
		icon_plantR = items.findRegion("iconplant");

		fenceBkR = items.findRegion("fenceBk");
		turbineR = items.findRegion("turbine");
		turbine_propR = items.findRegion("turbineprop");
		shopLockedR = items.findRegion("shopLocked");
		clockR = items.findRegion("clock");
		introCloudR = items.findRegion("introCloud");
		introPlayR = items.findRegion("introPlay");
		introPetR = items.findRegion("introPet");
		introTitleR = items.findRegion("introTitle");
		eyelidR = items.findRegion("eyelid");
		cloudR = items.findRegion("cloud");
		cloudShadowR = items.findRegion("cloudShadow");
		handR = items.findRegion("hand");
		chickenR = items.findRegion("chicken");
		shopNewR = items.findRegion("shopNew");
		privacyR = items.findRegion("privacy");
		
		SkeletonJson json = new SkeletonJson(manager.get("star/skeleton.atlas",TextureAtlas.class)); // This loads skeleton JSON data, which is stateless.
		starData = json.readSkeletonData(Gdx.files.internal("star/skeleton.json"));

		json = new SkeletonJson(manager.get("chicken/skeleton.atlas",TextureAtlas.class)); // This loads skeleton JSON data, which is stateless.
		// The chicken skeleton is read at half scale, so all positions and sizes in chickenData
		// are half the exported values; the star keeps full scale.
		json.setScale(0.5f);
		chickenData = json.readSkeletonData(Gdx.files.internal("chicken/skeleton.json"));

		blackT = manager.get("blackT.png",Texture.class);
		blackR = new TextureRegion(blackT,0,0,2,2);
		
		for(int i=0; i<3; i++) fountainR[i] = items.findRegion("fountain"+i);
		for(int i=0; i<10; i++) coinR[i] = items.findRegion("coin" + i);
		for(int i=0; i<4; i++) houseR[i] = items.findRegion("house"+i);
		for(int i=0; i<CropShop.PLANTS_MADE; i++) {
			treeSmallR[i] = items.findRegion("treeSmall"+i);
			treeR[i] = items.findRegion("tree"+i);
			treeFruitR[i] = items.findRegion("treeFruit"+i);
		}
		for(int i=0; i<VanityShop.VANITY_MADE; i++) {
			vanityR[i] = items.findRegion("vanity"+i);
		}
		for(int i=0; i<3; i++) cropEarlyR[i] = items.findRegion("cropEarly"+i);
		for(int i=0; i<CropShop.CROPS_MADE; i++) {
			cropSmallR[i] = items.findRegion("cropSmall"+i);
			cropR[i] = items.findRegion("crop"+i);
		}
		for(int i=0; i<CropShop.CROPS_MADE; i++) cropIconR[i] = items.findRegion("cropIcon" + i);
		for(int i=0; i<CropShop.PLANTS_MADE; i++) plantIconR[i] = items.findRegion("plantIcon" + i);
		
		// The music is fetched with volume 0 and not started here, so whatever plays it must also
		// set a volume.
		music = manager.get("sounds/music.ogg",Music.class);
		music.setVolume(0);
		buildS = manager.get("sounds/build.ogg",Sound.class);
		bulldozerS = manager.get("sounds/bulldozer.ogg",Sound.class);
		lvl_upS = manager.get("sounds/lvl_up.ogg",Sound.class);
		plantS = manager.get("sounds/plant.ogg",Sound.class);
		harvestS = manager.get("sounds/harvest.ogg",Sound.class);
		no_coinsS = manager.get("sounds/no_coins.ogg",Sound.class);
	}

	/**
	 * Only releases what the manager loaded; textures created with new Texture are freed by
	 * disposeLoading and by loadCropShop or loadShop with false.
	 */
	public void dispose() {
		manager.clear();
	}
	
	/**
	 * After this runs, renderLoadingScreen must not be called again because its batch is disposed.
	 */
	public void disposeLoading() {
		loadingScreenT.dispose();
		batch.dispose();
	}
	
	/**
	 * Returns 0 for a null region, so layout math keeps working when a lookup found nothing.
	 */
	public float w(TextureRegion r) {
		if (r==null) return 0;
		return r.getRegionWidth();
	}
		
	public float h(TextureRegion r) {
		if (r==null) return 0;
		return r.getRegionHeight();
	}

	/**
	 * true creates a fresh texture and false disposes the most recent one, so the calls must
	 * alternate; false before any true throws, because cropShopT is still null.
	 */
	public void loadCropShop(boolean b) {
		if (b) {
			cropShopT = new Texture(Gdx.files.internal("shop.png"));
			cropShopT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			cropShopR = new TextureRegion(cropShopT,0,0,685,365);
		} else {
			cropShopT.dispose();
		}
	}
	
	/**
	 * Same pairing rule as loadCropShop: every true needs a matching false before the next true,
	 * and false first throws because shopT is null.
	 */
	public void loadShop(boolean b) {
		if (b) {
			shopT = new Texture(Gdx.files.internal("item_shop.png"));
			shopT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			shopR = new TextureRegion(shopT,0,0,700,375);
		} else {
			shopT.dispose();
		}
	}
	
	/**
	 * At full opacity, blending is switched off so the background is drawn opaque; during the
	 * fade, the tint carries alpha instead. The bar width grows with progress, e.g. progress 0.5
	 * on an 800-wide screen draws 190 px starting at x = 210.
	 */
	public void renderLoadingScreen() {	
		batch.begin();
		if (alpha==1){
			batch.disableBlending();
		}
		else {
			batch.setColor(1,1,1,alpha);
		}
		batch.draw(loadingScreenR,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		batch.enableBlending();
		
		batch.draw(loadingProgressR,210*Sx,118*Sy,380*manager.getProgress()*Sx,30*Sy);
		batch.setColor(1,1,1,alpha);

		batch.end();
	}

	/**
	 * The second manager.update() result (true once everything is loaded) gates the fade. After
	 * the 0.5 s hold, alpha drops 1.2 per second, so the fade lasts about 0.83 s. When it ends,
	 * the fields are filled, done is set and the loading resources are freed. Callers must stop
	 * calling this once done is true, since it would render with the disposed batch.
	 */
	public void update(float delta) {
		manager.update();
		renderLoadingScreen();
		if (manager.update()) {
			alphaCD-=delta;
			if (alphaCD>0) return;
			alpha-=delta*1.2f;
			if (alpha < 0) {
				alpha = 0;
				createTextureRegions();
				done = true;
				disposeLoading();
			}
		}
	}
	
}
