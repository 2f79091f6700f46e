/*
 * Holds one level's live sprites and runs them frame by frame, and plays its MIDI music on a
 * separate thread. updateSprites moves each sprite, using built-in movement for kinds 400, 401,
 * 406, 409, 410 and 411 and the sprite's own update() for every other kind, and drops those whose
 * result is 1002. It then handles the first collision with another sprite and restores the saved
 * bounds when a handler asks. drawSprites skips kind 99 and holds sprites whose state is -1 in a
 * second list, which drawDeferred draws afterwards and then empties. All sprite state is shared
 * through the sprites Vector and static fields of GameScreen2.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class Level implements Runnable
{
	/**
	 * Canvas that crash paints its message on; its width and height size the white fill.
	 */
	GameScreen	screen;
	String		fileName;
	/**
	 * A new thread is made on each playSound call.
	 */
	Thread		soundThread;
	/**
	 * Set on the sound thread inside run() and stopped and closed by stopMusic, so it holds
	 * whichever player run() created last.
	 */
	private Player _player;
	
	/**
	 * Loop count handed to the player; playSound sets it together with fileName before starting
	 * the thread that reads both.
	 */
	int		cycle;
	GameScreen2	engine;
	int		frameRate;
	/**
	 * The constructor sets width and height to 400 by 240.
	 */
	int		width;
	int		height;
	/**
	 * The order of this list is the update, draw and collision order. Loops over it re-read size()
	 * on each pass and step the index back after a removal, so entries added or removed mid-pass
	 * are still visited correctly.
	 */
	Vector				sprites;
	/**
	 * drawSprites fills this list and drawDeferred empties it, so each drawSprites call must be
	 * followed by drawDeferred or the same sprites pile up and are drawn again.
	 */
	private Vector		deferred;

	/**
	 * Stops the music and paints the message over the whole screen before handing it to the
	 * MIDlet's errorQuit.
	 */
	final void crash(String message)
	{
		String text = message;
		stopMusic();
		GameScreen.screenGraphics.setColor(255, 255, 255);
		GameScreen.screenGraphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		GameScreen.screenGraphics.setColor(0, 0, 0);
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the text's top-left corner sits at x 0,
		// half the screen height down.
		GameScreen.screenGraphics.drawString(text, 0, screen.getHeight() / 2, 20);
		screen.repaint();
		GameScreen.gameMidlet.errorQuit(text);
	}

	/**
	 * Null is ignored, and a new sprite is appended at the end. Because updateSprites re-reads
	 * size() each pass, a sprite added during an update is still reached in that same pass.
	 */
	final void addSprite(Sprite entity)
	{
		if (entity != null)
		{
			sprites.addElement(entity);
		}
	}

	/**
	 * Blinks the player while blinkCount counts down. The player is hidden when (count / 4) is
	 * odd, so it shows for 4 frames and hides for 4. For example, count 6 gives 1, so hidden, and
	 * count 3 gives 0, so drawn. invulnerable is cleared when the count reaches zero.
	 */
	public static void drawPlayer(javax.microedition.lcdui.Graphics g)
	{
		// A count of zero or below skips the blinking, so the player is drawn every frame.
		if (GameScreen2.blinkCount > 0)
		{
			if (--GameScreen2.blinkCount == 0)
			{
				GameScreen2.invulnerable = false;
			}
			if ((GameScreen2.blinkCount / 4) % 2 != 0)
			{
				return;
			}
		}
		GameScreen2.player.draw(g, GameScreen2.player.bounds.left, GameScreen2.player.bounds.top + 2);
	}
	
	/**
	 * Kind 99 is never drawn here. Sprites with state -1 are put off to drawDeferred so that they
	 * paint over everything drawn in this pass.
	 */
	final void drawSprites(Graphics g)
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite spr=(Sprite)(sprites.elementAt(i));
			if (spr.kind == 99) continue;
			if (spr.state == -1)
			{
				deferred.addElement(spr);
			}
			else
			{
				spr.draw(g, spr.getBounds().left, spr.getBounds().top);
			}
		}
	}

	/**
	 * Draws in the order the sprites were deferred, then clears the list ready for the next frame.
	 */
	public final void drawDeferred(Graphics g)
	{
		for (int i = 0; i < deferred.size(); i++)
		{
			Sprite spr=(Sprite)deferred.elementAt(i);
			spr.draw(g, spr.getBounds().left, spr.getBounds().top);
		}
		deferred.removeAllElements();
	}
	
	/**
	 * For each sprite, a movement step yields 1001 to keep it or 1002 to drop it. A kept sprite
	 * other than kind 100 is tested against the other sprites, and a handler returning true
	 * restores prev. Finally dirty sprites fall and kind 501 counts down.
	 */
	final void updateSprites()
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite spr=(Sprite)sprites.elementAt(i);
			// Copy the bounds before this frame's move so setBounds can undo it if a collision
			// handler returns true.
			Rect prev = new Rect(spr.bounds);
			// 1001 keeps the sprite, 1002 removes it from the list
			int result;
			// Moves by velocity and is dropped only when the moved box lies wholly outside area,
			// with edges counting as inside. With area.left 0 and width 20, pos.x -20 gives 0 >= 0
			// and the sprite is kept, while pos.x -21 drops it.
			if (spr.kind == 400)
			{
				Sprite pj = spr;
				if (pj.sheet != null)
				{
					pj.advanceFrame();
					// A maxLoops of -1 means no limit, so handleEntity is called only for sprites
					// that have a finite loop count and have reached it.
					if (pj.maxLoops != -1 && pj.loopCount >= pj.maxLoops)
					{
						GameScreen2.handleEntity(pj);
					}
					// The image is taken after handleEntity, so it uses whatever animation and
					// frame are current once that call returns.
					pj.image = pj.sheet.frames[pj.animation][pj.frame];
				}
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = pj.bounds.left + pj.velocity.x;
				pos.y = pj.bounds.top + pj.velocity.y;
				size.x = pj.bounds.right - pj.bounds.left;
				size.y = pj.bounds.bottom - pj.bounds.top;
				areaSize.x = pj.area.right - pj.area.left;
				areaSize.y = pj.area.bottom - pj.area.top;
				if (pos.x + size.x >= pj.area.left && pos.x <= pj.area.right && pos.y + size.y >= pj.area.top && pos.y <= pj.area.bottom)
				{
					pj.setPosition(pos);
					// Probe 10 px past the leading edge and 10 px below the new top. If that spot
					// is solid, the sprite turns round instead of walking into it. Animation
					// 1 is used when it now moves right, 0 when it moves left.
					if (pj.velocity.x < 0 && !GameScreen2.isOpenTileForEnemies(pos.x - 10, pos.y + 10))
					{
						pj.velocity.x = -pj.velocity.x;
						pj.setAnimation(1, false, -1);
					}
					else if (pj.velocity.x > 0 && !GameScreen2.isOpenTileForEnemies(pos.x + (pj.collisionBox.right - pj.collisionBox.left) + 10, pos.y + 10))
					{
						pj.velocity.x = -pj.velocity.x;
						pj.setAnimation(0, false, -1);
					}
					result = 1001;
				}
				else
				{
					result = 1002;
				}
			}
			else if (spr.kind == 401)
			{
				Sprite enemy = spr;
				if (enemy.sheet != null)
				{
					enemy.advanceFrame();
					if (enemy.maxLoops != -1 && enemy.loopCount >= enemy.maxLoops)
					{
						GameScreen2.handleEntity(enemy);
					}
					enemy.image = enemy.sheet.frames[enemy.animation][enemy.frame];
				}
				// tag acts as a one-shot timer: the sprite starts moving left at 1 px and turns
				// dirty, and so begins falling, on the frame where tag is exactly 0. With tag 3
				// that is the fourth frame, after which tag is negative and never meets 0 again.
				if (enemy.tag == 0)
				{
					enemy.velocity.x = -1;
					enemy.velocity.y = 0;
					enemy.dirty = true;
				}
				enemy.tag--;
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = enemy.bounds.left + enemy.velocity.x;
				pos.y = enemy.bounds.top + enemy.velocity.y;
				size.x = enemy.bounds.right - enemy.bounds.left;
				size.y = enemy.bounds.bottom - enemy.bounds.top;
				areaSize.x = enemy.area.right - enemy.area.left;
				areaSize.y = enemy.area.bottom - enemy.area.top;
				if (pos.x + size.x < enemy.area.left || pos.x > enemy.area.right || pos.y + size.y < enemy.area.top || pos.y > enemy.area.bottom)
				{
					result = 1002;
				}
				else
				{
					enemy.setPosition(pos);
					if (enemy.velocity.x < 0 && !GameScreen2.isOpenTileForEnemies(pos.x - 10, pos.y + 10))
					{
						enemy.velocity.x = -enemy.velocity.x;
						enemy.setAnimation(1, false, -1);
					}
					else if (enemy.velocity.x > 0 && !GameScreen2.isOpenTileForEnemies(pos.x + (enemy.collisionBox.right - enemy.collisionBox.left) + 10, pos.y + 10))
					{
						enemy.velocity.x = -enemy.velocity.x;
						enemy.setAnimation(0, false, -1);
					}
					result = 1001;
				}
			}
			else if (spr.kind == 406)
			{
				Sprite bird = spr;
				if (bird.sheet != null)
				{
					bird.advanceFrame();
					if (bird.maxLoops != -1 && bird.loopCount >= bird.maxLoops)
					{
						GameScreen2.handleEntity(bird);
					}
					bird.image = bird.sheet.frames[bird.animation][bird.frame];
				}
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = bird.bounds.left + bird.velocity.x;
				pos.y = bird.bounds.top + bird.velocity.y;
				size.x = bird.bounds.right - bird.bounds.left;
				size.y = bird.bounds.bottom - bird.bounds.top;
				areaSize.x = bird.area.right - bird.area.left;
				areaSize.y = bird.area.bottom - bird.area.top;
				boolean bounced = false;
				// This is the sprite's own Counter, so the negations below already change its
				// velocity before setVelocity is called.
				Counter velocity = bird.velocity;
				if (pos.y < bird.area.top)
				{
					bounced = true;
					pos.y = bird.area.top;
					velocity.y = -velocity.y;
				}
				else if (pos.y + size.y > bird.area.bottom)
				{
					bounced = true;
					pos.y = bird.area.bottom - size.y;
					velocity.y = -velocity.y;
				}
				if (bounced)
				{
					bird.setVelocity(velocity);
				}
				// bounds still holds the position from before this frame's move, so the removal
				// test lags one frame behind pos.
				if (bird.bounds.right < bird.area.left)
				{
					result = 1002;
				}
				else
				{
					bird.setPosition(pos);
					if (bird.velocity.x < 0 && !GameScreen2.isOpenTileForEnemies(pos.x - 10, pos.y + 10))
					{
						bird.velocity.x = -bird.velocity.x;
						bird.setAnimation(1, false, -1);
					}
					else if (bird.velocity.x > 0 && !GameScreen2.isOpenTileForEnemies(pos.x + (bird.collisionBox.right - bird.collisionBox.left) + 10, pos.y + 10))
					{
						bird.velocity.x = -bird.velocity.x;
						bird.setAnimation(0, false, -1);
					}
					result = 1001;
				}
			}
			else if (spr.kind == 409)
			{
				Sprite moving = spr;
				if (moving.sheet != null)
				{
					moving.advanceFrame();
					if (moving.maxLoops != -1 && moving.loopCount >= moving.maxLoops)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.frame];
				}
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = moving.bounds.left + moving.velocity.x;
				pos.y = moving.bounds.top + moving.velocity.y;
				size.x = moving.bounds.right - moving.bounds.left;
				size.y = moving.bounds.bottom - moving.bounds.top;
				areaSize.x = moving.area.right - moving.area.left;
				areaSize.y = moving.area.bottom - moving.area.top;
				if (pos.x + size.x < moving.area.left || pos.x > moving.area.right || pos.y + size.y < moving.area.top || pos.y > moving.area.bottom)
				{
					result = 1002;
				}
				else
				{
					moving.setPosition(pos);
					if (moving.velocity.x < 0 && !GameScreen2.isOpenTileForEnemies(pos.x - 10, pos.y + 10))
					{
						moving.velocity.x = -moving.velocity.x;
						moving.setAnimation(1, false, -1);
					}
					else if (moving.velocity.x > 0 && !GameScreen2.isOpenTileForEnemies(pos.x + (moving.collisionBox.right - moving.collisionBox.left) + 10, pos.y + 10))
					{
						moving.velocity.x = -moving.velocity.x;
						moving.setAnimation(0, false, -1);
					}
					result = 1001;
				}
			}
			else if (spr.kind == 410)
			{
				Sprite moving = spr;
				if (moving.sheet != null)
				{
					moving.advanceFrame();
					if (moving.maxLoops != -1 && moving.loopCount >= moving.maxLoops)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.frame];
				}
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = moving.bounds.left + moving.velocity.x;
				pos.y = moving.bounds.top + moving.velocity.y;
				size.x = moving.bounds.right - moving.bounds.left;
				size.y = moving.bounds.bottom - moving.bounds.top;
				areaSize.x = moving.area.right - moving.area.left;
				areaSize.y = moving.area.bottom - moving.area.top;
				boolean bounced = false;
				Counter velocity = moving.velocity;
				if ((pos.x + GameScreen2.tileMap.scrollX) / 20 < moving.area.left)
				{
					bounced = true;
					velocity.x = -velocity.x;
				}
				else if ((pos.x + size.x + GameScreen2.tileMap.scrollX) / 20 > moving.area.right)
				{
					bounced = true;
					pos.x -= 5;
					velocity.x = -velocity.x;
				}
				if (bounced)
				{
					moving.setVelocity(velocity);
					// Animation 1 faces right and 0 faces left, matching the new direction.
					if (velocity.x > 0)
					{
						moving.setAnimation(1, false, -1);
					}
					else
					{
						moving.setAnimation(0, false, -1);
					}
				}
				// Dropped only once the old right edge is more than 400 px left of the screen
				// origin, and not by its area.
				if (moving.bounds.right < 0 - 400)
				{
					result = 1002;
				}
				else
				{
					moving.setPosition(pos);
					result = 1001;
				}
			}
			else if (spr.kind == 411)
			{
				Sprite moving = spr;
				if (moving.sheet != null)
				{
					moving.advanceFrame();
					if (moving.maxLoops != -1 && moving.loopCount >= moving.maxLoops)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.frame];
				}
				Counter pos = new Counter();
				Counter size = new Counter();
				Counter areaSize = new Counter();
				pos.x = moving.bounds.left + moving.velocity.x;
				pos.y = moving.bounds.top + moving.velocity.y;
				size.x = moving.bounds.right - moving.bounds.left;
				size.y = moving.bounds.bottom - moving.bounds.top;
				areaSize.x = moving.area.right - moving.area.left;
				areaSize.y = moving.area.bottom - moving.area.top;
				boolean bounced = false;
				Counter velocity = moving.velocity;
				if (pos.y < moving.area.top)
				{
					bounced = true;
					pos.y = moving.area.top;
					velocity.y = -velocity.y;
				}
				else if (pos.y + size.y > moving.area.bottom)
				{
					bounced = true;
					pos.y = moving.area.bottom - size.y;
					velocity.y = -velocity.y;
				}
				if (bounced)
				{
					moving.setVelocity(velocity);
				}
				moving.setPosition(pos);
				result = 1001;
			}
			else
			{
				// Any result other than 1002 keeps the sprite.
				result = spr.update();
			}
			if (result == 1002)
			{
				// removeElementAt shifts later entries down, so i is stepped back to read the
				// sprite that moved into slot i.
				sprites.removeElementAt(i);
				i--;
			}
			else
			{
				// Kind 100 sprites take no part in sprite collisions, but they still get the
				// falling and countdown steps below.
				if (spr.kind != 100)
				{
					Sprite sprite = spr;
					Level level = this;
					Sprite cursor;
					// set when a pickup or hazard handler asks to undo this frame's move
					boolean undoMove = false;
					// The scan stops at the first other sprite that overlaps this one, in list
					// order. Only that one pair is handled in a frame, whether or not its handler
					// does anything.
					for (int k = 0; k != level.sprites.size(); k++)
					{
						cursor = (Sprite) level.sprites.elementAt(k);
						if (sprite == cursor)
						{
							continue;
						}
						if (sprite.kind == 401)
						{
							Sprite cursor3 = cursor;
							if (!sprite.collidesWith(cursor3))
							{
								continue;
							}
							// Kind 401 hands the pair to PlayerAssets with the other sprite first,
							// and its move is never undone.
							PlayerAssets.checkInteraction(cursor, sprite);
							undoMove = false;
							break;
						}
						if (sprite.kind == 406)
						{
							Sprite cursor4 = cursor;
							if (!sprite.collidesWith(cursor4))
							{
								continue;
							}
							Sprite sprite13 = sprite;
							Sprite sprite14 = cursor;
							if (cursor.kind == 99 && !sprite13.stomped)
							{
								// A stomp is a player whose bottom minus 12 is at or above the
								// enemy's top. With the enemy's top at 100, a player bottom of 110
								// gives 98 and counts as a stomp, while 113 gives 101 and counts
								// as a hit unless invulnerable. A stomp swaps the enemy for a kind
								// 400 sprite and sends the player upward at -6.
								if (sprite14.getBounds().bottom - 12 <= sprite13.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.enemy4Frames, 800);
									frameBank.addFrame(SpriteHelper.enemy4FramesRight, 800);
									SpriteHelper.spawnSprite(400, sprite13.bounds.left, sprite13.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite13);
									// The removed enemy is the entry at i, so stepping back keeps
									// the outer loop from skipping the sprite that shifts into its
									// slot.
									i--;
									sprite14.setVelocity(sprite14.getVelocity().x, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.takeHit(sprite13);
								}
							}
							undoMove = false;
							break;
						}
						if (sprite.kind == 409)
						{
							Sprite cursor5 = cursor;
							if (!sprite.collidesWith(cursor5))
							{
								continue;
							}
							Sprite sprite23 = sprite;
							// Any contact lifts it 10 px, stops it and plays animation 2 for 3
							// loops. The animation 2 check stops this from firing again while that
							// animation plays.
							if (cursor.kind == 99 && sprite23.animation != 2 && !sprite23.stomped)
							{
								sprite23.setPosition(sprite23.bounds.left, sprite23.bounds.top - 10);
								sprite23.velocity.x = 0;
								sprite23.setAnimation(2, false, 3);

								FrameBank.takeHit(sprite23);
							}
							undoMove = false;
							break;
						}
						if (sprite.kind == 410)
						{
							Sprite sprite28 = cursor;
							if (!sprite.collidesWith(sprite28))
							{
								continue;
							}
							Sprite sprite37 = sprite;
							Sprite sprite38 = cursor;
							if (cursor.kind == 99 && !sprite37.stomped)
							{
								if (sprite38.getBounds().bottom - 12 <= sprite37.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.enemy4Frames, 800);
									frameBank.addFrame(SpriteHelper.enemy4FramesRight, 800);
									SpriteHelper.spawnSprite(400, sprite37.bounds.left, sprite37.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite37);
									i--;
									sprite38.setVelocity(sprite38.getVelocity().x, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.takeHit(sprite37);
								}
							}
							undoMove = false;
							break;
						}
						if (sprite.kind == 411)
						{
							Sprite sprite36 = cursor;
							if (!sprite.collidesWith(sprite36))
							{
								continue;
							}
							Sprite sprite45 = sprite;
							Sprite sprite49 = cursor;
							if (cursor.kind == 99 && !sprite45.stomped)
							{
								if (sprite49.getBounds().bottom - 12 <= sprite45.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.enemy4Frames, 800);
									frameBank.addFrame(SpriteHelper.enemy4FramesRight, 800);
									SpriteHelper.spawnSprite(400, sprite45.bounds.left, sprite45.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite45);
									i--;
									sprite49.setVelocity(sprite49.getVelocity().x, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.takeHit(sprite45);
								}
							}
							undoMove = false;
							break;
						}
						else if (sprite.collidesWith(cursor))
						{
							// handlers take the player (kind 99) first where they need both sprites
							if (cursor.kind == 99 && sprite.kind == 115
								|| cursor.kind == 115 && sprite.kind == 99)
							{
								// collectCoin always receives the non-player sprite, whichever of
								// the two was found first.
								undoMove = cursor.kind == 99 ? TileMap.collectCoin(sprite) : TileMap.collectCoin(cursor);
							}
							else if (cursor.kind == 99 && sprite.kind == 118 || cursor.kind == 118 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.landOnPlatform(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.landOnPlatform(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 119 || cursor.kind == 119 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.landOnPlatform(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.landOnPlatform(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 120
								|| cursor.kind == 120 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.landOnStillPlatform(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.landOnStillPlatform(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 112
								|| cursor.kind == 112 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.collectEnergy(sprite);
								}
								else
								{
									undoMove = TileMap.collectEnergy(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 116
								|| cursor.kind == 116 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.collectLife(sprite);
								}
								else
								{
									undoMove = TileMap.collectLife(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 117
								|| cursor.kind == 117 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.completeLevel(sprite);
								}
								else
								{
									undoMove = TileMap.completeLevel(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 400
								|| cursor.kind == 400 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = SpriteHelper.checkInteraction(cursor, sprite);
								}
								else
								{
									undoMove = SpriteHelper.checkInteraction(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 501
								|| cursor.kind == 501 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.landOnMovingBlock(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.landOnMovingBlock(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 701
								|| cursor.kind == 701 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.hitBreakableBlock(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.hitBreakableBlock(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 801
								|| cursor.kind == 801 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									undoMove = TileMap.landOnBlock(cursor, sprite);
								}
								else
								{
									undoMove = TileMap.landOnBlock(sprite, cursor);
								}
							}
							else
							{
								// An overlap with no matching pair of kinds keeps the move and
								// still ends the scan.
								undoMove = false;
							}
							break;
						}
					}
					// Only the bounds are restored. Velocity, animation or list changes made by
					// the handler remain.
					if (undoMove)
					{
						sprite.setBounds(prev);
					}
				}
				// A dirty sprite whose bottom-right corner is in an open tile is moved 2 px down
				// each frame that holds.
				if (spr.dirty && GameScreen2.isOpenTile(spr.getBounds().right, spr.getBounds().bottom))
				{
					spr.setPosition(spr.getBounds().left, spr.getBounds().top + 2);
				}
				// Kind 501 counts its tag down every frame and shows frame 0 once it falls
				// below 95.
				if (spr.kind == 501)
				{
					spr.tag--;
					if (spr.tag < 95)
					{
						spr.setFrame(0);
					}
				}
			}
		}
	}

	/**
	 * True where a checked sprite or a solid tile stands. Sprites of the kinds listed below are
	 * never checked.
	 */
	final boolean isBlocked(int x, int y)
	{
		// Kinds listed are skipped. For every other sprite, the first one containing the point
		// returns true, and otherwise the tile test decides. With no such sprites, the result is
		// the tile test alone.
		for (int i = 0; i != sprites.size(); i++)
		{
			Sprite checkObject = (Sprite) sprites.elementAt(i);
			if (checkObject.kind == 112)
			{
				continue;
			}
			if (checkObject.kind == 115)
			{
				continue;
			}
			if (checkObject.kind == 116)
			{
				continue;
			}
			if (checkObject.kind == 117)
			{
				continue;
			}
			if (checkObject.kind == 401)
			{
				continue;
			}
			if (checkObject.kind == 400)
			{
				continue;
			}
			if (checkObject.kind == 406)
			{
				continue;
			}
			if (checkObject.kind == 409)
			{
				continue;
			}
			if (checkObject.kind == 410)
			{
				continue;
			}
			if (checkObject.kind == 411)
			{
				continue;
			}
			if (checkObject.kind == 501)
			{
				continue;
			}
			if (checkObject.kind == 502)
			{
				continue;
			}
			if (checkObject.kind == 503)
			{
				continue;
			}
			if (checkObject.contains(x, y))
			{
				return true;
			}
			else if (!GameScreen2.isOpenTile(x, y))
			{
				return true;
			}
		}
		return !GameScreen2.isOpenTile(x, y);
	}

	/**
	 * Keeps only sprites whose kind equals keep's kind. keep itself need not be in the list, and i
	 * is stepped back after each removal so no entry is skipped.
	 */
	final void removeOthersOfType(Sprite keep)
	{
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite cursor = (Sprite) sprites.elementAt(i);
			if (cursor.kind != keep.kind)
			{
				sprites.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Removes only the first matching entry, and does nothing if the sprite is not in the list.
	 */
	public final void removeSprite(Sprite entity)
	{
		sprites.removeElement(entity);
	}

	/**
	 * Plays /audio/fileName as MIDI, repeating per cycle; MMAPI treats -1 as endless and rejects
	 * 0. GameMIDlet.volume is used as the volume level. Any failure is printed and swallowed, so
	 * the game keeps running without sound.
	 */
	public final void run()
	{
		try
		{
			// A missing resource makes creating the player fail, which ends in the catch below
			// with no music.
			_player = Manager.createPlayer(getClass().getResourceAsStream("/audio/" + fileName), "audio/midi");
			
			// The loop count is set before start() because MMAPI refuses it on a started player.
			_player.setLoopCount(cycle);
			// Controls are fetched only after realize(), since an unrealized player cannot hand
			// out its VolumeControl.
			_player.realize();
			VolumeControl vc = (VolumeControl) _player.getControl("VolumeControl");
			if (vc != null)
			{
				// VolumeControl takes levels from 0 to 100 and clamps any value outside that
				// range.
				vc.setLevel(GameMIDlet.volume);
			}
			_player.start();
		}
		catch (Exception ex)
		{
    		System.out.println("exception in music" + ex);
		}
	}

	/**
	 * Plays /audio/file with the given loop count on soundThread, through run().
	 */
	final void playSound(String file, int loops)
	{
		// run() reads these on the new thread, so they must be set before start().
		fileName = file;
		cycle = loops;
		soundThread = new Thread(this);
		soundThread.start();
	}

	/**
	 * Does nothing when GameMIDlet.volume is 0. Errors, including a player that was never created,
	 * are ignored.
	 */
	final void stopMusic()
	{
		if (GameMIDlet.volume != 0)
		{
			try
			{
				// stop comes before close, and the exception from a player that was never created
				// is caught below.
				_player.stop();
				_player.close();
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**
	 * If any step throws, the fields after it are left null.
	 */
	Level(GameScreen p, boolean configFlag)
	{
		try
		{
			screen = p;
			width = 400;
			height = 240;
			engine = new GameScreen2();
			sprites = new Vector();
			deferred = new Vector();
		}
		catch (Exception ex)
		{
		}
	}
}
