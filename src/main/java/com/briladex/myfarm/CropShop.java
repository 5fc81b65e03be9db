/*
 * A modal shop window that lists crop or plant types four to a page and starts placing the one the
 * player taps. load chooses which catalogue (unlock levels, icons, build times, item count) the
 * shared fields point at and restores that catalogue's last page, so it must run before draw or
 * update. update reads taps against fixed circles to close, change page or buy. A purchase hands
 * the chosen type to RenderGame and calls close, which fades the shop out and stores the page for
 * next time.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;

public class CropShop{

	/**
	 * Minimum player level for each crop index. The static block adds 1 to every entry, so unset
	 * entries end up as 1.
	 */
	protected static int[] CROP_UNLOCK_LEVEL = new int[22];
			
	protected static final int CROPS_MADE = 10; //how many crop types
	protected static int[] PLANT_UNLOCK_LEVEL = new int[8];
	protected static final int PLANTS_MADE = 5; //how many plant types

	boolean active; 
	/**
	 * Points at either CROP_UNLOCK_LEVEL or PLANT_UNLOCK_LEVEL, depending on the last call to
	 * load.
	 */
	private int[] unlockArray;
	TextureRegion[] iconTR;
	private int[] buildTime;
	private int maxItems;
	public int shopPage;
	/**
	 * Remembered separately for each catalogue so that reopening a shop returns to the page it was
	 * closed on.
	 */
	private int lastCropPage;
	private int lastPlantPage;
	private boolean cropShop;

	Circle cropShopCloseCirc = new Circle(667,350,40);
	/**
	 * The tap regions below are in the 800x480 coordinates that RenderGame.x and RenderGame.y
	 * supply.
	 */
	Circle shopCloseCirc = new Circle(689,366,40);
	Circle shopNextCirc = new Circle(644,117,50);
	Circle shopPrevCirc = new Circle(167,117,50);
	Circle shop0Circ = new Circle(228,254,40);
	Circle shop1Circ = new Circle(357,254,40);
	Circle shop2Circ = new Circle(482,254,40);
	Circle shop3Circ = new Circle(616,254,40);

	RenderGame renderGame;
	AssetLoader assetLoader;
	SpriteBatch spriteBatch;

	public CropShop(RenderGame rG){
		this.renderGame = rG;
		this.assetLoader = rG.assets;
		this.spriteBatch = rG.batch;
	}

	static{
		CROP_UNLOCK_LEVEL[2] = 2;
		CROP_UNLOCK_LEVEL[3] = 3;
		CROP_UNLOCK_LEVEL[4] = 4;
		CROP_UNLOCK_LEVEL[5] = 5;
		CROP_UNLOCK_LEVEL[6] = 7;
		CROP_UNLOCK_LEVEL[7] = 8;
		CROP_UNLOCK_LEVEL[8] = 10;
		CROP_UNLOCK_LEVEL[9] = 11;
		CROP_UNLOCK_LEVEL[10] = 14;
		CROP_UNLOCK_LEVEL[11] = 15;
		CROP_UNLOCK_LEVEL[12] = 18;
		CROP_UNLOCK_LEVEL[13] = 18;
		CROP_UNLOCK_LEVEL[14] = 7;
		CROP_UNLOCK_LEVEL[15] = 7;
		CROP_UNLOCK_LEVEL[16] = 8;
		CROP_UNLOCK_LEVEL[17] = 8;
		CROP_UNLOCK_LEVEL[18] = 9;
		CROP_UNLOCK_LEVEL[19] = 9;
		CROP_UNLOCK_LEVEL[20] = 10;
		CROP_UNLOCK_LEVEL[21] = 10;
		// Every entry is raised by one after assignment, so CROP_UNLOCK_LEVEL[2] becomes 3 and
		// indexes 0 and 1 become 1.
		for(int i=0; i<CROP_UNLOCK_LEVEL.length;i++){
			CROP_UNLOCK_LEVEL[i]++;
		}
		
		PLANT_UNLOCK_LEVEL[0] = 1;
		PLANT_UNLOCK_LEVEL[1] = 3;
		PLANT_UNLOCK_LEVEL[2] = 5;
		PLANT_UNLOCK_LEVEL[3] = 8;
		PLANT_UNLOCK_LEVEL[4] = 9;
		PLANT_UNLOCK_LEVEL[5] = 12;
		PLANT_UNLOCK_LEVEL[6] = 14;
		PLANT_UNLOCK_LEVEL[7] = 16;
		// The same raise applies here, so PLANT_UNLOCK_LEVEL[0] becomes 2.
		for(int i=0; i<PLANT_UNLOCK_LEVEL.length;i++){
			PLANT_UNLOCK_LEVEL[i]++;
		}
		
	}


	private void drawItemLocked(int i, int pos){
		// This uses the same threshold as purchase, so an item drawn with a lock is exactly one
		// that cannot be bought.
		if(renderGame.level < unlockArray[i]){
			// Slots are 129 units apart horizontally, and pos is the slot 0–3 on the current page.
			spriteBatch.draw(assetLoader.shopLockedR, pos*129+180, 206, assetLoader.w(assetLoader.shopLockedR), assetLoader.h(assetLoader.shopLockedR));
			spriteBatch.draw(assetLoader.expLevelR,pos*129+245, 265, assetLoader.w(assetLoader.expLevelR)*0.7f,assetLoader.h(assetLoader.expLevelR)*0.7f);
			assetLoader.font.getData().setScale(0.7f);
			assetLoader.font.draw(spriteBatch, Integer.toString(unlockArray[i]), pos*129+220, 306, 100, Align.center, true);
			assetLoader.font.setColor(1,1,1,1);
			spriteBatch.setColor(1, 1, 1, 1);
		}
	}

	
	// converts an amount of seconds to minutes or hours (over 1 hour)
	private String getFormatedTime(int seconds) {
		// Hours are taken modulo 24, so 90000 seconds (25 hours) gives hours=1 and shows "1h".
		int hours = seconds/60/60%24;
		int mins = (seconds/60)%60;
		int secs = seconds%60;
		String timer = String.valueOf(secs)+"s";
		if(seconds >= 60){
			if(hours>0){
				if(mins>0)
					timer = String.valueOf(hours)+"h"+String.valueOf(mins)+"m";
				else
					timer = String.valueOf(hours)+"h";
			}
			else{
				// With hours at 0, 90 seconds gives "1m30s" and 120 gives "2m".
				if(secs>0)
					timer = String.valueOf(mins)+"m"+String.valueOf(secs)+"s";
				else
					timer = String.valueOf(mins)+"m";
			}
		}

		return timer;

	}


	private void purchase(int i){
		// Taps on items still above the player's level do nothing.
		if(renderGame.level >= unlockArray[i]){
			if(cropShop)
				purchaseCrop(i);
			else
				purchasePlant(i);
		}
	}


	public void close(boolean toMenu){
		renderGame.targetAlpha[RenderGame.A_SHOP] = 0;
		// The short tap cooldown is set here on RenderGame.
		renderGame.tapCD = 0.2f;
		// After a purchase (toMenu) the build layer fades in for placing the item. Otherwise the
		// normal GUI returns.
		if(!toMenu)
			renderGame.targetAlpha[RenderGame.A_GUI] = 1;
		else
			renderGame.targetAlpha[RenderGame.A_BUILD] = 1;
		if(this.cropShop){
			renderGame.plantingEarth(!toMenu);
			renderGame.plantingCrops(toMenu);
			lastCropPage = shopPage;	
		}
		else{
			renderGame.plantingPlants(toMenu);
			lastPlantPage = shopPage;
		}

	}


	public void dispose(){
		assetLoader.loadCropShop(false);
		active = false;
	}


	public void draw(){
		float a = renderGame.alpha[RenderGame.A_SHOP];
		spriteBatch.setColor(1,1,1,a);
		// The shop is scaled by its alpha around its own centre, so it grows in and shrinks out as
		// it fades.
		spriteBatch.draw(assetLoader.cropShopR, 60, 52,  assetLoader.w(assetLoader.cropShopR)/2f, assetLoader.h(assetLoader.cropShopR)/2f, assetLoader.w(assetLoader.cropShopR), assetLoader.h(assetLoader.cropShopR), a, a, 0);
		if(a==1){//prevents text from flickery showing before shop fully transitioned in
			assetLoader.font.getData().setScale(1);
			assetLoader.font.draw(spriteBatch, Integer.toString(shopPage+1), 0, 138, 800, Align.center, true);
			for(int i=0; i<4; i++){
				// The last page can be partial. With 10 crops, page 2 shows only indexes 8 and 9.
				if(shopPage*4+i>maxItems-1)
					break;
				spriteBatch.draw(iconTR[shopPage*4+i],i*129+230-assetLoader.w(iconTR[shopPage*4+i])/2f, 255-assetLoader.h(iconTR[shopPage*4+i])/2f, assetLoader.w(iconTR[shopPage*4+i]), assetLoader.h(iconTR[shopPage*4+i]));
				this.drawItemLocked(shopPage*4+i,i);
				spriteBatch.draw(assetLoader.clockR, i*129+265, 145, assetLoader.w(assetLoader.clockR)*0.7f,assetLoader.h(assetLoader.clockR)*0.7f);
				assetLoader.font.getData().setScale(0.53f);
				assetLoader.font.setColor(0.5f,0.5f,0.5f,1f);
				// The build time shown is the catalogue entry in seconds, formatted by the local
				// getFormatedTime.
				assetLoader.font.draw(spriteBatch, getFormatedTime(buildTime[shopPage*4+i]), i*129+163, 188, 120, Align.center, true);
				assetLoader.font.setColor(1,1,1,1);
			}
		}
		spriteBatch.setColor(1,1,1,1);
	}


	public void load(boolean cropShop){
		this.cropShop = cropShop;
		if(cropShop){
			unlockArray = CROP_UNLOCK_LEVEL;
			iconTR = assetLoader.cropIconR;
			buildTime = RenderGame.CROPS_TIME;
			maxItems = CROPS_MADE;
			shopPage = lastCropPage;
		}
		else{
			unlockArray = PLANT_UNLOCK_LEVEL;
			iconTR = assetLoader.plantIconR;
			buildTime = RenderGame.PLANTS_TIME;
			maxItems = PLANTS_MADE;
			shopPage = lastPlantPage;
		}
		// Only target alphas are set here, and RenderGame.alpha moves toward them over time. draw
		// waits for alpha to reach exactly 1 before it shows any text.
		renderGame.targetAlpha[RenderGame.A_SHOP] = 1f;
		renderGame.targetAlpha[RenderGame.A_GUI] = 0f;
		active = true;
		
		assetLoader.loadCropShop(true);
		renderGame.plantingCrops(false);
	}
	
	public void purchaseCrop(int i){
		// Indexes past the crops that exist, such as a tap on an empty slot on the last page, are
		// ignored.
		if( i < CROPS_MADE ){
			renderGame.placingCrop = true;
			renderGame.plantToPlace = i;
			renderGame.placingTexture = assetLoader.cropR[i];
			this.close(true);
		}
	}
	
	public void purchasePlant(int i){
		if(i < PLANTS_MADE){
			renderGame.placingPlant = true;
			renderGame.plantToPlace = i;
			renderGame.placingTexture = assetLoader.treeSmallR[i];
			this.close(true);
		}
	}


	public void update(float dt){
		if(renderGame.justTouched){
			if(cropShopCloseCirc.contains(renderGame.x, renderGame.y)){
				close(false);
			}
			else if(shopNextCirc.contains(renderGame.x, renderGame.y)){
				shopPage++;
				// (maxItems-1)/4 is the last page index, so 10 crops give pages 0–2, and "next"
				// wraps back to 0.
				if(shopPage > (maxItems-1)/4)// index of the last page
					shopPage = 0;
			}
			else if(shopPrevCirc.contains(renderGame.x, renderGame.y)){
				shopPage--;
				if(shopPage < 0)
					shopPage = (maxItems-1)/4;
			}
			else if(shop0Circ.contains(renderGame.x, renderGame.y)){
				// Only the first circle containing the tap is handled, in the order checked here.
				purchase(shopPage*4);
			}
			else if(shop1Circ.contains(renderGame.x, renderGame.y)){
				purchase(shopPage*4+1);
			}
			else if(shop2Circ.contains(renderGame.x, renderGame.y)){
				purchase(shopPage*4+2);
			}
			else if(shop3Circ.contains(renderGame.x, renderGame.y)){
				purchase(shopPage*4+3);
			}
		}
		
	}

	
}
