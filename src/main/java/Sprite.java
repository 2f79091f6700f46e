/*
 * Sprite holds one moving game object: a plain image or an animated FrameBank frame, a bounds
 * rectangle for its position and size, a separate collisionBox for overlap tests, and a velocity.
 * Each tick, update advances the animation, moves the sprite by its velocity using the rule picked
 * by type inside its area rectangle, and returns 1001 or 1002. setPosition, setBounds and
 * setAnimation all end in updateBounds, so bounds and collisionBox stay in step only through those
 * calls. It reads and writes static state in GameScreen2: player, tileMap, the coin fields and
 * handleEntity.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* The class Sprite is the representation of the more relevants interactive elements in the game, like the player
* and some elementes that the player must avoid
*/
public class Sprite
{
	int animation;
	FrameBank sheet;
	long lastFrameTime;
	// loopCount: completed passes through the current animation;
	// maxLoops: passes after which the sprite is handed to GameScreen2.handleEntity, -1 for never
	int loopCount, maxLoops, frame;
	Rect area;
	int type;
	int state;
	int damage;
	Rect bounds;
	Rect collisionBox;
	Counter velocity;
	Image image;
	int kind,tag;
	boolean stomped, dirty;

	public Sprite(){
	}

	public Sprite(FrameBank sheet, int animation, int frame, Rect area, int type,int kind)
	{
		tag=-1;
		stomped = false;
		this.sheet = sheet;
		// bounds and collisionBox are still null here, so the updateBounds call inside
		// setAnimation fails in its catch; both boxes are built below, and frame is overwritten
		// right after.
		setAnimation(animation, true,-1);
		this.frame = frame;
		this.maxLoops = -1;
		bounds = new Rect();
		this.velocity = new Counter();
		this.area = new Rect();
		this.kind=kind;
		this.dirty = false;
		damage = 1;
		// The starting frame must be below the frame count of the animation.
		image = this.sheet.frames[this.animation][this.frame];

		// The sprite starts with its top-left corner at 50,50 and takes the image size, so a 20x30
		// image gives the box 50,50 to 70,80.
		Rect.setBounds(bounds, 50, 50, 50 + image.getWidth(), 50 + image.getHeight());
		
		this.initBounds(50, 50, image);
		// velocity.x is the horizontal speed and velocity.y the vertical one.
		this.velocity.x = this.velocity.y = 0;
		this.state = 0;
		this.area = area;
		this.type = type;
	}

	public Sprite(Image image, Rect area, int type,int kind)
	{
		tag=-1;
		stomped = false;
		bounds = new Rect();
		this.velocity = new Counter();
		this.kind=kind;
		this.dirty = false;
		this.image = image;
		damage = 1;

		Rect.setBounds(bounds, 50, 50, 50 + this.image.getWidth(), 50 + this.image.getHeight());
		
		this.initBounds(50, 50, this.image);
		this.velocity.x = this.velocity.y = 0;
		this.state = 0;
		this.area = area;
		this.type = type;
	}
	
	public void setFrame(int f)
	{
		this.frame = f;
	}
	
	/**
	 * Does nothing when the animation is already current, unless ignoreDuplicate is true. For
	 * example, setAnimation(0,false,-1) while on 0 keeps the running frame. A switch resets frame,
	 * loopCount and the timer, and stores loop as maxLoops.
	 */
	public void setAnimation(int animationIndex, boolean ignoreDuplicate, int loop)
	{
		if((this.animation != animationIndex) || ignoreDuplicate)
		{
			this.animation = animationIndex;
			this.frame = 0;
			this.loopCount = 0;
			this.maxLoops = loop;
			this.lastFrameTime = System.currentTimeMillis();
			this.image = sheet.frames[animation][this.frame];
			try
			{
				updateBounds();
			}
			catch(Exception e)
			{
			}
		}
	}
	
	public int getAnimation()
	{
		return this.animation;
	}

	
	
    /**
     * Sprites built from a plain Image have a null sheet and draw that image; animated ones draw
     * their current frame.
     */
    public void draw(Graphics g, int mapX, int mapY)
	{
		if(sheet == null)
		{
			FrameBank.drawImage(g, image, mapX, mapY);
		}
		else
		{
	        sheet.drawFrame(g, this.animation, frame, mapX, mapY);
		}
    }

	/**
	 * Steps at most one frame per call, and only for animations with more than one frame and a
	 * positive span. With a 100 ms frame span and 250 ms elapsed, it still moves one frame,
	 * because lastFrameTime is reset to now.
	 */
	public void advanceFrame()
	{
	    if(sheet.getFrameCount(this.animation) > 1 && sheet.getSpan(this.animation) > 0)
		{
	        long currentTime = System.currentTimeMillis();
	        long elapsedTime = currentTime - lastFrameTime;
	        if(elapsedTime > sheet.getFrameSpan(this.animation))
			{
		        this.frame++;
				lastFrameTime = System.currentTimeMillis();
	            if(this.frame >= sheet.getFrameCount(this.animation))
				{
	                this.frame = 0;
					loopCount++;
	            }
	        }
	    }
	}
	
	// Returns 1001 while the sprite stays active and 1002 once it has left its area.
	int update()
	{
		if(sheet != null)
		{
			this.advanceFrame();
			// loopCount is not reset here, so once it reaches maxLoops, handleEntity runs again on
			// every tick unless it changes the animation or maxLoops.
			if((maxLoops != -1) && (loopCount >= maxLoops))
			{
				GameScreen2.handleEntity(this);
			}
			this.image = sheet.frames[animation][this.frame];
		}
		// Kind 100 with any type but 3 stays in place. With type 3 it returns 1002 when fully
		// outside area, and otherwise falls through to the type 3 movement below.
		if(this.kind==100)
		{
		if(type!=3)
		{
		return 1001;
		}
		else if(this.bounds.right<area.left||this.bounds.left>area.right||this.bounds.bottom<area.top||this.bounds.top>area.bottom)
		{
		return 1002;
		
		}
		
		}
		if(this.kind==115)
		{
		
		// Kind 115 bounces only vertically between area.top and area.bottom and publishes its
		// state to GameScreen2's coin fields, so coins spawned later bob in step.
		this.bounds.top += this.velocity.y;
		 if(bounds.top < area.top)
				{
					velocity.y = -velocity.y;
					bounds.top = area.top;
				}
				else if(bounds.top > area.bottom)
				{
					velocity.y = -velocity.y;
					bounds.top = area.bottom;
				}
			if(this.bounds.right<area.left)
		{
		return 1002;
		}
		GameScreen2.coinOffsetY=bounds.top-area.top;
		GameScreen2.coinVelocityY=velocity.y;
		GameScreen2.coinFrame=frame;
		GameScreen2.coinFrameTime=lastFrameTime;
		 return 1001;
		}
		if(this.kind==99)
		{
		// While moving down, a blocked tile under the next bottom edge at either point inset 5 px,
		// or at 18 px from the left, ends the fall. The player's animation 4 becomes 0 and 5
		// becomes 1, actionReady is set, and the sprite does not move this tick.
		if(velocity.y>0&&(!(GameScreen2.isOpenTile(bounds.left+5,bounds.bottom+velocity.y)&&GameScreen2.isOpenTile(bounds.right-5,bounds.bottom+velocity.y))||!GameScreen2.isOpenTile(bounds.left+18,bounds.bottom+velocity.y)))
		{
		Sprite tempplayer = GameScreen2.player;
		int normalAnim = tempplayer.getAnimation();
		if(normalAnim == 4)
		{
			tempplayer.setAnimation(0,false,-1);
		}
		else if(normalAnim == 5)
		{
			tempplayer.setAnimation(1,false,-1);
		}
		GameScreen2.actionReady = true;
		return 1001;
		}
		}
		Counter pos = new Counter();
		Counter size = new Counter();
		Counter rgn = new Counter();
		
		// pos holds the next x/y, size the width/height; Counter is reused as an x/y
		// pair.
		pos.x = bounds.left + velocity.x;
		pos.y = bounds.top + velocity.y;
		size.x = bounds.right - bounds.left;
		size.y = bounds.bottom - bounds.top;
		rgn.x = area.right - area.left;
		rgn.y = area.bottom - area.top;

		// Type 1 wraps on both axes. With area 0..240 and width 20, pos.x of -25 has its right
		// edge at -5, left of 0, so it reappears at 240.
		if(type == 1)
		{
			if(pos.x + size.x < area.left)
			{
			   	pos.x = area.right;
			}
			else if(pos.x > area.right)
			{
				pos.x = area.left - size.x;
			}

			if(pos.y + size.y < area.top)
			{
			   	pos.y = area.bottom;
			}
			else if(pos.y > area.bottom)
			{
				pos.y = area.top - size.y;
			}
		}
		else if(type == 4)
		{
			// Type 4 wraps only vertically and leaves once its current right edge is left of
			// area.left.
			if(pos.y + size.y < area.top)
			{
			   	pos.y = area.bottom;
			}
			else if(pos.y > area.bottom)
			{
				pos.y = area.top - size.y;
			}
			if(this.bounds.right<area.left)
		{
		return 1002;
		}
		}
		else if(type == 2)
		{
			// Type 2 is clamped inside area on all four edges, and its velocity flips on the axis
			// that hit.
			boolean reverse = false;
			// temp is the velocity object itself, so each negation takes effect at once;
			// setVelocity then copies it onto itself.
			Counter temp = this.velocity;

			if(pos.x < area.left)
			{
				reverse = true;
				pos.x = area.left;
				temp.x = -temp.x;
			}
			else if(pos.x + size.x > area.right)
			{
				reverse = true;
				pos.x = area.right - size.x;
				temp.x = -temp.x;
			}

			if(pos.y < area.top)
			{
				reverse = true;
				pos.y = area.top;
				temp.y = -temp.y;
			}
			else if(pos.y + size.y > area.bottom)
			{
				reverse = true;
				pos.y = area.bottom - size.y;
				temp.y = -temp.y;
			}

			if(reverse)
			{
				this.setVelocity(temp);
			}
		}
		else if(type == 5)
		{
			// Type 5 bounces only vertically and leaves once its right edge passes screen x 0, not
			// area.left.
			boolean reverse = false;
			Counter temp = this.velocity;

			if(pos.y < area.top)
			{
				reverse = true;
				pos.y = area.top;
				temp.y = -temp.y;
			}
			else if(pos.y + size.y > area.bottom)
			{
				reverse = true;
				pos.y = area.bottom - size.y;
				temp.y = -temp.y;
			}

			if(reverse)
			{
				this.setVelocity(temp);
			}
			if(this.bounds.right<0)
		{
		return 1002;
		}
		}
		else if(type == 6)
		{
			boolean reverse = false;
			Counter temp = velocity;

			// Type 6 compares in tile columns: scrollX plus pos.x, divided by 20. area.left and
			// area.right are therefore tile indexes here, and hitting the right limit also pulls
			// the sprite back 5 px.
			if((GameScreen2.tileMap.scrollX+pos.x)/20 < area.left)
			{
				reverse = true;
				temp.x = -temp.x;
			}
			else if((GameScreen2.tileMap.scrollX+pos.x+size.x)/20 > area.right)
			{
				reverse = true;
				pos.x-=5;
				temp.x = -temp.x;
			}

			if(reverse)
			{
				this.setVelocity(temp);
			}
			if(this.bounds.right<-400)
		{
		return 1002;
		}
		}
		else if(type == 3)
		{
			if(pos.x + size.x < area.left || pos.x > area.right || pos.y + size.y < area.top || pos.y > area.bottom)
			{
				return 1002;
			}
		}
		else
		{
			// Other types are clamped and fully stopped. With area 0..240 and width 20, pos.x of
			// 230 becomes 220 and both velocity axes become 0.
			if(pos.x < area.left || pos.x > area.right - size.x)
			{
				pos.x = Math.max(area.left, Math.min(pos.x, area.right - size.x));
				this.setVelocity(0, 0);
			}
			if(pos.y < area.top || pos.y > area.bottom - size.y)
			{
				pos.y = Math.max(area.top, Math.min(pos.y, area.bottom - size.y));
				this.setVelocity(0, 0);
			}
		}

		this.setPosition(pos);
		return 1001;
	}

	void initBounds(int x, int y, Image img)
	{	
		collisionBox = new Rect();
		collisionBox.left = 50;
		collisionBox.top = 50;
		collisionBox.right = 50 + img.getWidth();
		collisionBox.bottom = 50 + img.getHeight();
	}
	
	/**
	 * Recomputes right and bottom from the current image size. For kind 99 the collisionBox is
	 * narrowed: a 30 px wide sprite at x 100 gets a box from 108 to 122 in animations 2 and 3, and
	 * from 104 to 126 otherwise.
	 */
	void updateBounds()
	{
		collisionBox.left = bounds.left;
		collisionBox.top = bounds.top;
		collisionBox.right = bounds.right = collisionBox.left + getWidth();
		collisionBox.bottom = bounds.bottom = collisionBox.top + getHeight();
		if(this.kind==99)
		{
		if(this.animation==2||this.animation==3)
		{
		collisionBox.left+=8;
		collisionBox.right-=8;
		}
		else
		{
		collisionBox.left+=4;
		collisionBox.right-=4;
		}
		}
	}

	boolean collidesWith(Sprite sprite)
	{
	    Rect temp = sprite.getCollisionBox();
	    // Edges are inclusive, so boxes that only touch still count as colliding.
	    if((this.collisionBox.left > temp.right) || (temp.left > this.collisionBox.right))
		{
			return false;	
		}
		else if((this.collisionBox.top > temp.bottom) || (temp.top > this.collisionBox.bottom))
		{
			return false;
		}
		
	    return true;   
	}

	boolean contains(int x, int y)
	{
	    // Points on the edge of bounds count as inside.
	    if((x < bounds.left) || (x > bounds.right) || (y < bounds.top) || (y > bounds.bottom))
        {
	        return false;
        }
		
	    return true;
	}

	void setPosition(int x, int y)
	{
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + getWidth();
		bounds.bottom = y + getHeight();
		updateBounds();
	}

	void setPosition(Counter pos)
	{
		bounds.left = pos.x;
		bounds.top = pos.y;
		bounds.right = pos.x + getWidth();
		bounds.bottom = pos.y + getHeight();
		updateBounds();
	}

	void setBounds(Rect bounds)
	{
		// Keeps the caller's Rect itself, so updateBounds rewrites its right and bottom, and later
		// changes to it move the sprite.
		this.bounds = bounds;
		updateBounds();
	}

	void setVelocity(int x, int y)
	{
		velocity.x = x; 
		velocity.y = y; 
	}

	void setVelocity(Counter pos)
	{
		velocity.x = pos.x; 
		velocity.y = pos.y; 
	}

	// Sets the state to 1; the argument is not used
	void markDirty(int damping)
	{
		this.state = 1;
	}

	int getWidth()
	{
		return image.getWidth();  
	}

	int getHeight()
	{
		return image.getHeight();
	}

	Rect getBounds()
	{
		return bounds; 
	}
	
	Counter getVelocity()
	{
		return velocity;
	}

	Rect getCollisionBox()
	{
		return collisionBox;
	}
}
