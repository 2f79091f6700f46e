/*
 * Draws a side-scrolling level from a grid of 20-pixel tile ids and turns object tiles into
 * sprites as they come into view. loadMap fills tiles from a comma-separated resource and clears
 * the static tileUsed flags. renderTiles then walks the visible cells each frame, drawing static
 * tiles directly and, for object tiles, marking the cell used and calling spawnEffect, spawnObject
 * or spawnPickup, which add sprites to GameScreen2.level. scrollObjects advances scrollX and
 * shifts sprites by the same amount so they stay aligned with the tiles. The static collect, land
 * and hit methods and completeLevel always return false and change shared GameScreen2 state such
 * as coins, lives, energy and the player; completeLevel also plays the end sequence, saves
 * progress and calls loadMap for the next map.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class TileMap {
    /**
     * The Level whose sprite list scrollObjects shifts. Only the TileMap(Level) constructor sets
     * it, so an instance made with the no-argument constructor has it null.
     */
    Level level;
    /**
     * Horizontal view offset into the map in pixels. renderTiles starts at column scrollX / 20 and
     * draws that column -(scrollX % 20) pixels from the left screen edge; loadMap and
     * completeLevel reset it to 0.
     */
    int    scrollX;
    /**
     * Vertical view offset in pixels, read by renderTiles in the same way as scrollX; the code
     * here only ever resets it to 0.
     */
    int    scrollY;
    /**
     * Map width in pixels, used by scrollObjects as the right limit for scrollX. loadMap sets
     * 10000, which is its 500 columns times 20 pixels.
     */
    int    mapWidth;
    /**
     * Map height in pixels; loadMap sets 240, which is its 12 rows times 20 pixels.
     */
    int    mapHeight;
    /**
     * Tile ids indexed [row][col]. renderTiles turns each id into a drawn image, a one-time spawn,
     * or nothing.
     */
    short[][] tiles;
    
    /**
     * Spawn flags for each tile cell, indexed [row][col] like tiles. They are shared by all
     * instances and reset by loadMap.
     */
    static boolean[][] tileUsed; 

    /**
     * Leaves level and tiles null, so renderTiles and scrollObjects need an instance made with
     * TileMap(Level).
     */
    public TileMap() {
    }
    
    /**
     * Static tiles go through here every frame at screen position x, y and never become sprites,
     * so they appear to scroll only because renderTiles recomputes their position from scrollX.
     */
    public static void drawSprite(Image img, int x, int y) {
        FrameBank.drawImage(GameScreen.gameEngine.graphics, img, x, y);
    }
    
 //---------------------------------------------
 // Spawns a sprite for a map tile; the last parameter is unused.
 //---------------------------------------------
 public static void spawnEffect(Image img, int type, int x, int y, int now) {
     // Type 118 gets bounds the size of the level plus 20 pixels, for example 0 to 340 across for
     // a level 320 wide, and moves up 2 per step. It passes 4 as the third Sprite argument, where
     // most other branches pass 3.
     if (type == 118) {
         Level l = GameScreen2.level;
         Rect bnds = new Rect(0, 0, l.width + 20, l.height + 20);
         Sprite entity = new Sprite(img, bnds, 4, type);
         entity.setPosition(x, y);
         entity.setVelocity(0, -2);
         GameScreen2.level.addSprite(entity);
         return;
     }
     // Type 119 moves down 2 per step inside fixed 420 by 260 bounds, and also passes 4 as the
     // third argument.
     if (type == 119) {
         Rect bnds = new Rect(0, 0, 420, 260);
         Sprite entity = new Sprite(img, bnds, 4, type);
         entity.setPosition(x, y);
         entity.setVelocity(0, 2);
         GameScreen2.level.addSprite(entity);
         return;
     }
     // Type 120 is created still, with 3 as the third argument.
     if (type == 120) {
         Rect bnds = new Rect(0, 0, 420, 260);
         Sprite entity = new Sprite(img, bnds, 3, type);
         entity.setPosition(x, y);
         entity.setVelocity(0, 0);
         GameScreen2.level.addSprite(entity);
         return;
     }
     // Type 801 builds the same sprite as the fallback below, since type already equals 801 here.
     // renderTiles sends tiles 47 to 50 and 114 to 117 this way.
     if (type == 801) {
         Rect bnds = new Rect(0, 0, 420, 260);
         Sprite entity = new Sprite(img, bnds, 3, 801);
         entity.setPosition(x, y);
         entity.setVelocity(0, 0);
         GameScreen2.level.addSprite(entity);
         return;
     }
     // Any other type, such as 112, 116 and 117 from renderTiles, becomes a still sprite in fixed
     // 420 by 260 bounds.
     Rect bnds = new Rect(0, 0, 420, 260);
     Sprite entity = new Sprite(img, bnds, 3, type);
     entity.setPosition(x, y);
     entity.setVelocity(0, 0);
     GameScreen2.level.addSprite(entity);
 }

    /**
     * Builds animated sprites from frame banks for types 401 to 413, which renderTiles sends for
     * tile ids 137, 138 and 155 to 165. Each branch either builds the Sprite itself or hands a
     * frame bank to SpriteHelper.spawnSprite. A type with no branch adds nothing.
     */
    public static void spawnObject(int type, int x, int y) {
        // Type 401 is placed 16 pixels right of and 80 pixels below the point given, climbs 1 per
        // step, and starts with tag 83 and state -1, inside bounds from -100, -100 to 420, 260.
        if (type == 401) {
            int cy = y;
            int cx = x;
            FrameBank frames = new FrameBank(2);
            frames.addFrame(PlayerAssets.enemy1Frames, 200);
            frames.addFrame(PlayerAssets.enemy1FramesRight, 200);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Sprite entity = new Sprite(frames, 0, 0, bnds, 3, 401);
            entity.setPosition(cx+16, cy+80);
            entity.setVelocity(0, -1);
            // dirty is false for every object built directly in this method except 409.
            entity.dirty = false;
            entity.damage = 30;
            entity.tag = 83;
            entity.state = -1;
            GameScreen2.level.addSprite(entity);
            return;
        }
        // Types 402, 403, 404, 405, 407, 408, 412 and 413 all call SpriteHelper.spawnSprite with
        // 400 first, 0 and 3 after the sixth value, and -1 last. They differ in frame bank, the
        // boolean, the fifth value and the sixth value. 402 and 407 differ only in frame image and
        // frame time, 200 against 300.
        if (type == 402) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteHelper.enemy2Frames, 200);
            int cy = y;
            int cx = x;
            boolean check = false;
            SpriteHelper.spawnSprite(400, cx, cy, check, 40, -2, 0, 3, frames, -1);
            return;
        }
        // 403, 404 and 412 make identical calls apart from their frame images, with two frame sets
        // of 800 each.
        if (type == 403) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy3Frames, 800);
            frames.addFrame(SpriteHelper.enemy3FramesRight, 800);
            int cy = y;
            int cx = x;
            boolean check = true;
            SpriteHelper.spawnSprite(400, cx, cy, check, 30, -1, 0, 3, frames, -1);
            return;
        }
        if (type == 404) {
          FrameBank frames = new FrameBank(2);
          frames.addFrame(SpriteHelper.enemy4Frames, 800);
          frames.addFrame(SpriteHelper.enemy4FramesRight, 800);

          int cx = x;
          int cy = y;
          boolean bouncer = true;
          SpriteHelper.spawnSprite(400, cx, cy, bouncer, 30, -1, 0, 3, frames, -1);
          return;
        }
        if (type == 405) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy5Frames, 200);
            frames.addFrame(SpriteHelper.enemy5FramesRight, 200);
            int t = y;
            int cx = x;
            boolean dt = true;
            SpriteHelper.spawnSprite(400, cx, t, dt, 30, -2, 0, 3, frames, -1);
            return;
        }
        // Type 406 bounds span only the 80 pixels above its start. renderTiles passes y + 27, so a
        // cell at y = 20 gives a start of 47 and vertical bounds from -33 to 47. It moves left 1
        // and up 3 per step.
        if (type == 406) {
            int cy = y;
            int cx = x;
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy6Frames, 200);
            frames.addFrame(SpriteHelper.enemy6FramesRight, 200);
            Rect bnds = new Rect(-100, cy - 80, 420, cy);
            Sprite entity = new Sprite(frames, 0, 0, bnds, 3, 406);
            entity.setPosition(cx, cy);
            entity.setVelocity(-1, -3);
            entity.dirty = false;
            entity.damage = 30;
            entity.tag = 20;
            GameScreen2.level.addSprite(entity);
            return;
        }
        if (type == 407) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteHelper.enemy7Frames, 300);
            int cy = y;
            int cx = x;
            boolean check = false;
            SpriteHelper.spawnSprite(400, cx, cy, check, 40, -2, 0, 3, frames, -1);
            return;
        }
        if (type == 408) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy8Frames, 200);
            frames.addFrame(SpriteHelper.enemy8FramesRight, 200);
            int cy = y;
            int cx = x;
            boolean check = true;
            SpriteHelper.spawnSprite(400, cx, cy, check, 100, -1, 0, 3, frames, -1);
            return;
        }
        // Type 409 is the only object here with three frame sets, the third being the explode
        // frames, and the only one built here with dirty set true.
        if (type == 409) {
            int cy = y;
            int cx = x;
            FrameBank frames = new FrameBank(3);
            frames.addFrame(ItemAssets.enemy9Frames, 500);
            frames.addFrame(ItemAssets.enemy9FramesRight, 500);
            frames.addFrame(ItemAssets.enemy9ExplodeFrames, 400);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Sprite entity = new Sprite(frames, 0, 0, bnds, 3, 409);
            entity.setPosition(cx, cy);
            entity.setVelocity(-1, 0);
            entity.dirty = true;
            entity.damage = 30;
            GameScreen2.level.addSprite(entity);
           	
            return;
        }
        // Type 410 derives its horizontal bounds from the screen x plus scrollX, divided by 20. At
        // x = 100 and scrollX = 400 they run from (100 + 400 - 150) / 20 = 17 to (100 + 400 + 10)
        // / 20 = 25. It moves left 2 and passes 6 where most branches pass 3.
        if (type == 410) {
            int cy = y;
            int cx = x;
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy6Frames, 200);
            frames.addFrame(SpriteHelper.enemy6FramesRight, 200);
            Rect bnds = new Rect((cx+GameScreen2.tileMap.scrollX -150) / 20, -100, (cx+GameScreen2.tileMap.scrollX+10) / 20, 260);
            Sprite entity = new Sprite(frames, 0, 0, bnds, 6, 410);
            entity.setPosition(cx, cy);
            entity.setVelocity(-2, 0);
            entity.dirty = false;
            entity.damage = 30;
            GameScreen2.level.addSprite(entity);
            return;
        }
        // Type 411 uses only the first enemy6 frame set, with bounds from 150 pixels above to 10
        // pixels below its start, and climbs 2 per step.
        if (type == 411) {
            int cy = y;
            int cx = x;
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteHelper.enemy6Frames, 200);
            Rect bnds = new Rect(-100, cy-150, 420, cy+10);
            Sprite entity = new Sprite(frames, 0, 0, bnds, 3, 411);
            entity.setPosition(cx, cy);
            entity.setVelocity(0, -2);
            entity.dirty = false;
            entity.damage = 30;
            GameScreen2.level.addSprite(entity);
            return;
        }
        if (type == 412) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteHelper.enemy12Frames, 800);
            frames.addFrame(SpriteHelper.enemy12FramesRight, 800);
            int cy = y;
            int cx = x;
            boolean check = true;
            SpriteHelper.spawnSprite(400, cx, cy, check, 30, -1, 0, 3, frames, -1);
            return;
        }
        // Type 413 uses a frame time of 0 and a sixth value of -3 in its spawnSprite call.
        if (type == 413) {
          FrameBank frames = new FrameBank(1);
          frames.addFrame(SpriteHelper.enemy13Frames, 0);
          int cx = x;
          int cy = y;
          boolean dt = false;
          SpriteHelper.spawnSprite(400, cx, cy, dt, 30, -3, 0, 3, frames, -1);
          return;
        }
    }
    /**
     * Builds blocks and coins for types 501 to 503, 601 to 606 and 701 to 705 through
     * SpriteAssets.spawnEntity and spawnTimedEntity. Any other type adds nothing.
     */
    public static void spawnPickup(int type, int x, int y) {
        // Type 501 rises 2 per step within bounds from 150 pixels above to 10 pixels below its
        // start, and passes 5 where 503 passes 3.
        if (type == 501) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.animBlock1, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = -2;
            Rect bnds = new Rect(-100, cy - 150, 420, cy + 10);
            SpriteAssets.spawnEntity(501, cx, cy, dx, dy, frames, 0, 0, 5, -1, bnds);
            return;
        }
        // Type 502 is created as entity type 501 but moves left 2 per step. Its horizontal bounds
        // use the same scrollX / 20 arithmetic as object 410, with -10 and +150, and it passes 6
        // where 501 passes 5.
        if (type == 502) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.animBlock1, 0);
            int cx = x;
            int cy = y;
            int dx = -2;
            int dy = 0;
            Rect bnds = new Rect( (cx+GameScreen2.tileMap.scrollX - 10) / 20, -100, (cx+GameScreen2.tileMap.scrollX+ 150) / 20, 260);
            SpriteAssets.spawnEntity(501, cx, cy, dx, dy, frames, 0, 0, 6, -1, bnds);
            return;
        }
        // Type 503 is a still entity of type 501 with fixed 420 by 260 bounds.
        if (type == 503) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.animBlock1, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            SpriteAssets.spawnEntity(501, cx, cy, dx, dy, frames, 0, 0, 3, -1, bnds);
            return;
        }

        if (type == 701) {
            // Each of 701 to 705 uses one still image, block12 to block16 in order, matching the
            // variant number passed to spawnEntity.
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.block12, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            // Types 701 to 705 all create entity type 701. The block variant 12 to 16 is passed
            // on, and hitBreakableBlock later reads it from tag.
            SpriteAssets.spawnEntity(701, cx, cy, dx, dy, frames, 0, 0, 3, 12, bnds);
            return;
        }
        if (type == 702) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.block13, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            SpriteAssets.spawnEntity(701, cx, cy, dx, dy, frames, 0, 0, 3, 13, bnds);
            return;
        }
        if (type == 703) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.block14, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            SpriteAssets.spawnEntity(701, cx, cy, dx, dy, frames, 0, 0, 3, 14, bnds);
            return;
        }
        if (type == 704) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.block15, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            SpriteAssets.spawnEntity(701, cx, cy, dx, dy, frames, 0, 0, 3, 15, bnds);
            return;
        }
        if (type == 705) {
            FrameBank frames = new FrameBank(1);
            frames.addFrame(SpriteAssets.block16, 0);
            int cx = x;
            int cy = y;
            int dx = 0;
            int dy = 0;
            Rect bnds = new Rect(-100, -100, 420, 260);
            SpriteAssets.spawnEntity(701, cx, cy, dx, dy, frames, 0, 0, 3, 16, bnds);
            return;
        }

        // Types 601 to 606 all create entity type 115 and differ only in their two images: a coin
        // image as the first frame set for 1200 and a gem image as the second for 800. The start y
        // offset, vertical velocity, starting frame and frame time come from GameScreen2 statics
        // read at spawn time. The bounds are a band the full level width and 10 pixels high, from
        // y - 5 to y + 5.
        if (type == 601) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin1, 1200);
            frames.addFrame(SpriteAssets.animGem2, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y - 5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y - 5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);
            return;
        }
        if (type == 602) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin2, 1200);
            frames.addFrame(SpriteAssets.animGem2, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y - 5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y - 5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);

            return;
        }
        if (type == 603) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin3, 1200);
            frames.addFrame(SpriteAssets.animGem1, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y -5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y - 5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);

            return;
        }
        if (type == 604) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin4, 1200);
            frames.addFrame(SpriteAssets.animGem2, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y -5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y -5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);

            return;
        }
        if (type == 605) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin5, 1200);
            frames.addFrame(SpriteAssets.animGem1, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y -5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y - 5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);

            return;
        }
        if (type == 606) {
            FrameBank frames = new FrameBank(2);
            frames.addFrame(SpriteAssets.animCoin6, 1200);
            frames.addFrame(SpriteAssets.animGem2, 800);
            Rect bnds = new Rect(-100, -100, 420, 260);
            Level l = GameScreen2.level;
            SpriteAssets.spawnTimedEntity(115, x, y -5+GameScreen2.coinOffsetY, 0, GameScreen2.coinVelocityY, frames, 0, GameScreen2.coinFrame, 3, -1, new Rect(0, y - 5, GameScreen2.level.width, y + 5),
            	GameScreen2.coinFrameTime);

            return;
        }

    }

 public static boolean collectEnergy(Sprite s) {
     // Collecting this adds 20 energy and removes the sprite, so the pickup is used once.
     GameScreen2.energy = GameScreen2.energy + 20;
     GameScreen2.level.removeSprite(s);
     return false;
 }
    /**
     * Counts a coin once and awards a life every 50. Switching to animation 1 marks the coin as
     * taken, and the check below makes later calls on the same sprite do nothing. The sprite
     * itself is not removed here.
     */
    public static boolean collectCoin(Sprite entity) {
        if (entity.animation == 1) {
            return false;
        }
        // The pre-increment compares the new count: at 49, one more coin makes 50, which resets
        // coins to 0 and adds one life.
        if (++GameScreen2.coins >= 50) {
            GameScreen2.coins = 0;
            GameScreen2.lives++;
        }
        entity.setAnimation(1, false, 1);
        return false;
    }
    /**
     * Adds one life and removes the sprite, so the pickup counts only once.
     */
    public static boolean collectLife(Sprite entity) {
        GameScreen2.lives++;
        GameScreen2.level.removeSprite(entity);
        return false;
    }
    
 //---------------------------------------------
 // Plays the level-complete sequence, then either ends the game after the
 // last level or saves progress and loads the next map.
 //---------------------------------------------
 public static boolean completeLevel(Sprite sprite) {
     // cnt caps the walk-off loop at 201 frames, about 6.7 seconds at the 33 ms frame target, if
     // the player never passes the exit condition.
     int cnt = 0;
     // Tag 65 is set on the sprite at the end, so any later call with the same sprite returns at
     // once and the sequence runs only once per sprite.
     if (sprite.tag == 65) {
         return false;//already complete
     }
     GameScreen2 game = GameScreen.gameEngine;
     try {
         // Player 306 is the level music, which is restarted for the next map below. 309 is
         // started here for the jingle and stopped once it ends. loading is set true before 309
         // loads and is set false only at the end of the next-level branch.
         GameScreen.gameEngine.context.stopPlayer(306);
         GameScreen.gameEngine.context.closePlayer(306);
         GameScreen.gameEngine.context.loading = true;
         GameScreen.gameEngine.context.loadPlayer(309);
         GameScreen.gameEngine.context.startPlayer(309);
         GameScreen2.player.setAnimation(3, false, -1);
         // The player walks off falling at the highest fall speed.
         GameScreen2.player.setVelocity(0, GameScreen2.maxFallSpeed);

         // The loop draws each frame itself, in the order background, sprites, tiles, deferred
         // sprites, then player, so tiles cover sprites. It ends once the player's left edge is at
         // least 100 pixels past the level width, or at the cnt cap.
         while (GameScreen2.player.bounds.left - 100 < GameScreen2.level.width) {
             long time = System.currentTimeMillis();
             game.drawBackground();
             GameScreen2.level.drawSprites(game.graphics);
             GameScreen2.tileMap.renderTiles(GameScreen2.level.width, GameScreen2.level.height);
             GameScreen2.level.drawDeferred(game.graphics);
             Level.drawPlayer(game.graphics);
             // The player moves by setting its position directly, moveStep pixels per frame,
             // rather than through its velocity.
             GameScreen2.player.setPosition(GameScreen2.player.getBounds().left + GameScreen2.moveStep, GameScreen2.player.getBounds().top);
             GameScreen2.player.update();
             GameScreen.gameEngine.context.refresh();
             // 1000 / 30 is 33 in integer math, less the time this frame took. A 20 ms frame
             // sleeps 13 ms. A 40 ms frame gives -7, and the floor of 5 ms below keeps a pause in
             // every frame.
             time = (1000 / 30) - (System.currentTimeMillis() - time);
             if (time <= 0) {
                 time = 5;
             }
             try {
                 Thread.sleep(time);
             } catch (Exception e) {
             }
             cnt++;
             if (cnt > 200) {
                 break;//prevent lockup
             }
         }
         // When clearPlayer is null, the wait for the jingle is skipped.
         if (GameScreen.gameEngine.context.clearPlayer != null) {
             // The loop polls once per second until the jingle stops playing.
             while (GameScreen.gameEngine.context.clearPlayer.getState() == Player.STARTED) {
                 try {
                     Thread.sleep(1000);//wait for sounds to complete
                 } catch (Exception z) {
                 }
             }
         }
         GameScreen.gameEngine.context.stopPlayer(309);
         GameScreen.gameEngine.context.closePlayer(309);
         // Resets the player to animation 1 once the walk is over.
         GameScreen2.player.setAnimation(1, false, -1);

         //kill keys
         GameScreen2.rightHeld = false;
         GameScreen2.leftHeld = false;
         // On the last level, no map is loaded and the game ends instead: assets are released,
         // playStory2 runs, running is cleared and setMain_canvas is called.
         if (GameScreen2.levelNumber == GameScreen2.levelCount) {//final Level Complete!
         	GameScreen.gameEngine.context.loading = true;
         	GameScreen2.releaseAssets();
         	GameScreen.gameEngine.context.playStory2();
         	GameScreen.gameEngine.context.loading = false;
         	GameScreen.gameEngine.context.running = false;
         	GameScreen.gameEngine.context.loading = true;
         	GameScreen.mainMidlet.setMain_canvas();//end game
         	GameScreen.gameEngine.context.menuActive = false;

         } else {//show short Level Complete
             // For any other level, musicPosition and the player position are reset, and
             // showLevelComplete gets lives + 1 and the next level number along with 2000. The
             // sleep further down waits the same 2000 ms.
             GameScreen.gameEngine.context.musicPosition = 0;
             GameScreen2.player.setPosition(0, 0);
             GameScreen.gameEngine.context.showLevelComplete(GameScreen2.lives + 1, GameScreen2.levelNumber + 1, 2000);
             try {
                 // Progress is saved only when the next level is beyond unlockedMaps, so replaying
                 // an earlier level never lowers it. The number is stored as decimal text, so
                 // finishing level 3 saves the bytes of "4", in the store "AOT2", which
                 // openRecordStore creates if it is absent.
                 if (GameMIDlet.unlockedMaps < GameScreen2.levelNumber + 1) {
                     String save = new Integer(GameScreen2.levelNumber + 1).toString();
                     byte[] myNum = save.getBytes();
                     RecordStore rs = RecordStore.openRecordStore("AOT2", true);
                     try {
                         // setRecord replaces an existing record. If record 2 does not exist, it
                         // throws, and the catch below prints the error.
                         rs.setRecord(2, myNum, 0, myNum.length);
                     } finally {
                         // Closing in finally releases the store even when setRecord throws.
                         rs.closeRecordStore();
                     }
                 }
             } catch (Exception rmsExcep) {
                 System.out.println("rmsExcep:" + rmsExcep);
             }
	         // The in-memory unlock count is raised whether or not the save above succeeded.
	         if (GameMIDlet.unlockedMaps < GameScreen2.levelNumber + 1) {
	             GameMIDlet.unlockedMaps = GameScreen2.levelNumber + 1;
	         }
             try {
                 Thread.sleep(2000);
             } catch (Exception e) {
             }
             //set up the next level
             GameScreen2.level.removeOthersOfType(GameScreen2.player);
             // Scroll returns to the left end of the map, matching the player placed at 0, 0
             // above.
             GameScreen2.tileMap.scrollX = 0;
             GameScreen2.tileMap.scrollY = 0;
             // mapWidth and mapHeight are set to 0 here. loadMap sets them again only if it
             // succeeds.
             GameScreen2.tileMap.mapWidth = 0;
             GameScreen2.tileMap.mapHeight = 0;
             // Level numbers run from 1 to levelCount. A number at or above levelCount wraps to 1;
             // otherwise it advances by one.
             if (GameScreen2.levelNumber >= GameScreen2.levelCount) {
                 GameScreen2.levelNumber = 1;
             } else {
                 GameScreen2.levelNumber++;
             }
             // The file name follows the new level number, so level 3 reads "/map3.dat" through
             // loadMap. A failure goes to level.crash.
             if (!GameScreen2.tileMap.loadMap("map" + GameScreen2.levelNumber + ".dat")) {
                 GameScreen2.level.crash("can not read mapX.dat");
             }
             // Backgrounds wrap above 8: levels 1 to 8 use their own number, while level 9 would
             // use bg1.
             GameScreen2.backgroundIndex = GameScreen2.levelNumber;
             if (GameScreen2.backgroundIndex > 8) {
                 GameScreen2.backgroundIndex = 1;
             }
             // Clearing the reference first leaves the old image unreachable while the new one
             // loads.
             GameScreen2.backgroundImage = null;
             GameScreen2.backgroundImage = FrameBank.loadImage("/bg/" + "bg" + GameScreen2.backgroundIndex + ".png");
             //start background music
             GameScreen.gameEngine.context.loadPlayer(306);
             GameScreen.gameEngine.context.startPlayer(306);
             GameScreen.gameEngine.context.loading = false;
         }

     } catch (Exception e) {
         // Any exception in the sequence ends it early and is printed. The sprite is still tagged
         // 65 below, so the sequence is not run again for it.
         System.out.println("Error:320d98" + e);
     }
     sprite.tag = 65;//completion flag
     return false;
 }
    
 /**
  * Sets the object moving down 2 per step before the shared landing logic, so a player that lands
  * takes its x velocity, which is now 0.
  */
 public static boolean landOnStillPlatform(Sprite pl, Sprite po) {
     po.setVelocity(0, 2);
     return landOnPlatform(pl, po);
 }
    /**
     * Landing test in two steps. Horizontally, the player's left edge must lie between 15 pixels
     * left of the object and 40 pixels right of it: with po.left = 100, pl.left from 85 to 140
     * passes. Vertically, it acts only when the player's top is more than 30 pixels above the
     * object's top.
     */
    public static boolean landOnPlatform(Sprite pl, Sprite po) {
        if ((pl.bounds.left + 15) < po.bounds.left) {
            return false;
        } else if ((pl.bounds.left + 10) > (po.bounds.left + 50)) {
            return false;
        }
        if ((pl.bounds.top + 30) < po.bounds.top) {
            // Subtracting the image height puts the player's bottom edge on the object's top. The
            // player then takes the object's x velocity and keeps its own y velocity.
            pl.setPosition(pl.bounds.left, po.bounds.top - pl.image.getHeight());
            pl.setVelocity(po.velocity.x, pl.velocity.y);
            int animation = pl.getAnimation();
            // Animations 4 and 5 switch to 0 and 1 on landing; any other animation is kept.
            if (animation == 4) {
                pl.setAnimation(0, false, -1);
            } else if (animation == 5) {
                pl.setAnimation(1, false, -1);
            }
            // actionReady is set on every landing that passes both tests.
            GameScreen2.actionReady = true;
            po.setFrame(1);
            // tag 99 marks that this object has been landed on.
            po.tag = 99;// flag for later;
        }
        return false;
    }
    
    
    /**
     * Uses the same horizontal and vertical tests as landOnPlatform. When GameScreen2.player is
     * right of a third of the level width, it is held at that third and the map scrolls 2 pixels
     * instead, after which it is moved 1 pixel left. In that case it is not placed on the block's
     * top.
     */
    public static boolean landOnMovingBlock(Sprite pl, Sprite po) {
        if ((pl.bounds.left + 15) < po.bounds.left) {
            return false;
        } else if ((pl.bounds.left + 10) > (po.bounds.left + 50)) {
            return false;
        }
        if ((pl.bounds.top + 30) < po.bounds.top) {
            // With a level width of 320, the threshold is 106. A player at 110 is moved back to
            // 106, scrollOffset grows by 2, and scrollObjects shifts the map and the other sprites
            // by up to 2 pixels.
            if (GameScreen2.player.getBounds().left > GameScreen2.level.width / 3) {
                GameScreen2.player.setPosition(GameScreen2.level.width / 3, GameScreen2.player.bounds.top);
                GameScreen2.scrollOffset += 2;
                GameScreen2.tileMap.scrollObjects(2, 2, GameScreen2.level.width, GameScreen2.level.height);
                GameScreen2.player.setPosition(GameScreen2.player.bounds.left - 1, GameScreen2.player.bounds.top);//bump it
            } else {
                pl.setPosition(pl.bounds.left, po.bounds.top - pl.image.getHeight());
            }
            pl.setVelocity(po.velocity.x, pl.velocity.y);
            int animation = pl.getAnimation();
            if (animation == 4) {
                pl.setAnimation(0, false, -1);
            } else if (animation == 5) {
                pl.setAnimation(1, false, -1);
            }
            GameScreen2.actionReady = true;
            po.setFrame(1);
            po.tag = 99;// flag for later;
        }
        return false;
    }

 //---------------------------------------------
 // Hit from below: removes the block and breaks it into four pieces
 //---------------------------------------------
 public static boolean hitBreakableBlock(Sprite p, Sprite po) {
     // Three cases, by position and motion. A player whose top is above po.top + 10 lands through
     // landOnBlock. A player still falling is ignored. A player rising into the block breaks it.
     if (p.bounds.top < po.bounds.top + 10) {
         return landOnBlock(p, po);
     }
     if (p.velocity.y > 0) {
         return false;
     }
     //impact
     GameScreen2.level.removeSprite(po);//single use only
     // The player is pushed 10 pixels down and given a downward speed of 10, since y grows
     // downward as the landing code shows.
     p.setPosition(p.bounds.left, p.bounds.top + 10);
     p.velocity.y = 10;
     // tag holds the block variant, 12 to 16, passed by spawnPickup for types 701 to 705. It
     // selects which broken-piece images are used.
     if (po.tag == 12) {
         // Each variant makes the same four pieces from its two images. Two start 20 pixels above
         // the block, 10 pixels to either side, and move out at 4. Two start 40 pixels above, 5
         // pixels to either side, and move out at 2. All have y speed 10 and type 469. A tag
         // outside 12 to 16 removes the block with no pieces.
         Sprite part1 = new Sprite(SpriteAssets.block12Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part1.setPosition(po.bounds.left - 10, po.bounds.top - 20);
         part1.setVelocity(-4, 10);
         GameScreen2.level.addSprite(part1);
         //part2 ===========
         Sprite part2 = new Sprite(SpriteAssets.block12Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part2.setPosition(po.bounds.left + 10, po.bounds.top - 20);
         part2.setVelocity(4, 10);
         GameScreen2.level.addSprite(part2);
         //part3 ===========
         Sprite part3 = new Sprite(SpriteAssets.block12Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         // 05 is an octal literal and equals 5.
         part3.setPosition(po.bounds.left - 05, po.bounds.top - 40);
         part3.setVelocity(-2, 10);
         GameScreen2.level.addSprite(part3);
         //part4 ===========
         Sprite part4 = new Sprite(SpriteAssets.block12Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part4.setPosition(po.bounds.left + 05, po.bounds.top - 40);
         part4.setVelocity(2, 10);
         GameScreen2.level.addSprite(part4);
     } else if (po.tag == 13) {
         Sprite part1 = new Sprite(SpriteAssets.block13Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part1.setPosition(po.bounds.left - 10, po.bounds.top - 20);
         part1.setVelocity(-4, 10);
         GameScreen2.level.addSprite(part1);
         //part2 ===========
         Sprite part2 = new Sprite(SpriteAssets.block13Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part2.setPosition(po.bounds.left + 10, po.bounds.top - 20);
         part2.setVelocity(4, 10);
         GameScreen2.level.addSprite(part2);
         //part3 ===========
         Sprite part3 = new Sprite(SpriteAssets.block13Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part3.setPosition(po.bounds.left - 05, po.bounds.top - 40);
         part3.setVelocity(-2, 10);
         GameScreen2.level.addSprite(part3);
         //part4 ===========
         Sprite part4 = new Sprite(SpriteAssets.block13Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part4.setPosition(po.bounds.left + 05, po.bounds.top - 40);
         part4.setVelocity(2, 10);
         GameScreen2.level.addSprite(part4);
     } else if (po.tag == 14) {
         Sprite part1 = new Sprite(SpriteAssets.block14Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part1.setPosition(po.bounds.left - 10, po.bounds.top - 20);
         part1.setVelocity(-4, 10);
         GameScreen2.level.addSprite(part1);
         //part2 ===========
         Sprite part2 = new Sprite(SpriteAssets.block14Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part2.setPosition(po.bounds.left + 10, po.bounds.top - 20);
         part2.setVelocity(4, 10);
         GameScreen2.level.addSprite(part2);
         //part3 ===========
         Sprite part3 = new Sprite(SpriteAssets.block14Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part3.setPosition(po.bounds.left - 05, po.bounds.top - 40);
         part3.setVelocity(-2, 10);
         GameScreen2.level.addSprite(part3);
         //part4 ===========
         Sprite part4 = new Sprite(SpriteAssets.block14Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part4.setPosition(po.bounds.left + 05, po.bounds.top - 40);
         part4.setVelocity(2, 10);
         GameScreen2.level.addSprite(part4);
     } else if (po.tag == 15) {
         Sprite part1 = new Sprite(SpriteAssets.block15Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part1.setPosition(po.bounds.left - 10, po.bounds.top - 20);
         part1.setVelocity(-4, 10);
         GameScreen2.level.addSprite(part1);
         //part2 ===========
         Sprite part2 = new Sprite(SpriteAssets.block15Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part2.setPosition(po.bounds.left + 10, po.bounds.top - 20);
         part2.setVelocity(4, 10);
         GameScreen2.level.addSprite(part2);
         //part3 ===========
         Sprite part3 = new Sprite(SpriteAssets.block15Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part3.setPosition(po.bounds.left - 05, po.bounds.top - 40);
         part3.setVelocity(-2, 10);
         GameScreen2.level.addSprite(part3);
         //part4 ===========
         Sprite part4 = new Sprite(SpriteAssets.block15Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part4.setPosition(po.bounds.left + 05, po.bounds.top - 40);
         part4.setVelocity(2, 10);
         GameScreen2.level.addSprite(part4);

     } else if (po.tag == 16) {
         Sprite part1 = new Sprite(SpriteAssets.block16Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part1.setPosition(po.bounds.left - 10, po.bounds.top - 20);
         part1.setVelocity(-4, 10);
         GameScreen2.level.addSprite(part1);
         //part2 ===========
         Sprite part2 = new Sprite(SpriteAssets.block16Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part2.setPosition(po.bounds.left + 10, po.bounds.top - 20);
         part2.setVelocity(4, 10);
         GameScreen2.level.addSprite(part2);
         //part3 ===========
         Sprite part3 = new Sprite(SpriteAssets.block16Alt[0], new Rect(0, 0, 420, 260), 3, 469);
         part3.setPosition(po.bounds.left - 05, po.bounds.top - 40);
         part3.setVelocity(-2, 10);
         GameScreen2.level.addSprite(part3);
         //part4 ===========
         Sprite part4 = new Sprite(SpriteAssets.block16Alt[1], new Rect(0, 0, 420, 260), 3, 469);
         part4.setPosition(po.bounds.left + 05, po.bounds.top - 40);
         part4.setVelocity(2, 10);
         GameScreen2.level.addSprite(part4);

     }
     return false;
 }
    
 /**
  * Same landing tests and player placement as landOnPlatform, without changing the object's frame
  * or tag. hitBreakableBlock uses it when the player is on top of a block.
  */
 public static boolean landOnBlock(Sprite pl, Sprite po) {
     if ((pl.bounds.left + 15) < po.bounds.left) {
         return false;
     } else if ((pl.bounds.left + 10) > (po.bounds.left + 50)) {
         return false;
     }
     if ((pl.bounds.top + 30) < po.bounds.top) {
         pl.setPosition(pl.bounds.left, po.bounds.top - pl.image.getHeight());
         pl.setVelocity(po.velocity.x, pl.velocity.y);
         int animation = pl.getAnimation();
         if (animation == 4) {
             pl.setAnimation(0, false, -1);
         } else if (animation == 5) {
             pl.setAnimation(1, false, -1);
         }
         GameScreen2.actionReady = true;
     }
     return false;
 }
    /**
     * Each call allocates a new static tileUsed array, replacing the one that every other instance
     * reads.
     */
    TileMap(Level l) {
        level = l;
        // The arrays are larger than the 12 x 500 area that loadMap fills. Cells beyond that area
        // stay 0 in tiles.
        tiles = new short[17][505];
        tileUsed = new boolean[15][503];
    }

    // Reads 12 rows of 500 comma-separated tile ids.
    boolean loadMap(String filename) {
        // md collects the characters of one cell up to the next comma and is reset after each
        // parse. On an exception it holds the partial cell, which the message below prints.
        String md = "";
        try {
            // The name is resolved from the resource root, so "map3.dat" reads "/map3.dat". A
            // missing resource leads to an exception and a false result, with nothing in tiles
            // changed.
            InputStream is = this.getClass().getResourceAsStream("/" + filename);
            InputStreamReader din = new InputStreamReader(is);

            char d;
            // Cells are read in row order, 12 rows of 500, and every cell, including the last in a
            // row, ends at a comma.
            for (int y = 0; y < 12; y++) {

                for (int x = 0; x < 500; x++) {
                    while ((d = (char) din.read()) != ',') {
                        md += d;
                    }

                    // Any character other than a comma becomes part of md. A newline or space next
                    // to a digit makes parseShort throw, and loadMap then returns false with the
                    // tiles only partly loaded.
                    tiles[y][x] = Short.parseShort(md);
                    // Clearing each cell's flag as it is read lets renderTiles spawn that cell's
                    // object again after a reload.
                    tileUsed[y][x] = false;
                    md = "";
                }
            }
            // Scroll and size are set only after all 6000 cells have parsed.
            scrollY = 0;
            scrollX = 0;
            mapWidth = 10000;
            mapHeight = 240;
            din.close();

            return true;
        } catch (Exception ioe) {
            System.out.println("Exception caught in loadMap():" + md + ":" + ioe);
            return false;
        }
    }

    /**
     * Scrolls the map right by movex2 pixels, up to its right end, and moves every sprite except
     * kind 99 left by the amount scrolled, so sprites keep their place in the world.
     */
    void scrollObjects(int movex, int movex2, int width, int height) {
        // Example: with mapWidth 10000, width 320, scrollX 9679 and movex2 2, scrollX becomes
        // 9681. Since 9681 + 320 is at least 10000, it is clamped to 9680 and sprites move 1
        // pixel. At the right end the move is 0 and nothing shifts.
        int start = this.scrollX;
        this.scrollX = this.scrollX + movex2;
        if (this.scrollX + width >= mapWidth) {
            this.scrollX = mapWidth - width;
        }
        Level l = this.level;
        // Sprites are shifted by the actual scroll, which the clamp above may have reduced.
        int move = this.scrollX - start;
        // Sprite positions are screen-relative, so moving each sprite left by the scroll keeps it
        // over the same tiles.
        for (int i = 0; i < l.sprites.size(); i++) {
            Sprite s = (Sprite) l.sprites.elementAt(i);
            if (s.kind != 99) {
                s.setPosition(s.getBounds().left - move, s.getBounds().top);
            }
        }
    }

    // Draws the visible static tiles and spawns each object tile only once.
    void renderTiles(int width, int height) {

        // With scrollX 45, drawing starts at column 2 with xPos -5, so the first column is drawn 5
        // pixels off the left edge.
        int xPos = -(this.scrollX % 20);
        int x = xPos;
        // A partial first column needs one extra column to fill the right edge. Width 320 with
        // xPos -5 gives xEnd 335 and 17 columns from -5 to 315; with xPos 0 it is 16 columns.
        int xEnd = xPos + width + ((xPos == 0) ? 0 : 20);
        // Rows use the same scheme as columns, from scrollY / 20 and a negative pixel offset.
        // loadMap fills only rows 0 to 11.
        int row = this.scrollY / 20;
        int yPos = -(this.scrollY % 20);

        int y = yPos;
        // With height 240 and scrollY 0, this draws 12 rows, 0 to 11.
        while (y < yPos + height + ((yPos == 0) ? 0 : 20)) {
            int col = this.scrollX / 20;
            x = xPos;
            while (x < xEnd) {
                // Spawn branches test tileUsed and set it before spawning, so each object cell
                // spawns once per load. A used cell matches no later branch and draws nothing,
                // since its spawned sprite now stands for it. Draw branches ignore tileUsed and
                // draw every frame. Ids with no branch, such as 0, 12, 28 and 51, draw nothing.
                if (tiles[row][col] == 7 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Spawn positions are the cell's screen pixels, the same coordinates in which
                    // scrollObjects keeps sprites.
                    spawnEffect(SpriteAssets.blockTiles[6], 118, x, y, 0);
                } else if (tiles[row][col] == 8 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.blockTiles[7], 119, x, y, 0);
                } else if (tiles[row][col] == 9 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.blockTiles[8], 120, x, y, 0);
                } else if (tiles[row][col] == 10 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 10 and 11 both spawn type 112 with different images, through
                    // spawnEffect's fallback branch.
                    spawnEffect(SpriteAssets.blockTiles[9], 112, x, y, 0);
                } else if (tiles[row][col] == 11 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.blockTiles[10], 112, x, y, 0);
                } else if (tiles[row][col] == 13) {
                    drawSprite(SpriteAssets.blockTiles[12], x, y);
                } else if (tiles[row][col] == 14) {
                    drawSprite(SpriteAssets.blockTiles[13], x, y);
                } else if (tiles[row][col] == 15) {
                    drawSprite(SpriteAssets.blockTiles[14], x, y);
                } else if (tiles[row][col] == 16) {
                    drawSprite(SpriteAssets.blockTiles[15], x, y);
                } else if (tiles[row][col] == 17 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.blockTiles[16], 116, x, y, 0);
                } else if (tiles[row][col] == 18 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 18 to 23 spawn the six coin types 601 to 606 in order.
                    spawnPickup(601, x, y);
                } else if (tiles[row][col] == 19 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(602, x, y);
                } else if (tiles[row][col] == 20 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(603, x, y);
                } else if (tiles[row][col] == 21 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(604, x, y);
                } else if (tiles[row][col] == 22 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(605, x, y);
                } else if (tiles[row][col] == 23 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(606, x, y);
                } else if (tiles[row][col] == 24 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(501, x, y);
                } else if (tiles[row][col] == 25) {
                    // Tile 25 is drawn 20 pixels above its cell.
                    drawSprite(SpriteAssets.block1[0], x, y - 20);
                } else if (tiles[row][col] == 26 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tile 26 spawns type 117 60 pixels above its cell.
                    spawnEffect(SpriteAssets.block2[0], 117, x, y - 60, 0);
                } else if (tiles[row][col] == 27) {
                    drawSprite(SpriteAssets.block3[0], x, y);
                } else if (tiles[row][col] == 29) {
                    drawSprite(SpriteAssets.block5[0], x, y);
                } else if (tiles[row][col] == 30) {
                    drawSprite(SpriteAssets.block5[1], x, y);
                } else if (tiles[row][col] == 31) {
                    drawSprite(SpriteAssets.block5[2], x, y);
                } else if (tiles[row][col] == 32) {
                    drawSprite(SpriteAssets.block5[3], x, y);
                } else if (tiles[row][col] == 33) {
                    drawSprite(SpriteAssets.block5[4], x, y);
                } else if (tiles[row][col] == 34) {
                    drawSprite(SpriteAssets.block5[5], x, y);
                } else if (tiles[row][col] == 35) {
                    drawSprite(SpriteAssets.block5[6], x, y);
                } else if (tiles[row][col] == 36) {
                    drawSprite(SpriteAssets.block5[7], x, y);
                } else if (tiles[row][col] == 37) {
                    drawSprite(SpriteAssets.block5[8], x, y);
                } else if (tiles[row][col] == 38) {
                    drawSprite(SpriteAssets.block6[0], x, y);
                } else if (tiles[row][col] == 39) {
                    drawSprite(SpriteAssets.block6[1], x, y);
                } else if (tiles[row][col] == 40) {
                    drawSprite(SpriteAssets.block6[2], x, y);
                } else if (tiles[row][col] == 41) {
                    drawSprite(SpriteAssets.block6[3], x, y);
                } else if (tiles[row][col] == 42) {
                    drawSprite(SpriteAssets.block6[4], x, y);
                } else if (tiles[row][col] == 43) {
                    drawSprite(SpriteAssets.block6[5], x, y);
                } else if (tiles[row][col] == 44) {
                    drawSprite(SpriteAssets.block6[6], x, y);
                } else if (tiles[row][col] == 45) {
                    drawSprite(SpriteAssets.block6[7], x, y);
                } else if (tiles[row][col] == 46) {
                    drawSprite(SpriteAssets.block6[8], x, y);
                } else if (tiles[row][col] == 47 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 47 to 50, and later 114 to 117, all spawn type 801 and differ only in
                    // image.
                    spawnEffect(SpriteAssets.block7[0], 801, x, y, 0);
                } else if (tiles[row][col] == 48 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block8[0], 801, x, y, 0);
                } else if (tiles[row][col] == 49 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block9[0], 801, x, y, 0);
                } else if (tiles[row][col] == 50 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block10[0], 801, x, y, 0);
                } else if (tiles[row][col] == 52 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 52 to 56 map in order to spawnPickup types 701 to 705.
                    spawnPickup(701, x, y);
                } else if (tiles[row][col] == 53 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(702, x, y);
                } else if (tiles[row][col] == 54 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(703, x, y);
                } else if (tiles[row][col] == 55 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(704, x, y);
                } else if (tiles[row][col] == 56 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(705, x, y);
                } else if (tiles[row][col] == 57) {
                    // Draw-only tiles 57 to 113 run through the nine-image sets block17 to block22
                    // and then the first three images of block23, one id per image in order.
                    drawSprite(SpriteAssets.block17[0], x, y);
                } else if (tiles[row][col] == 58) {
                    drawSprite(SpriteAssets.block17[1], x, y);
                } else if (tiles[row][col] == 59) {
                    drawSprite(SpriteAssets.block17[2], x, y);
                } else if (tiles[row][col] == 60) {
                    drawSprite(SpriteAssets.block17[3], x, y);
                } else if (tiles[row][col] == 61) {
                    drawSprite(SpriteAssets.block17[4], x, y);
                } else if (tiles[row][col] == 62) {
                    drawSprite(SpriteAssets.block17[5], x, y);
                } else if (tiles[row][col] == 63) {
                    drawSprite(SpriteAssets.block17[6], x, y);
                } else if (tiles[row][col] == 64) {
                    drawSprite(SpriteAssets.block17[7], x, y);
                } else if (tiles[row][col] == 65) {
                    drawSprite(SpriteAssets.block17[8], x, y);
                } else if (tiles[row][col] == 66) {
                    drawSprite(SpriteAssets.block18[0], x, y);
                } else if (tiles[row][col] == 67) {
                    drawSprite(SpriteAssets.block18[1], x, y);
                } else if (tiles[row][col] == 68) {
                    drawSprite(SpriteAssets.block18[2], x, y);
                } else if (tiles[row][col] == 69) {
                    drawSprite(SpriteAssets.block18[3], x, y);
                } else if (tiles[row][col] == 70) {
                    drawSprite(SpriteAssets.block18[4], x, y);
                } else if (tiles[row][col] == 71) {
                    drawSprite(SpriteAssets.block18[5], x, y);
                } else if (tiles[row][col] == 72) {
                    drawSprite(SpriteAssets.block18[6], x, y);
                } else if (tiles[row][col] == 73) {
                    drawSprite(SpriteAssets.block18[7], x, y);
                } else if (tiles[row][col] == 74) {
                    drawSprite(SpriteAssets.block18[8], x, y);
                } else if (tiles[row][col] == 75) {
                    drawSprite(SpriteAssets.block19[0], x, y);
                } else if (tiles[row][col] == 76) {
                    drawSprite(SpriteAssets.block19[1], x, y);
                } else if (tiles[row][col] == 77) {
                    drawSprite(SpriteAssets.block19[2], x, y);
                } else if (tiles[row][col] == 78) {
                    drawSprite(SpriteAssets.block19[3], x, y);
                } else if (tiles[row][col] == 79) {
                    drawSprite(SpriteAssets.block19[4], x, y);
                } else if (tiles[row][col] == 80) {
                    drawSprite(SpriteAssets.block19[5], x, y);
                } else if (tiles[row][col] == 81) {
                    drawSprite(SpriteAssets.block19[6], x, y);
                } else if (tiles[row][col] == 82) {
                    drawSprite(SpriteAssets.block19[7], x, y);
                } else if (tiles[row][col] == 83) {
                    drawSprite(SpriteAssets.block19[8], x, y);
                } else if (tiles[row][col] == 84) {
                    drawSprite(SpriteAssets.block20[0], x, y);
                } else if (tiles[row][col] == 85) {
                    drawSprite(SpriteAssets.block20[1], x, y);
                } else if (tiles[row][col] == 86) {
                    drawSprite(SpriteAssets.block20[2], x, y);
                } else if (tiles[row][col] == 87) {
                    drawSprite(SpriteAssets.block20[3], x, y);
                } else if (tiles[row][col] == 88) {
                    drawSprite(SpriteAssets.block20[4], x, y);
                } else if (tiles[row][col] == 89) {
                    drawSprite(SpriteAssets.block20[5], x, y);
                } else if (tiles[row][col] == 90) {
                    drawSprite(SpriteAssets.block20[6], x, y);
                } else if (tiles[row][col] == 91) {
                    drawSprite(SpriteAssets.block20[7], x, y);
                } else if (tiles[row][col] == 92) {
                    drawSprite(SpriteAssets.block20[8], x, y);
                } else if (tiles[row][col] == 93) {
                    drawSprite(SpriteAssets.block21[0], x, y);
                } else if (tiles[row][col] == 94) {
                    drawSprite(SpriteAssets.block21[1], x, y);
                } else if (tiles[row][col] == 95) {
                    drawSprite(SpriteAssets.block21[2], x, y);
                } else if (tiles[row][col] == 96) {
                    drawSprite(SpriteAssets.block21[3], x, y);
                } else if (tiles[row][col] == 97) {
                    drawSprite(SpriteAssets.block21[4], x, y);
                } else if (tiles[row][col] == 98) {
                    drawSprite(SpriteAssets.block21[5], x, y);
                } else if (tiles[row][col] == 99) {
                    drawSprite(SpriteAssets.block21[6], x, y);
                } else if (tiles[row][col] == 100) {
                    drawSprite(SpriteAssets.block21[7], x, y);
                } else if (tiles[row][col] == 101) {
                    drawSprite(SpriteAssets.block21[8], x, y);
                } else if (tiles[row][col] == 102) {
                    drawSprite(SpriteAssets.block22[0], x, y);
                } else if (tiles[row][col] == 103) {
                    drawSprite(SpriteAssets.block22[1], x, y);
                } else if (tiles[row][col] == 104) {
                    drawSprite(SpriteAssets.block22[2], x, y);
                } else if (tiles[row][col] == 105) {
                    drawSprite(SpriteAssets.block22[3], x, y);
                } else if (tiles[row][col] == 106) {
                    drawSprite(SpriteAssets.block22[4], x, y);
                } else if (tiles[row][col] == 107) {
                    drawSprite(SpriteAssets.block22[5], x, y);
                } else if (tiles[row][col] == 108) {
                    drawSprite(SpriteAssets.block22[6], x, y);
                } else if (tiles[row][col] == 109) {
                    drawSprite(SpriteAssets.block22[7], x, y);
                } else if (tiles[row][col] == 110) {
                    drawSprite(SpriteAssets.block22[8], x, y);
                } else if (tiles[row][col] == 111) {
                    drawSprite(SpriteAssets.block23[0], x, y);
                } else if (tiles[row][col] == 112) {
                    drawSprite(SpriteAssets.block23[1], x, y);
                } else if (tiles[row][col] == 113) {
                    drawSprite(SpriteAssets.block23[2], x, y);
                } else if (tiles[row][col] == 114 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block24[0], 801, x, y, 0);

                } else if (tiles[row][col] == 115 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block25[0], 801, x, y, 0);
                } else if (tiles[row][col] == 116 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block26[0], 801, x, y, 0);
                } else if (tiles[row][col] == 117 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnEffect(SpriteAssets.block27[0], 801, x, y, 0);
                } else if (tiles[row][col] == 121) {
                    // Tiles 121 to 136 draw tileSet1 and then tileSet2, eight images each in
                    // order; 139 to 154 do the same for tileSet3 and tileSet4.
                    drawSprite(SpriteAssets.tileSet1[0], x, y);
                } else if (tiles[row][col] == 122) {
                    drawSprite(SpriteAssets.tileSet1[1], x, y);
                } else if (tiles[row][col] == 123) {
                    drawSprite(SpriteAssets.tileSet1[2], x, y);
                } else if (tiles[row][col] == 124) {
                    drawSprite(SpriteAssets.tileSet1[3], x, y);
                } else if (tiles[row][col] == 125) {
                    drawSprite(SpriteAssets.tileSet1[4], x, y);
                } else if (tiles[row][col] == 126) {
                    drawSprite(SpriteAssets.tileSet1[5], x, y);
                } else if (tiles[row][col] == 127) {
                    drawSprite(SpriteAssets.tileSet1[6], x, y);
                } else if (tiles[row][col] == 128) {
                    drawSprite(SpriteAssets.tileSet1[7], x, y);
                } else if (tiles[row][col] == 129) {
                    drawSprite(SpriteAssets.tileSet2[0], x, y);
                } else if (tiles[row][col] == 130) {
                    drawSprite(SpriteAssets.tileSet2[1], x, y);
                } else if (tiles[row][col] == 131) {
                    drawSprite(SpriteAssets.tileSet2[2], x, y);
                } else if (tiles[row][col] == 132) {
                    drawSprite(SpriteAssets.tileSet2[3], x, y);
                } else if (tiles[row][col] == 133) {
                    drawSprite(SpriteAssets.tileSet2[4], x, y);
                } else if (tiles[row][col] == 134) {
                    drawSprite(SpriteAssets.tileSet2[5], x, y);
                } else if (tiles[row][col] == 135) {
                    drawSprite(SpriteAssets.tileSet2[6], x, y);
                } else if (tiles[row][col] == 136) {
                    drawSprite(SpriteAssets.tileSet2[7], x, y);
                } else if (tiles[row][col] == 137 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 137 and 138 spawn objects 401 and 402 at the cell itself.
                    spawnObject(401, x, y);
                } else if (tiles[row][col] == 138 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(402, x, y);
                } else if (tiles[row][col] == 139) {
                    drawSprite(SpriteAssets.tileSet3[0], x, y);
                } else if (tiles[row][col] == 140) {
                    drawSprite(SpriteAssets.tileSet3[1], x, y);
                } else if (tiles[row][col] == 141) {
                    drawSprite(SpriteAssets.tileSet3[2], x, y);
                } else if (tiles[row][col] == 142) {
                    drawSprite(SpriteAssets.tileSet3[3], x, y);
                } else if (tiles[row][col] == 143) {
                    drawSprite(SpriteAssets.tileSet3[4], x, y);
                } else if (tiles[row][col] == 144) {
                    drawSprite(SpriteAssets.tileSet3[5], x, y);
                } else if (tiles[row][col] == 145) {
                    drawSprite(SpriteAssets.tileSet3[6], x, y);
                } else if (tiles[row][col] == 146) {
                    drawSprite(SpriteAssets.tileSet3[7], x, y);
                } else if (tiles[row][col] == 147) {
                    drawSprite(SpriteAssets.tileSet4[0], x, y);
                } else if (tiles[row][col] == 148) {
                    drawSprite(SpriteAssets.tileSet4[1], x, y);
                } else if (tiles[row][col] == 149) {
                    drawSprite(SpriteAssets.tileSet4[2], x, y);
                } else if (tiles[row][col] == 150) {
                    drawSprite(SpriteAssets.tileSet4[3], x, y);
                } else if (tiles[row][col] == 151) {
                    drawSprite(SpriteAssets.tileSet4[4], x, y);
                } else if (tiles[row][col] == 152) {
                    drawSprite(SpriteAssets.tileSet4[5], x, y);
                } else if (tiles[row][col] == 153) {
                    drawSprite(SpriteAssets.tileSet4[6], x, y);
                } else if (tiles[row][col] == 154) {
                    drawSprite(SpriteAssets.tileSet4[7], x, y);
                } else if (tiles[row][col] == 155 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 155 to 165 spawn objects 403 to 413 in order, each with its own
                    // vertical offset from the cell: -4, -4, -1, +27, 0, -27, -10, -7, -7, 0 and
                    // 0.
                    spawnObject(403, x, y - 4);
                } else if (tiles[row][col] == 156 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(404, x, y - 4);
                } else if (tiles[row][col] == 157 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(405, x, y - 1);
                } else if (tiles[row][col] == 158 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(406, x, y + 27);
                } else if (tiles[row][col] == 159 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(407, x, y);
                } else if (tiles[row][col] == 160 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(408, x, y - 27);
                } else if (tiles[row][col] == 161 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(409, x, y - 10);
                } else if (tiles[row][col] == 162 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(410, x, y - 7);
                } else if (tiles[row][col] == 163 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(411, x, y - 7);
                } else if (tiles[row][col] == 164 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(412, x, y);
                } else if (tiles[row][col] == 165 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnObject(413, x, y);
                } else if (tiles[row][col] == 166 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    // Tiles 166 and 167 spawn pickups 502 and 503.
                    spawnPickup(502, x, y);
                } else if (tiles[row][col] == 167 && tileUsed[row][col] == false) {
                    tileUsed[row][col] = true;
                    spawnPickup(503, x, y);
                }
                // Each cell advances 20 pixels and one column. Row and y advance together below,
                // so row always matches the y being drawn.
                x += 20;
                col++;
            }
            row++;
            y += 20;
        }
    }
}
