/*
 * Runs the in-game shop for vanity items. load fades the shop in and resets it to the first page.
 * update hit-tests taps against fixed circles to change page, close the shop or buy an item, and
 * draw renders four items per page with their costs and lock overlays. Item data lives in parallel
 * static tables indexed by item number, and a successful purchase hands the item and its texture
 * to RenderGame, then closes into build mode. Visibility is driven through RenderGame's
 * targetAlpha slots, and items are drawn only once the shop alpha reaches exactly 1.
 */
package com.briladex.myfarm;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;

public class VanityShop
{
    /**
     * VANITY_MADE caps how many items are shown and sold; UNLOCK_LEVEL and VANITY_COST are indexed
     * by item number and hold more entries than that cap. At four items a page, 52 items fill
     * pages 0 to 12, which matches the wrap in update.
     */
    protected static int VANITY_MADE = 52, UNLOCK_LEVEL[] =
        {0, 0, 0, 0, 1,
            1, 1, 1, 2, 2,
            2, 2, 3, 3, 4,
            4, 5, 5, 6, 6,
            7, 7, 8, 8, 9,
            9, 10, 10, 11, 11,
            12, 12, 13, 13, 14,
            14, 15, 15, 16, 16,
            17, 17, 18, 18, 19,
            19, 20, 20, 21, 5,
            14, 11, 23, 23, 24,
            24, 25, 25, 26, 26,
            27, 27, 28, 28, 29,
            29, 30, 30,
        },
        VANITY_COST[] =
            {
                250, 50, 50, 200, 50,
                50, 50, 50, 50, 50,
                50, 50, 350, 700, 500,
                350, 300, 400, 350, 450,
                300, 950, 2000, 350, 350,
                950, 200, 400, 2500, 700,
                350, 900, 550, 650, 850,
                500, 400, 700, 2000, 600,
                550, 450, 400, 600, 600,
                450, 5000, 4500, 3000, 150,
                400, 450, 50, 50, 50,
                50, 50, 50, 50, 50,
                50, 50, 50, 50, 50,
                50, 50, 50, 50, 50,
                50, 50,
            };

    /**
     * Runs once at class load, so item 0 ends up needing level 1 and item 4 (literal 1) needs
     * level 2; game.level is compared against these shifted values.
     */
    static
    {
        // the table above is written zero-based; shift every entry up by one level
        for (int x = 0; x < UNLOCK_LEVEL.length; x++)
            UNLOCK_LEVEL[x]++;
    }

    RenderGame game;
    AssetLoader assets;
    SpriteBatch batch;

    /**
     * Zero-based page index; page p holds items p*4 to p*4+3.
     */
    public int shopPage;
    /**
     * True from load until dispose.
     */
    boolean active;

    /**
     * Tap targets in screen coordinates: the close button, the next and previous page arrows, and
     * one circle per item slot along y 254.
     */
    Circle shopCloseCirc = new Circle(689, 366, 40), shopNextCirc = new Circle(644, 117, 50),
        shopPrevCirc = new Circle(167, 117, 50), shop0Circ = new Circle(228, 254, 40),
        shop1Circ = new Circle(357, 254, 40), shop2Circ = new Circle(482, 254, 40),
        shop3Circ = new Circle(616, 254, 40);


    /**
     * Caches the game, its asset loader and its sprite batch, all shared with RenderGame.
     */
    public VanityShop(RenderGame instance)
    {
        this.game = instance;
        this.assets = game.assets;
        this.batch = game.batch;
    }

    /**
     * Overlays a lock image and the required level on slot posX while game.level is below the
     * item's unlock level; slot positions step 129 units from x 180.
     */
    private void drawItemLocked(int vanity, int posX)
    {
        if (game.level < UNLOCK_LEVEL[vanity])
        {
            this.batch.draw(assets.shopLockedR, posX * 129 + 180, 206, assets.w(assets.shopLockedR), assets.h(assets.shopLockedR));

            this.batch.draw(assets.expLevelR, posX * 129 + 180 + 65, 206 + 59, assets.w(assets.expLevelR) * 0.7f, assets.h(assets.expLevelR) * 0.7f);
            this.assets.font.getData().setScale(0.7f);
            this.assets.font.draw(this.batch, Integer.toString(UNLOCK_LEVEL[vanity]), posX * 128 + 220, 206 + 100, 100, Align.center, true);
            // Restores opaque white on font and batch so later text and sprites are not tinted.
            assets.font.setColor(1, 1, 1, 1);
            batch.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Fits the texture into a 90 by 90 box without enlarging it, keeping its aspect ratio by using
     * the smaller per-axis factor, then centers it on (230 + posX*129, 255). For example, a 180 by
     * 60 region gives scale1 0.5 and scale2 1, so it is drawn at 90 by 30.
     */
    private void drawVanity(int vanity, int posX)
    {
        float scale;
        float scale1, scale2;
        if (assets.w(assets.vanityR[vanity]) > 90f)
        {
            scale1 = 90f / assets.w(assets.vanityR[vanity]);
        }
        else
        {
            scale1 = 1f;
        }
        if (assets.h(assets.vanityR[vanity]) > 90f)
        {
            scale2 = 90f / assets.h(assets.vanityR[vanity]);
        }
        else
        {
            scale2 = 1f;
        }
        if (scale2 < scale1)
        {
            scale = scale2;
        }
        else
        {
            scale = scale1;
        }

        batch.draw(assets.vanityR[vanity], 230 + posX * 129 - assets.w(assets.vanityR[vanity]) * scale / 2, 255 - assets.h(assets.vanityR[vanity]) * scale / 2, assets.w(assets.vanityR[vanity]) * scale, assets.h(assets.vanityR[vanity]) * scale);

        drawVanityExtras(vanity);
    }

    /**
     * Adds extra sprites for particular items; the hen house gets a chicken at a fixed screen
     * point that is not offset by slot.
     */
    private void drawVanityExtras(int vanity)
    {
        if (vanity == Vanity.HEN_HOUSE)
        {
            batch.draw(assets.chickenR, 242 + 360, 242, assets.w(assets.chickenR), assets.h(assets.chickenR));
        }
    }

    /**
     * Fades the shop out and fades in either the normal GUI or, when placing, the build overlay,
     * then reports the mode to RenderGame through buildingVanity and sets game.tapCD to 0.2.
     */
    public void close(boolean placing)
    {
        game.targetAlpha[RenderGame.A_SHOP] = 0;
        if (!placing)
        {
            game.targetAlpha[RenderGame.A_GUI] = 1;
        }
        else
        {
            game.targetAlpha[RenderGame.A_BUILD] = 1;
        }
        game.buildingVanity(placing);
        game.tapCD = 0.2f;
    }

    /**
     * Releases the shop assets that load requested and marks the shop inactive.
     */
    public void dispose()
    {
        assets.loadShop(false);
        active = false;
    }

    /**
     * Draws the panel with both tint alpha and scale equal to the shop alpha, sliding its origin
     * from (260, 248) at alpha 0 to (60, 48) at alpha 1.
     */
    public void draw()
    {
        batch.setColor(1, 1, 1, game.alpha[RenderGame.A_SHOP]);
        batch.draw(assets.shopR, 260 - game.alpha[RenderGame.A_SHOP] * 200, 248 - game.alpha[RenderGame.A_SHOP] * 200, assets.w(assets.shopR) / 2, assets.h(assets.shopR) / 2, assets.w(assets.shopR), assets.h(assets.shopR), game.alpha[RenderGame.A_SHOP], game.alpha[RenderGame.A_SHOP], 0);
        // The page number and items appear only after the fade has fully reached 1, so nothing is
        // drawn mid-transition.
        if (game.alpha[RenderGame.A_SHOP] == 1)
        {
            this.assets.font.getData().setScale(1f);
            assets.font.setColor(1, 1, 1, 1);
            this.assets.font.draw(this.batch, Integer.toString(shopPage + 1), 0, 138, 800, Align.center, true);

            for (int x = 0; x < 4; x++)
            {
                int vanity = shopPage * 4 + x;

                // Stops early on a partly filled last page so that no index past VANITY_MADE is
                // read.
                if (vanity >= VANITY_MADE)
                    break;

                drawVanity(vanity, x);
                // Drawn after the item so the lock image covers it.
                drawItemLocked(vanity, x);

                batch.draw(assets.coinR[0], 265 + x * 129, 145, assets.w(assets.coinR[0]) * 0.7f, assets.h(assets.coinR[0]) * 0.7f);
                this.assets.font.getData().setScale(0.65f);
                this.assets.font.draw(this.batch, Integer.toString(VANITY_COST[vanity]), 181 + x * 128, 191, 100, Align.center, true);
            }
        }
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Fades the shop in and the GUI out, starts at page 0, loads the shop assets and cancels any
     * earth placement in progress.
     */
    public void load()
    {
        game.targetAlpha[RenderGame.A_SHOP] = 1;
        game.targetAlpha[RenderGame.A_GUI] = 0;
        shopPage = 0;
        assets.loadShop(true);
        active = true;

        game.placingEarth = false;
    }

    /**
     * Plays the no-coins sound whenever coins are short, even for a locked item. Placement starts
     * only when the index is in range, coins suffice and the level is reached; coins are not
     * subtracted here. For example, with 100 coins, item 0 (cost 250) only plays the sound.
     */
    public void purchaseItem(int vanityToPlace)
    {
        if (game.coins < VANITY_COST[vanityToPlace])
            assets.no_coinsS.play();

        if (vanityToPlace < VANITY_MADE && game.coins >= VANITY_COST[vanityToPlace] && game.level >= UNLOCK_LEVEL[vanityToPlace])
        {
            game.placingVanity = true;
            game.vanityToPlace = vanityToPlace;
            game.placingTexture = assets.vanityR[vanityToPlace];
            close(true);
        }
    }

    /**
     * Acts on a tap only in the frame it lands, using the game's touch position; circles are
     * tested in order and only the first match acts.
     */
    public void update(float delta)
    {
        boolean justTouched = game.justTouched;
        float x = game.x;
        float y = game.y;

        if (justTouched)
        {
            if (this.shopCloseCirc.contains(x, y))
            {
                close(false);
            }
            else if (this.shopNextCirc.contains(x, y))//next page
            {
                // Paging wraps around: next from page 12 returns to page 0, and previous from page
                // 0 goes to page 12, giving 13 pages.
                shopPage++;
                if (shopPage > 12)
                {
                    shopPage = 0;
                }
            }
            else if (this.shopPrevCirc.contains(x, y))//prev page
            {
                shopPage--;

                if (shopPage < 0)
                {
                    shopPage = 12;
                }
            }
            else if (this.shop0Circ.contains(x, y))//buy item
            {
                // Slot index plus page*4 gives the item number; on page 2, slot 1 is item 9.
                purchaseItem(0 + shopPage * 4);
            }
            else if (this.shop1Circ.contains(x, y))
            {
                purchaseItem(1 + shopPage * 4);
            }
            else if (this.shop2Circ.contains(x, y))
            {
                purchaseItem(2 + shopPage * 4);
            }
            else if (this.shop3Circ.contains(x, y))
            {
                purchaseItem(3 + shopPage * 4);
            }
        }
    }
}
