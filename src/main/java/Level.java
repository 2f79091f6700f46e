import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class Level implements Runnable
{
	GameScreen	screen;
	String		fileName;
	Thread		soundThread;
	private Player _player;
	
	int		cycle;
	GameScreen2	engine;
	int		frameRate;
	int		width;
	int		height;
	Vector				sprites;
	private Vector		deferred;

	/**
	 * Stops music, paints the message on a white screen, then quits. Anchor 20 is TOP | LEFT in
	 * the MIDP Graphics constants.
	 */
	final void crash(String message)
	{
		String text = message;
		stopMusic();
		GameScreen.screenGraphics.setColor(255, 255, 255);
		GameScreen.screenGraphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		GameScreen.screenGraphics.setColor(0, 0, 0);
		GameScreen.screenGraphics.drawString(text, 0, screen.getHeight() / 2, 20);
		screen.repaint();
		GameScreen.gameMidlet.errorQuit(text);
	}

	/**
	 * Null entities are ignored.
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
		// The player is drawn 2 px below its bounds' top.
		GameScreen2.player.draw(g, GameScreen2.player.bounds.left, GameScreen2.player.bounds.top + 2);
	}
	
	/**
	 * The player (kind 99) is skipped here because drawPlayer draws it. Sprites with state -1 are
	 * queued for drawDeferred so they are painted after everything else.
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
	 * Must run after drawSprites each frame. Emptying the queue keeps it from growing across
	 * frames.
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
			if (spr.kind == 400)
			{
				Sprite pj = spr;
				if (pj.sheet != null)
				{
					pj.advanceFrame();
					if (pj.loop != -1 && pj.loopCount >= pj.loop)
					{
						GameScreen2.handleEntity(pj);
					}
					pj.image = pj.sheet.frames[pj.animation][pj.period];
				}
				Counter counter = new Counter();
				Counter counter2 = new Counter();
				Counter counter3 = new Counter();
				counter.limit = pj.bounds.left + pj.velocity.limit;
				counter.value = pj.bounds.top + pj.velocity.value;
				counter2.limit = pj.bounds.right - pj.bounds.left;
				counter2.value = pj.bounds.bottom - pj.bounds.top;
				counter3.limit = pj.area.right - pj.area.left;
				counter3.value = pj.area.bottom - pj.area.top;
				// Keep the sprite while its moved rectangle still touches the area, edges
				// included. For example, with left 100, width 20 and speed -5, the new left is 95,
				// and the sprite stays while 95 + 20 >= area.left.
				if (counter.limit + counter2.limit >= pj.area.left && counter.limit <= pj.area.right && counter.value + counter2.value >= pj.area.top && counter.value <= pj.area.bottom)
				{
					pj.setPosition(counter);
					// Probe 10 px past the leading edge and 10 px below the new top. If that spot
					// is solid, the sprite turns round instead of walking into it. Animation
					// 1 is used when it now moves right, 0 when it moves left.
					if (pj.velocity.limit < 0 && !GameScreen2.isOpenTileForEnemies(counter.limit - 10, counter.value + 10))
					{
						pj.velocity.limit = -pj.velocity.limit;
						pj.setAnimation(1, false, -1);
					}
					else if (pj.velocity.limit > 0 && !GameScreen2.isOpenTileForEnemies(counter.limit + (pj.collisionBox.right - pj.collisionBox.left) + 10, counter.value + 10))
					{
						pj.velocity.limit = -pj.velocity.limit;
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
					if (enemy.loop != -1 && enemy.loopCount >= enemy.loop)
					{
						GameScreen2.handleEntity(enemy);
					}
					enemy.image = enemy.sheet.frames[enemy.animation][enemy.period];
				}
				// The countdown hits exactly zero once, which sets a leftward drift of -1 px. It
				// keeps decrementing below zero afterwards, so this never fires again.
				if (enemy.zOrder == 0)
				{
					enemy.velocity.limit = -1;
					enemy.velocity.value = 0;
					enemy.dirty = true;
				}
				enemy.zOrder--;
				Counter counter4 = new Counter();
				Counter counter5 = new Counter();
				Counter counter6 = new Counter();
				counter4.limit = enemy.bounds.left + enemy.velocity.limit;
				counter4.value = enemy.bounds.top + enemy.velocity.value;
				counter5.limit = enemy.bounds.right - enemy.bounds.left;
				counter5.value = enemy.bounds.bottom - enemy.bounds.top;
				counter6.limit = enemy.area.right - enemy.area.left;
				counter6.value = enemy.area.bottom - enemy.area.top;
				if (counter4.limit + counter5.limit < enemy.area.left || counter4.limit > enemy.area.right || counter4.value + counter5.value < enemy.area.top || counter4.value > enemy.area.bottom)
				{
					result = 1002;
				}
				else
				{
					enemy.setPosition(counter4);
					if (enemy.velocity.limit < 0 && !GameScreen2.isOpenTileForEnemies(counter4.limit - 10, counter4.value + 10))
					{
						enemy.velocity.limit = -enemy.velocity.limit;
						enemy.setAnimation(1, false, -1);
					}
					else if (enemy.velocity.limit > 0 && !GameScreen2.isOpenTileForEnemies(counter4.limit + (enemy.collisionBox.right - enemy.collisionBox.left) + 10, counter4.value + 10))
					{
						enemy.velocity.limit = -enemy.velocity.limit;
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
					if (bird.loop != -1 && bird.loopCount >= bird.loop)
					{
						GameScreen2.handleEntity(bird);
					}
					bird.image = bird.sheet.frames[bird.animation][bird.period];
				}
				Counter counter7 = new Counter();
				Counter counter8 = new Counter();
				Counter counter9 = new Counter();
				counter7.limit = bird.bounds.left + bird.velocity.limit;
				counter7.value = bird.bounds.top + bird.velocity.value;
				counter8.limit = bird.bounds.right - bird.bounds.left;
				counter8.value = bird.bounds.bottom - bird.bounds.top;
				counter9.limit = bird.area.right - bird.area.left;
				counter9.value = bird.area.bottom - bird.area.top;
				boolean flag = false;
				// This is the same object as bird.velocity, so negating it changes the sprite's
				// speed at once.
				Counter counter10 = bird.velocity;
				// Vertical bounce: clamp to the area and reverse the vertical speed. For example,
				// with area.top 50 and a new top of 47, top becomes 50 and a speed of -3 becomes
				// 3.
				if (counter7.value < bird.area.top)
				{
					flag = true;
					counter7.value = bird.area.top;
					counter10.value = -counter10.value;
				}
				else if (counter7.value + counter8.value > bird.area.bottom)
				{
					flag = true;
					counter7.value = bird.area.bottom - counter8.value;
					counter10.value = -counter10.value;
				}
				if (flag)
				{
					bird.setVelocity(counter10);
				}
				// The sprite is only dropped once its current right edge is left of the area.
				// Leaving by any other side keeps it.
				if (bird.bounds.right < bird.area.left)
				{
					result = 1002;
				}
				else
				{
					bird.setPosition(counter7);
					if (bird.velocity.limit < 0 && !GameScreen2.isOpenTileForEnemies(counter7.limit - 10, counter7.value + 10))
					{
						bird.velocity.limit = -bird.velocity.limit;
						bird.setAnimation(1, false, -1);
					}
					else if (bird.velocity.limit > 0 && !GameScreen2.isOpenTileForEnemies(counter7.limit + (bird.collisionBox.right - bird.collisionBox.left) + 10, counter7.value + 10))
					{
						bird.velocity.limit = -bird.velocity.limit;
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
					if (moving.loop != -1 && moving.loopCount >= moving.loop)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.period];
				}
				Counter counter11 = new Counter();
				Counter counter12 = new Counter();
				Counter counter13 = new Counter();
				counter11.limit = moving.bounds.left + moving.velocity.limit;
				counter11.value = moving.bounds.top + moving.velocity.value;
				counter12.limit = moving.bounds.right - moving.bounds.left;
				counter12.value = moving.bounds.bottom - moving.bounds.top;
				counter13.limit = moving.area.right - moving.area.left;
				counter13.value = moving.area.bottom - moving.area.top;
				if (counter11.limit + counter12.limit < moving.area.left || counter11.limit > moving.area.right || counter11.value + counter12.value < moving.area.top || counter11.value > moving.area.bottom)
				{
					result = 1002;
				}
				else
				{
					moving.setPosition(counter11);
					if (moving.velocity.limit < 0 && !GameScreen2.isOpenTileForEnemies(counter11.limit - 10, counter11.value + 10))
					{
						moving.velocity.limit = -moving.velocity.limit;
						moving.setAnimation(1, false, -1);
					}
					else if (moving.velocity.limit > 0 && !GameScreen2.isOpenTileForEnemies(counter11.limit + (moving.collisionBox.right - moving.collisionBox.left) + 10, counter11.value + 10))
					{
						moving.velocity.limit = -moving.velocity.limit;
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
					if (moving.loop != -1 && moving.loopCount >= moving.loop)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.period];
				}
				Counter counter14 = new Counter();
				Counter counter15 = new Counter();
				Counter counter16 = new Counter();
				counter14.limit = moving.bounds.left + moving.velocity.limit;
				counter14.value = moving.bounds.top + moving.velocity.value;
				counter15.limit = moving.bounds.right - moving.bounds.left;
				counter15.value = moving.bounds.bottom - moving.bounds.top;
				counter16.limit = moving.area.right - moving.area.left;
				counter16.value = moving.area.bottom - moving.area.top;
				boolean flag2 = false;
				Counter counter17 = moving.velocity;
				// The area for this kind is in steps of 20 px of scrolled position. For example,
				// left 35 with scrollX 165 gives (35 + 165) / 20 = 10.
				if ((counter14.limit + GameScreen2.tileMap.scrollX) / 20 < moving.area.left)
				{
					flag2 = true;
					counter17.limit = -counter17.limit;
				}
				else if ((counter14.limit + counter15.limit + GameScreen2.tileMap.scrollX) / 20 > moving.area.right)
				{
					flag2 = true;
					// On the right-hand turn the sprite is also pulled back 5 px so it starts
					// inside again.
					counter14.limit -= 5;
					counter17.limit = -counter17.limit;
				}
				if (flag2)
				{
					moving.setVelocity(counter17);
					if (counter17.limit > 0)
					{
						moving.setAnimation(1, false, -1);
					}
					else
					{
						moving.setAnimation(0, false, -1);
					}
				}
				// The sprite is dropped only when its right edge is more than 400 px left of zero.
				// The area never removes it.
				if (moving.bounds.right < 0 - 400)
				{
					result = 1002;
				}
				else
				{
					moving.setPosition(counter14);
					result = 1001;
				}
			}
			else if (spr.kind == 411)
			{
				Sprite moving = spr;
				if (moving.sheet != null)
				{
					moving.advanceFrame();
					if (moving.loop != -1 && moving.loopCount >= moving.loop)
					{
						GameScreen2.handleEntity(moving);
					}
					moving.image = moving.sheet.frames[moving.animation][moving.period];
				}
				Counter counter18 = new Counter();
				Counter counter19 = new Counter();
				Counter counter20 = new Counter();
				counter18.limit = moving.bounds.left + moving.velocity.limit;
				counter18.value = moving.bounds.top + moving.velocity.value;
				counter19.limit = moving.bounds.right - moving.bounds.left;
				counter19.value = moving.bounds.bottom - moving.bounds.top;
				counter20.limit = moving.area.right - moving.area.left;
				counter20.value = moving.area.bottom - moving.area.top;
				boolean flag3 = false;
				Counter counter21 = moving.velocity;
				if (counter18.value < moving.area.top)
				{
					flag3 = true;
					counter18.value = moving.area.top;
					counter21.value = -counter21.value;
				}
				else if (counter18.value + counter19.value > moving.area.bottom)
				{
					flag3 = true;
					counter18.value = moving.area.bottom - counter19.value;
					counter21.value = -counter21.value;
				}
				if (flag3)
				{
					moving.setVelocity(counter21);
				}
				// Sprites of this kind are never removed here. They bounce vertically inside their
				// area forever.
				moving.setPosition(counter18);
				result = 1001;
			}
			else
			{
				result = spr.update();
			}
			if (result == 1002)
			{
				// Removing shifts later elements down by one, so i is stepped back to avoid
				// skipping the sprite that moves into this slot.
				sprites.removeElementAt(i);
				i--;
			}
			else
			{
				if (spr.kind != 100)
				{
					Sprite sprite = spr;
					Level level = this;
					Sprite cursor;
					// set when a pickup or hazard handler asks to undo this frame's move
					boolean flag5 = false;
					// Scan every other sprite and act on the first one this sprite overlaps. Each
					// branch breaks once a collision is handled, so at most one pair is resolved
					// per sprite per frame.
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
							PlayerAssets.checkInteraction(cursor, sprite);
							flag5 = false;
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
							if (cursor.kind == 99 && !sprite13.active)
							{
								// Stomp test: the player's bottom is within 12 px of this sprite's
								// top. The sprite is replaced by a kind 400 effect sprite, and the
								// player gets a vertical speed of -6 while keeping its horizontal
								// speed.
								if (sprite14.getBounds().bottom - 12 <= sprite13.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.bombImages, 800);
									frameBank.addFrame(SpriteHelper.explosionImages, 800);
									SpriteHelper.spawnSprite(400, sprite13.bounds.left, sprite13.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite13);
									i--;
									sprite14.setVelocity(sprite14.getVelocity().limit, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.tickTimer((Sprite) sprite13);
								}
							}
							flag5 = false;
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
							// Checking animation 2 makes this fire only once. The sprite is lifted
							// 10 px and stopped while that animation plays.
							if (cursor.kind == 99 && sprite23.animation != 2 && !sprite23.active)
							{
								(sprite23).setPosition(sprite23.bounds.left, sprite23.bounds.top + ( - 0xa));
								(sprite23).velocity.limit = 0;
								(sprite23).setAnimation(2, false, 3);

								FrameBank.tickTimer((Sprite) sprite23);
							}
							flag5 = false;
							break;
						}
						// 0x19a is 410.
						if (sprite.kind ==  0x19a)
						{
							Sprite sprite28 = cursor;
							if (!sprite.collidesWith(sprite28))
							{
								continue;
							}
							Sprite sprite37 = sprite;
							Sprite sprite38 = cursor;
							if (cursor.kind == 99 && !sprite37.active)
							{
								if (sprite38.getBounds().bottom - 12 <= sprite37.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.bombImages, 800);
									frameBank.addFrame(SpriteHelper.explosionImages, 800);
									SpriteHelper.spawnSprite(400, sprite37.bounds.left, sprite37.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite37);
									i--;
									sprite38.setVelocity(sprite38.getVelocity().limit, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.tickTimer((Sprite) sprite37);
								}
							}
							flag5 = false;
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
							if (cursor.kind == 99 && !sprite45.active)
							{
								if (sprite49.getBounds().bottom - 12 <= sprite45.getBounds().top)
								{
									FrameBank frameBank = new FrameBank(2);
									frameBank.addFrame(SpriteHelper.bombImages, 800);
									frameBank.addFrame(SpriteHelper.explosionImages, 800);
									SpriteHelper.spawnSprite(400, sprite45.bounds.left, sprite45.bounds.top + 5, true, 20, -1, 0, 3, frameBank, 163);
									GameScreen2.level.removeSprite(sprite45);
									i--;
									sprite49.setVelocity(sprite49.getVelocity().limit, -6);
								}
								else if (!GameScreen2.invulnerable)
								{
									FrameBank.tickTimer((Sprite) sprite45);
								}
							}
							flag5 = false;
							break;
						}
						else if (sprite.collidesWith(cursor))
						{
							// handlers take the player (kind 99) first where they need both sprites
							if (cursor.kind == 99 && sprite.kind == 115
								|| cursor.kind == 115 && sprite.kind == 99)
							{
								flag5 = cursor.kind == 99 ? TileMap.updateTimer(sprite) : TileMap.updateTimer(cursor);
							}
							else if (cursor.kind == 99 && sprite.kind == 118 || cursor.kind == 118 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.collideLand(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.collideLand(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 119 || cursor.kind == 119 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.collideLand(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.collideLand(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 120
								|| cursor.kind == 120 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.pushAndCollide(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.pushAndCollide(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 112
								|| cursor.kind == 112 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.updateAdvance(sprite);
								}
								else
								{
									flag5 = TileMap.updateAdvance(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 116
								|| cursor.kind == 116 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.updateCounter(sprite);
								}
								else
								{
									flag5 = TileMap.updateCounter(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 117
								|| cursor.kind == 117 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.runGameLoop(sprite);
								}
								else
								{
									flag5 = TileMap.runGameLoop(cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 400
								|| cursor.kind == 400 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = SpriteHelper.checkInteraction(cursor, sprite);
								}
								else
								{
									flag5 = SpriteHelper.checkInteraction(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 501
								|| cursor.kind == 501 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.collideBounce(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.collideBounce(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 701
								|| cursor.kind == 701 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.collideDropItems(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.collideDropItems(sprite, cursor);
								}
							}
							else if (cursor.kind == 99 && sprite.kind == 801
								|| cursor.kind == 801 && sprite.kind == 99)
							{
								if (cursor.kind == 99)
								{
									flag5 = TileMap.collideDefeat(cursor, sprite);
								}
								else
								{
									flag5 = TileMap.collideDefeat(sprite, cursor);
								}
							}
							else
							{
								flag5 = false;
							}
							break;
						}
					}
					if (flag5)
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
				// Kind 501 counts its zOrder down every frame and shows frame 0 once it falls
				// below 95.
				if (spr.kind == 501)
				{
					spr.zOrder--;
					if (spr.zOrder < 95)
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
	 * Keeps only sprites whose kind equals keep.kind. The step back after each removal keeps the
	 * scan from skipping elements.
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
			_player = Manager.createPlayer(getClass().getResourceAsStream("/audio/" + fileName), "audio/midi");
			
			_player.setLoopCount(cycle);
			_player.realize();
			VolumeControl vc = (VolumeControl) _player.getControl("VolumeControl");
			// Some players offer no VolumeControl, so volume is left unchanged then.
			if (vc != null)
			{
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
				_player.stop();
				_player.close();
			}
			catch (Exception exception)
			{
			}
		}
	}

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
