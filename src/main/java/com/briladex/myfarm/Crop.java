/*
 * A single farm-grid tile that grows a crop through numbered stages. activateTile plants a type
 * and starts its timer, update advances progress from 1 to 4 as progressTimer approaches
 * secondsToComplete, harvest moves it to stage 5 and awards coins, and plow resets it to 0. draw
 * picks the sprite from the current progress and overlays a short build bar whenever startBuildBar
 * has been called. The progress, type and timer fields are inherited from Tile, and the caller
 * reads and changes them through these overrides.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public class Crop extends Tile{

	// the order of magnitude of how much coins you get from each crop
	protected static int[] VALUE = {14,50,70,80,90,110,120,130,150,160,170,200,200,200,200};
	/**
	 * Fill fraction of the build bar, from 0 to 1. update raises it, and draw uses it to scale the
	 * bar's width.
	 */
	private float buildT;
	
	public Crop(RenderGame rg, int x, int y, boolean showBuildProgress){
		this.renderGame = rg;
		this.assetLoader = rg.assets;
		this.spriteBatch = rg.batch;
		
		this.tileX = x;
		this.tileY = y;
		this.category = RenderGame.CROP;
		
		// Odd rows are shifted half a tile to the right, which staggers the grid. For example,
		// tile (2,1) sits at x=300, y=29.
		this.posVector2.x = (y%2==0)? x*100+50 :x*100+100;
		this.posVector2.y = y*25+4;
		
		if(showBuildProgress){
			startBuildBar();
		}
		
	}
	
	
	// returns the time remaining to the crop
	// seconds under a minute, minutes and seconds under an hour, else hours and any left over minutes
	private String getFormatedTime(int seconds) {
		// For example, 3725 seconds gives hours=1, mins=2 and secs=5, which formats as "1h2m"
		// because seconds are dropped once hours show.
		int hours = seconds/60/60;
		int mins = (seconds/60)%60;
		int secs = seconds%60;
		String timer = String.valueOf(secs)+"s";
		// Below 60 seconds only the seconds remain, so 45 gives "45s".
		if(seconds >= 60){
			if(hours>0){
				if(mins>0)
					timer = String.valueOf(hours)+"h"+String.valueOf(mins)+"m";
				else
					timer = String.valueOf(hours)+"h";
			}
			else{
				if(mins>0){
					if(secs>0)
						timer = String.valueOf(mins)+"m"+String.valueOf(secs)+"s";
					else
						timer = String.valueOf(mins)+"m";
				}
			}
		}
		
		return timer;
		
	}

	@Override
	public void activateTile(int i){
		type = i;
		assetLoader.plantS.play();
		secondsToComplete = RenderGame.CROPS_TIME[i];
		// Setting progress to 1 starts the growth stepping in update, which only advances when
		// progress is between 1 and 3.
		progress = 1;
		progressTimer = 0;
		startBuildBar();
	}
	
	@Override
	public void draw(){
		// Stages 0–2 use the shared early sprites indexed by progress, stages 3 and 4 use the
		// type's small and grown sprites, and stage 5 uses one sprite for every type. All are
		// drawn at half size and centred on posVector2.x.
		if(progress<3)
			spriteBatch.draw(assetLoader.cropEarlyR[progress], posVector2.x-assetLoader.w(assetLoader.cropEarlyR[progress])/4f, posVector2.y, assetLoader.w(assetLoader.cropEarlyR[progress])*0.5f, assetLoader.h(assetLoader.cropEarlyR[progress])*0.5f);
		else if(progress==3)
			spriteBatch.draw(assetLoader.cropSmallR[type], posVector2.x-assetLoader.w(assetLoader.cropSmallR[type])/4f, posVector2.y, assetLoader.w(assetLoader.cropSmallR[type])*0.5f, assetLoader.h(assetLoader.cropSmallR[type])*0.5f);
		else if(progress==4)
			spriteBatch.draw(assetLoader.cropR[type], posVector2.x-assetLoader.w(assetLoader.cropR[type])/4f, posVector2.y, assetLoader.w(assetLoader.cropR[type])*0.5f, assetLoader.h(assetLoader.cropR[type])*0.5f);
		else if(progress==5)
			spriteBatch.draw(assetLoader.cropOldR, posVector2.x-assetLoader.w(assetLoader.cropOldR)/4f, posVector2.y, assetLoader.w(assetLoader.cropOldR)*0.5f, assetLoader.h(assetLoader.cropOldR)*0.5f);
		
		if(showBuildProgress){
			spriteBatch.draw(assetLoader.progressBkR, posVector2.x-18, posVector2.y+19, assetLoader.w(assetLoader.progressBkR), assetLoader.h(assetLoader.progressBkR));
			// The bar's width is multiplied by buildT, so it grows from empty to full as update
			// advances buildT.
			spriteBatch.draw(assetLoader.progressBarR, posVector2.x-18, posVector2.y+19, assetLoader.w(assetLoader.progressBarR)*buildT, assetLoader.h(assetLoader.progressBarR));
			spriteBatch.draw(assetLoader.progressOutlineR, posVector2.x-19, posVector2.y+17, assetLoader.w(assetLoader.progressOutlineR), assetLoader.h(assetLoader.progressOutlineR));
		}
	}
	
	@Override
	public void drawTimer(){
		// The countdown shows only before the crop reaches stage 4.
		if(progress<4){
			
			spriteBatch.draw(assetLoader.cropTimerR, posVector2.x-32, posVector2.y-5, assetLoader.w(assetLoader.cropTimerR)*0.55f, assetLoader.h(assetLoader.cropTimerR)*0.55f);
			
			assetLoader.font.setColor(0.5f,0.5f,0.5f,1f);
			assetLoader.font.getData().setScale(0.26f);
			// The remaining time is floored to whole seconds before formatting, so 12.7 seconds
			// left shows as "12s".
			assetLoader.font.draw(spriteBatch, getFormatedTime(MathUtils.floor(secondsToComplete-progressTimer)), posVector2.x-14, posVector2.y+13, 100, Align.left, true);
			assetLoader.font.setColor(1,1,1,1);
		}
	}


	@Override
	public int getTimeRemaining() {
		// Rounds up to whole minutes, so 61 seconds left returns 2 and 1 second left returns 1.
		return MathUtils.ceil((secondsToComplete-progressTimer)/60f);
	}


	@Override
	public void harvest() {
		// Stage 5 stops the growth stepping in update and draws the shared sprite that follows a
		// harvest.
		progress = 5;
		startBuildBar();		
		// The coin amount passed comes from VALUE[type], along with that amount plus 10 and the
		// tile position.
		renderGame.addScore(VALUE[type], VALUE[type]+10, posVector2.x, posVector2.y);
		assetLoader.harvestS.play();
	}


	@Override
	public void plow() {
		// Stage 0 draws the first early sprite and does not grow until activateTile sets progress
		// to 1.
		progress = 0;
		startBuildBar();
	}
	
	public void startBuildBar(){
		showBuildProgress = true;
		buildT = 0;
	}
	
	@Override
	public void update(float dt){
		if(showBuildProgress){
			// At 2 units per second the bar fills in half a second, and then the flag clears so it
			// is no longer drawn.
			buildT+=dt*2f;
			if(buildT>1){
				buildT = 1f;
				showBuildProgress = false;
			}
		}
		if(progress>0 && progress<4){
			progressTimer += dt;
			// The time is split into three equal stages. With secondsToComplete=60 and
			// progressTimer=25, progress is floor(1.25)+1=2. At 60 seconds or more it reaches 4,
			// and the clamp below stops any overshoot.
			progress = MathUtils.floor(progressTimer/secondsToComplete*3f)+1;
			if(progress>4)
				progress = 4;
		}
	}



	
}
