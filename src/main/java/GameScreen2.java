/*
 * Runs one level screen of a side-scrolling platform game on Java ME, and keeps all live game
 * state in static fields that the rest of the program shares. initGame must run first, because it
 * builds the Level and stores the Graphics that the later steps use. loadAssets then resets the
 * state, loads the player frames, the control buttons, the tile map, the level count, the
 * background and the actor frames, and adds the player to the level. handleKey turns key names and
 * the held-direction flags into walking, jumping and horizontal scrolling, while drawBackground
 * and drawHud paint the wrapping background and the counters. isOpenTile and isOpenTileForEnemies
 * test map tiles for solidity, placeSpawn uses them to pick a spawn column, and releaseAssets
 * drops the loaded images.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only the midlet and the graphics are per-instance; every other field is static, so the static
 * methods can read the level, player and tile map without an instance.
 */
final class GameScreen2
  implements Runnable
{
  /**
   * Images for the on-screen control buttons in their normal and pressed states, loaded by
   * loadAssets; nothing in this class draws them.
   */
  static Image leftButton;
  static Image rightButton;
  static Image upButton;
  static Image upLeftButton;
  static Image upRightButton;
  static Image upButtonPressed;
  static Image leftButtonPressed;
  static Image rightButtonPressed;
  /**
   * Screen context handed to initGame, which also passes it to the Level constructor.
   */
  static GameScreen context;
  static Level level;
  private GameMIDlet midlet;
  Graphics graphics;
  /**
   * Holds the tile grid and its scroll position; isOpenTile and isOpenTileForEnemies add scrollX
   * and scrollY to screen points before they index tiles.
   */
  static TileMap tileMap;
  static Image backgroundImage;
  static Sprite player;
  /**
   * Cleared by loadAssets; handleKey applies held-direction moves and the up key only while it is
   * true.
   */
  static boolean gameActive;
  static boolean gameEnded;
  static boolean leftHeld;
  static boolean rightHeld;
  /**
   * True when a jump may start; the up key clears it, and while it is false the release keys leave
   * the animation and position alone.
   */
  static boolean actionReady;
  static boolean paused;
  static boolean invulnerable;
  static boolean respawnPending;
  /**
   * Pixels the background has scrolled; handleKey adds moveStep on each scroll step, and
   * drawBackground resets it to 0 once it reaches the background width.
   */
  static int scrollOffset;
  /**
   * Pixels moved per handleKey call in either direction; loadAssets sets it to 4.
   */
  static int moveStep;
  static int levelCount;
  /**
   * Chosen map number; it picks the map file and the background, and levels 3 and 8 walk without
   * scrolling.
   */
  static int levelNumber;
  static int maxFallSpeed;
  /**
   * Shown on the HUD as lives + 1, so the starting value of 2 displays as 3.
   */
  static int lives;
  static int energy;
  static int coins;
  static int backgroundIndex;
  /**
   * Spawn column filled in by placeSpawn; its x value of 51 marks that no solid tile has been
   * found yet.
   */
  static Counter spawnPoint;
  static int blinkCount;
  /**
   * Coin bobbing state (vertical offset, velocity, frame and frame timestamp) that loadAssets
   * resets before each level.
   */
  static int coinOffsetY;
  static int coinVelocityY;
  static int coinFrame;
  static long coinFrameTime;

  GameScreen2()
  {
  }

  /**
   * Keeps the MIDlet; the static game state is not touched here.
   */
  GameScreen2(GameMIDlet paramGameMIDlet)
  {
    this.midlet = paramGameMIDlet;
  }

  // ===== Screen initialization =====
  final boolean initGame(GameScreen paramContext, boolean paramBoolean, Graphics paramGraphics)
  {
    // Any exception while the Level is built or configured makes the method return false instead
    // of propagating.
    try
    {
      // Stored before the Level is built, because drawBackground and drawHud paint through this
      // Graphics.
      this.graphics = paramGraphics;

      // Store screen context
      context = paramContext;

      // Create level
      level = new Level(paramContext, paramBoolean);
      // Callers can treat a false result as a failed start; only a true result guarantees that
      // level and context are set.
      if (level == null)
      {
        return false;
      }

      // Configure and initialize level
      level.frameRate = 30;
      // level is now non-null, which loadAssets needs for the player bounds and the TileMap.
      return true;
    }
    catch (Exception ex) { }

    return false;
  }

  /**
   * Resets every per-level static before it loads images, so a second call starts a level from
   * scratch. Each image group has its own try, so one missing resource prints a message and
   * loading goes on with the next group.
   */
  final void loadAssets()
  {
    try
    {
      // Reset game state flags
      gameActive = false;
      // A fresh level allows the first jump at once.
      actionReady = true;
      gameEnded = false;

      // Reset pause state
      paused = false;
      invulnerable = false;
      respawnPending = false;
      // The background starts unscrolled; drawBackground draws it at x = 0 until handleKey
      // scrolls.
      scrollOffset = 0;

      // Init move step
      moveStep = 4;

      // Get current level
      levelNumber = GameMIDlet.startMap;

      // Set the highest fall speed
      maxFallSpeed = 9;

      // Set number of lives
      lives = 2;

      // Set the energy
      energy = 50;

      // Set number of coins
      coins = 0;

      // Define background
      backgroundIndex = 1;

      // Define spawning point
      spawnPoint = new Counter(50, 0);

      // Reset the blink and the coins' shared bobbing
      blinkCount = 0;
      coinOffsetY = 0;
      coinVelocityY = 1;
      // Coin animation restarts at frame 0 with a bob velocity of 1.
      coinFrame = 0;

      // Reset the coins' frame time
      coinFrameTime = 0L;

      // Init frame bank and load player frames
      try
      {
        // Twelve animation slots. handleKey stops input in animations 10 and 11, blocks moves in 6
        // and 8, uses 2 and 3 while walking, 0 and 1 on key release, and 4 and 5 for jumps.
        FrameBank playerFrameBank = new FrameBank(12);
        // Each splitGrid call cuts the sheet from (0, 0) into columns by rows of the given cell
        // size, for example six 41x50 cells for the run sheets; the second addFrame argument is
        // 600 for the run sheets and 0 for the others.
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/standLeft.png"), 0, 0, 1, 1, 22 , 50), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/standRight.png"), 0, 0, 1, 1, 22 , 50), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/runLeft.png") , 0, 0, 6, 1, 41, 50), 600);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/runRight.png"), 0, 0, 6, 1, 41, 50), 600);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/jumpLeft.png"), 0, 0, 1, 1, 32, 50), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/jumpRight.png"), 0, 0, 1, 1, 32, 50), 0);
        // The dead sheet fills six slots: slot 7 uses a 29x50 cell and the other slots a 1x1 cell.
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 1, 1), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 29, 50), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 1, 1), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 1, 1), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 1, 1), 0);
        playerFrameBank.addFrame(FrameBank.splitGrid(Image.createImage("/player/dead.png"), 0, 0, 1, 1, 1, 1), 0);

        // Init player sprite
        player = new Sprite(playerFrameBank, 1, 0, new Rect(0, -200, level.width, level.height + 200), 0, 99);
        // The player starts at the top-left corner and at rest; the sprite is added to the level
        // only if all twelve sheets loaded, because the add sits inside this try.
        player.setPosition(0, 0);
        player.setVelocity(0, 0);
        player.markDirty(1);

        // Add player to all the sprites
        level.addSprite(player);
      }
      catch (Exception ex)
      {
        System.out.println("errror:" + ex);
        ex.printStackTrace();
      }

      // Load control button images
      leftButton = FrameBank.loadImage("/left.png");
      upButton = FrameBank.loadImage("/up.png");
      upLeftButton = FrameBank.loadImage("/up_left.png");
      rightButton = FrameBank.loadImage("/right.png");
      upRightButton = FrameBank.loadImage("/up_right.png");
      leftButtonPressed = FrameBank.loadImage("/left_p.png");
      upButtonPressed = FrameBank.loadImage("/up_p.png");
      rightButtonPressed = FrameBank.loadImage("/right_p.png");

      // Init a tile map
      tileMap = new TileMap(level);

      // Read levels count
      try
      {
        // Only the first character of map.dat is read, so the level count must be one decimal
        // digit; anything else fails parseInt and goes to level.crash.
        InputStream is = getClass().getResourceAsStream("map.dat");
        InputStreamReader isr = new InputStreamReader(is);
        char c = (char)isr.read();
        isr.close();
        levelCount = Integer.parseInt(String.valueOf(c));

      }
      catch (Exception de) {
        System.out.println("cannot read map.dat");
        level.crash("can not read map.dat");
      }

      // Load current level
      if (!tileMap.loadMap("map" + levelNumber + ".dat")) {
        level.crash("can not read mapX.dat");
      }

      // Get background number
      backgroundIndex = levelNumber;
      // Backgrounds go from 1 to 8; any level above 8 uses bg1, for example level 9 and level 12
      // both use bg1.png.
      if (backgroundIndex > 8)
        backgroundIndex = 1;

      // Load background
      backgroundImage = FrameBank.loadImage("/bg/bg" + backgroundIndex + ".png");

      // Load sprite tiles
      SpriteAssets.loadImages();

      // Load image bank
      try
      {
        // The "Right" frame sets come from separate _right sheets cut with splitGridReversed, and
        // the other sets use splitGrid on the base sheet. Actors 2, 7 and 13 have no right-facing
        // set here.
        SpriteHelper.enemy2Frames = FrameBank.splitGrid(Image.createImage("/actors/e2.png"), 0, 0, 2, 1, 25, 29);
        SpriteHelper.enemy3Frames = FrameBank.splitGrid(Image.createImage("/actors/e3.png"), 0, 0, 5, 1, 21, 24);
        SpriteHelper.enemy3FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e3_right.png"), 0, 0, 5, 1, 21, 24);
        SpriteHelper.enemy4Frames = FrameBank.splitGrid(Image.createImage("/actors/e4.png"), 0, 0, 5, 1, 24, 24);
        SpriteHelper.enemy4FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e4_right.png"), 0, 0, 5, 1, 24, 24);
        SpriteHelper.enemy5Frames = FrameBank.splitGrid(Image.createImage("/actors/e5.png"), 0, 0, 2, 1, 25, 21);
        SpriteHelper.enemy5FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e5_right.png"), 0, 0, 2, 1, 25, 21);
        SpriteHelper.enemy6Frames = FrameBank.splitGrid(Image.createImage("/actors/e6.png"), 0, 0, 4, 1, 40, 27);
        SpriteHelper.enemy6FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e6_right.png"), 0, 0, 4, 1, 40, 27);
        SpriteHelper.enemy7Frames = FrameBank.splitGrid(Image.createImage("/actors/e7.png"), 0, 0, 3, 1, 37, 30);
        SpriteHelper.enemy8Frames = FrameBank.splitGrid(Image.createImage("/actors/e8.png"), 0, 0, 2, 1, 25, 47);
        SpriteHelper.enemy8FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e8_right.png"), 0, 0, 2, 1, 25, 47);
        SpriteHelper.enemy12Frames = FrameBank.splitGrid(Image.createImage("/actors/e12.png"), 0, 0, 1, 1, 22, 20);
        SpriteHelper.enemy12FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e12_right.png"), 0, 0, 1, 1, 22, 20);
        SpriteHelper.enemy13Frames = FrameBank.splitGrid(Image.createImage("/actors/e13.png"), 0, 0, 1, 1, 34, 15);

      }
      catch (Exception ex)
      {
        System.out.println("error:39xn:" + ex);
      }

      // Load enemy 1 images
      PlayerAssets.loadEnemy1Images();

      // Load enemy images
      try
      {
        // Actor 9 has walking frames for both directions and two 50x49 explosion frames.
        ItemAssets.enemy9Frames = FrameBank.splitGrid(Image.createImage("/actors/e9.png"), 0, 0, 5, 1, 18, 30);
        ItemAssets.enemy9FramesRight = FrameBank.splitGridReversed(Image.createImage("/actors/e9_right.png"), 0, 0, 5, 1, 18, 30);
        ItemAssets.enemy9ExplodeFrames = FrameBank.splitGrid(Image.createImage("/actors/e9_explode.png"), 0, 0, 2, 1, 50, 49);
      }
      catch (Exception ex)
      {
        System.out.println("error:39xn:" + ex);
      }

    }
    catch (Exception ex)
    {
      System.out.println("GameStart:Exception:" + ex);
    }
  }

  // ===== Screen paint =====
  final void drawBackground()
  {
    // Get background image size
    int bgWidth = backgroundImage.getWidth();
    // The background height is read but only the width takes part in the wrapping below.
    int bgHeight = backgroundImage.getHeight();

    // Get level size
    int levelWidth = level.width;

    // Once the offset reaches the image width, the offset goes back to 0 and the image is drawn
    // unshifted; this frame skips the split case.
    if (scrollOffset >= bgWidth)
    {
      // Scrolled past the background width - wrap around
      scrollOffset = 0;
      FrameBank.drawImage(graphics, backgroundImage, scrollOffset, 0);
    }
    else
    {
      // Check for splitting
      if (bgWidth - scrollOffset < levelWidth)
      {
        // Draw left and right parts
        FrameBank.drawImage(graphics, backgroundImage, -scrollOffset, 0);
        FrameBank.drawImage(graphics, backgroundImage, bgWidth - scrollOffset, 0);
      }
      else
      {
        // Draw part of background
        FrameBank.drawImage(graphics, backgroundImage, -scrollOffset, 0);
      }
    }
  }

  /**
   * Draws three icon-and-number groups across the top at x = 15, 130 and 255. Each number is
   * turned into glyph images and drawn left to right with a 1 px gap after each glyph, at y = 12
   * and starting 20 to 23 px right of its icon.
   */
  public final void drawHud()
  {
    int tempOffsetX = 0;
    Image bufferStr[];

    // Draw lives indicator
    FrameBank.drawImage(graphics, SpriteAssets.blockTiles[16], 15, 5);
    // The lives counter shows one more than the stored value, so 0 remaining lives shows as "*1".
    bufferStr = TextImages.toGlyphs(" *" + (lives + 1));
    for (int i = 0; i < bufferStr.length; i++)
    {
      FrameBank.drawImage(graphics, bufferStr[i], tempOffsetX + 38, 12);
      // Each glyph's own width plus one pixel decides the next glyph's x position, so proportional
      // glyphs pack tightly.
      tempOffsetX += bufferStr[i].getWidth();
      tempOffsetX++;
    }

    // Draw energy
    tempOffsetX = 0;
    FrameBank.drawImage(graphics, SpriteAssets.heartIcon[0], 130, 5);
    bufferStr = TextImages.toGlyphs(" *" + energy);
    for (int i = 0; i < bufferStr.length; i++)
    {
      FrameBank.drawImage(graphics, bufferStr[i], tempOffsetX + 150, 12);
      tempOffsetX += bufferStr[i].getWidth();
      tempOffsetX++;
    }

    // Draw coins
    tempOffsetX = 0;
    FrameBank.drawImage(graphics, SpriteAssets.starIcon[0], 255, 5);
    bufferStr = TextImages.toGlyphs(" *" + coins);
    for (int i = 0; i < bufferStr.length; i++)
    {
      FrameBank.drawImage(graphics, bufferStr[i], tempOffsetX + 275, 12);
      tempOffsetX += bufferStr[i].getWidth();
      tempOffsetX++;
    }
  }

  // ===== Screen destroy =====
  static void releaseAssets()
  {
    // Background image
    backgroundImage = null;

    // Destroy sprite tiles
    SpriteAssets.animBlock1 = null;
    SpriteAssets.animCoin1 = null;
    SpriteAssets.animCoin2 = null;
    SpriteAssets.animCoin3 = null;
    SpriteAssets.animCoin4 = null;
    SpriteAssets.animCoin5 = null;
    SpriteAssets.animCoin6 = null;
    SpriteAssets.animGem1 = null;
    SpriteAssets.animGem2 = null;
    SpriteAssets.blockTiles = null;
    SpriteAssets.starIcon = null;
    SpriteAssets.heartIcon = null;
    SpriteAssets.block1 = null;
    SpriteAssets.block2 = null;
    SpriteAssets.block3 = null;
    SpriteAssets.block5 = null;
    SpriteAssets.block6 = null;
    SpriteAssets.block7 = null;
    SpriteAssets.block8 = null;
    SpriteAssets.block9 = null;
    SpriteAssets.block10 = null;
    SpriteAssets.block12 = null;
    SpriteAssets.block12Alt = null;
    SpriteAssets.block13 = null;
    SpriteAssets.block13Alt = null;
    SpriteAssets.block14 = null;
    SpriteAssets.block14Alt = null;
    SpriteAssets.block15 = null;
    SpriteAssets.block15Alt = null;
    SpriteAssets.block16 = null;
    SpriteAssets.block16Alt = null;
    SpriteAssets.block17 = null;
    SpriteAssets.block18 = null;
    SpriteAssets.block19 = null;
    SpriteAssets.block20 = null;
    SpriteAssets.block21 = null;
    SpriteAssets.block22 = null;
    SpriteAssets.block23 = null;
    SpriteAssets.block24 = null;
    SpriteAssets.block25 = null;
    SpriteAssets.block26 = null;
    SpriteAssets.block27 = null;
    SpriteAssets.tileSet1 = null;
    SpriteAssets.tileSet2 = null;
    SpriteAssets.tileSet3 = null;
    SpriteAssets.tileSet4 = null;

    // Unload image bank
    SpriteHelper.enemy2Frames = null;
    SpriteHelper.enemy3Frames = null;
    SpriteHelper.enemy3FramesRight = null;
    SpriteHelper.enemy4Frames = null;
    SpriteHelper.enemy4FramesRight = null;
    SpriteHelper.enemy5Frames = null;
    SpriteHelper.enemy5FramesRight = null;
    SpriteHelper.enemy6Frames = null;
    SpriteHelper.enemy6FramesRight = null;
    SpriteHelper.enemy7Frames = null;
    SpriteHelper.enemy8Frames = null;
    SpriteHelper.enemy8FramesRight = null;
    SpriteHelper.enemy12Frames = null;
    SpriteHelper.enemy12FramesRight = null;
    SpriteHelper.enemy13Frames = null;

    // Unload enemy 1 images
    PlayerAssets.enemy1Frames = null;
    PlayerAssets.enemy1FramesRight = null;

    // Unload enemy images
    ItemAssets.enemy9Frames = null;
    ItemAssets.enemy9FramesRight = null;
    ItemAssets.enemy9ExplodeFrames = null;

    // Free player sprite frames
    player.sheet.frames = null;
  }

  // ===== Key processing =====
  // Handles key press and key release events
  static void handleKey(String keyName)
  {
    try
    {
      // Animations 10 and 11 stop all input, release keys included, so the held flags stay set
      // while they play.
      if (paused || player.getAnimation() == 10 || player.getAnimation() == 11)
      {
        // Game is paused, or player is dead
        return;
      }

      if (leftHeld && gameActive)
      {
        // Move left
        int _moveStep = GameScreen2.moveStep;
        Sprite _player = GameScreen2.player;
        Level _level = GameScreen2.level;
        // Animations 6 and 8 freeze horizontal movement but still let the release and up handling
        // below run.
        if (_player.getAnimation() == 8 || _player.getAnimation() == 6)
        {
          // Can't perform action now
        }
        else
        {
          // Change animation to "move left"
          if (actionReady)
          {
            _player.setAnimation(2, false, -1);
          }

          // Check for level bounds - we can go back
          if (_player.getBounds().left > 0 && !_level.isBlocked(_player.getBounds().left - _moveStep, _player.getBounds().bottom - 3))
          {
            // Move sprite left
            _player.setPosition(_player.getBounds().left - _moveStep, _player.getBounds().top);
          }
        }
      }
      if (rightHeld && gameActive)
      {
        // Levels 3 and 8 take the branch below, where the sprite walks the whole level width and
        // nothing scrolls.
        if (GameScreen2.levelNumber != 3 && GameScreen2.levelNumber != 8)
        {
          int _moveStep = GameScreen2.moveStep;
          Sprite _player = GameScreen2.player;
          Level _level = GameScreen2.level;
          TileMap _tileMap = GameScreen2.tileMap;
          if (_player.getAnimation() == 8 || _player.getAnimation() == 6)
          {
            // Can't perform action now
          }
          else
          {
            // Change animation to "move right"
            if (actionReady)
            {
              _player.setAnimation(3, false, -1);
            }

            // Check if we can move right
            if (_player.getBounds().left < _level.width / 3)
            {
              if (!_level.isBlocked(_player.getBounds().right + _moveStep, _player.getBounds().bottom - 3))
              {
                // Player is moving
                _player.setPosition(_player.getBounds().left + _moveStep, _player.getBounds().top);
              }
            }
            else if (!_level.isBlocked(_player.getBounds().right + _moveStep, _player.getBounds().bottom - 3))
            {
              // Scroll background and sprites
              scrollOffset += _moveStep;
              // The first argument 2 is passed unchanged to scrollObjects; what it selects is
              // decided inside TileMap.
              _tileMap.scrollObjects(2, _moveStep, _level.width, _level.height);
            }
          }
        }
        else
        {
          int _moveStep = GameScreen2.moveStep;
          Sprite _player = GameScreen2.player;
          Level _level = GameScreen2.level;
          if (_player.getAnimation() == 8 || _player.getAnimation() == 6)
          {
            // Can't perform action now
          }
          else
          {
            // Change animation to "move right"
            if (actionReady)
            {
              _player.setAnimation(3, false, -1);
            }

            // Check for level bounds - we can go forward
            if (_player.getBounds().left + 40 < _level.width)
            {
              // Move sprite right
              _player.setPosition(_player.getBounds().left + _moveStep, _player.getBounds().top);
            }
          }
        }
      }
      if (keyName.equals("left_release"))
      {
        // Stop moving left
        leftHeld = false;
        // Releasing in mid-jump clears the flag but keeps the jump animation and position.
        if (!actionReady)
          return;
        // Animation 0 is set and the sprite is moved 10 px to the right in the same step.
        player.setAnimation(0, false, -1);
        player.setPosition(player.getBounds().left + 10, player.getBounds().top);
      }
      else if (keyName.equals("right_release"))
      {
        // Stop moving right
        rightHeld = false;
        if (!actionReady)
          return;
        player.setAnimation(1, false, -1);
      }
      else if (keyName.equals("up") && gameActive)
      {
        // Check if action is ready
        if (actionReady)
        {
          // Not ready
          actionReady = false;

          // Perform action
          Sprite _player = GameScreen2.player;
          if (_player.getAnimation() == 8 || _player.getAnimation() == 6)
          {
            // Can't perform action now
          }
          else
          {
            // Define new animation
            if (_player.getAnimation() == 0 || _player.getAnimation() == 2)
            {
              _player.setAnimation(4, false, -1);
            }
            else if (_player.getAnimation() == 1 || _player.getAnimation() == 3)
            {
              _player.setAnimation(5, false, -1);
            }

            // Change velocity
            _player.setVelocity(0, -14);
          }
        }
      }
    }
    catch (Exception ex) { }
  }

  // Places the spawn point
  public static void placeSpawn()
  {
    try
    {
      // Get position marker
      spawnPoint.y = 0;
      // 51 cannot come out of the scan, which only yields x = 50, 60, 70 and so on, so it reliably
      // shows below that nothing solid was found.
      spawnPoint.x = 51;
      // The scan checks every 10 px on both axes from (50, 50). isOpenTile counts the bottom 10 px
      // of the level as open, so the floor edge alone never counts as solid.
      for (int x = 50; x <= level.width; x += 10)
      {
        for (int y = 50; y <= level.height; y += 10)
        {
          // The scan takes the first column, moving left to right, that has any solid point
          // from y = 50 down.
          if (!isOpenTile(x, y))
          {
            spawnPoint.x = x;
            // Pushing x past the level width ends the outer loop after the break ends the inner
            // one.
            x = level.width + 10;

            // Stop searching
            break;
          }
        }
      }
      // Fallback when the map has no solid sample point: the spawn is taken from the sprites
      // instead.
      if (spawnPoint.x == 51)
      {
        // No suitable tile found - use sprites instead

        // Create a stack of sprites
        Vector spriteStack = new Vector();

        // Fill stack
        for (int i = 0; i < level.sprites.size(); i++)
        {
          // Sorting runs on a copy so the level's own sprite order is left alone.
          spriteStack.insertElementAt(level.sprites.elementAt(i), i);
        }

        // Sort sprites by x position, descending
        for (int i = 0; i < spriteStack.size() - 1; i++)
        {
          for (int j = i + 1; j < spriteStack.size(); j++)
          {
            if (((Sprite)spriteStack.elementAt(i)).getBounds().left < ((Sprite)spriteStack.elementAt(j)).getBounds().left)
            {
              // Swap two elements
              Object o = spriteStack.elementAt(i);
              spriteStack.setElementAt(spriteStack.elementAt(j), i);
              spriteStack.setElementAt(o, j);
            }
          }
        }

        // Select spawn point
        spawnPoint.x = 50;
        spawnPoint.y = 0;
        // Every matching sprite overwrites the spawn x as the loop goes on, so the last match in
        // the descending order wins, which is the leftmost one. Example: matches at x = 300, 120
        // and 40 end with spawnPoint.x = 40. With no match, x stays 50.
        for (int i = 0; i < spriteStack.size(); i++)
        {
          // Check sprite kind and position
          Sprite processedSprite = (Sprite)spriteStack.elementAt(i);
          if (processedSprite.kind == 118 || processedSprite.kind == 119 || processedSprite.kind == 120 || processedSprite.kind == 801 || processedSprite.kind == 501 || processedSprite.kind == 502 || processedSprite.kind == 503 || processedSprite.kind == 701)
          {
            // Sprites at or above the top edge, or within 5 px of the left edge, are not chosen.
            if (processedSprite.getBounds().top > 0 && processedSprite.getBounds().left >= 5)
            {
              // Use this sprite
              spawnPoint.x = processedSprite.getBounds().left;
              spawnPoint.y = 0;
            }
          }
        }
      }

      // Remove sprites of certain kinds
      for (int i = 0; i < level.sprites.size(); i++)
      {
        Sprite processedSprite = (Sprite)level.sprites.elementAt(i);
        if (processedSprite.kind == 401 || processedSprite.kind == 410 || processedSprite.kind == 411 || processedSprite.kind == 406 || processedSprite.kind == 409 || processedSprite.kind == 400)
        {
          level.sprites.removeElement(processedSprite);
          // Stepping i back keeps the element that shifted into slot i from being skipped after
          // the removal.
          i--;
        }
      }

    }
    catch (Exception ex) { }
  }

  // Reacts to a sprite depending on its kind
  public static void handleEntity(Sprite sprite)
  {
    if (sprite.kind == 409)
    {
      // Remove sprite
      level.removeSprite(sprite);
    }
    else if (sprite.kind == 115)
    {
      // Remove sprite
      level.removeSprite(sprite);
    }
    else if (sprite.kind == 701)
    {
      // Start moving down
      sprite.setVelocity(0, 16);
      sprite.frame = 0;
    }
  }

  public final void run()
  {
  }

  // ===== Game functions =====
  // True where the tile under a screen point lets sprites through: empty, item and object
  // tiles, and any point above or near the bottom of the map
  public static boolean isOpenTile(int _xScr, int _yScr)
  {
    int _xTile;
    int _yTile;

    // Check specified bounds
    if (_yScr < 0 || _yScr >= level.height - 10)
    {
      // Above the screen or in its last 10 px - all cells are open
      return true;
    }

    // Get real coords
    _xTile = tileMap.scrollX + _xScr;
    _yTile = tileMap.scrollY + _yScr;

    // Check tile value against the listed ranges
    if (tileMap.tiles[_yTile / 20][_xTile / 20] != 0 &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 7 || tileMap.tiles[_yTile / 20][_xTile / 20] > 12) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 17 || tileMap.tiles[_yTile / 20][_xTile / 20] > 26) &&
      tileMap.tiles[_yTile / 20][_xTile / 20] != 28 &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 32 || tileMap.tiles[_yTile / 20][_xTile / 20] > 37) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 41 || tileMap.tiles[_yTile / 20][_xTile / 20] > 46) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 52 || tileMap.tiles[_yTile / 20][_xTile / 20] > 56) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 60 || tileMap.tiles[_yTile / 20][_xTile / 20] > 65) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 69 || tileMap.tiles[_yTile / 20][_xTile / 20] > 74) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 78 || tileMap.tiles[_yTile / 20][_xTile / 20] > 81) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 99 || tileMap.tiles[_yTile / 20][_xTile / 20] > 101) &&
      tileMap.tiles[_yTile / 20][_xTile / 20] != 82 &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 105 || tileMap.tiles[_yTile / 20][_xTile / 20] > 110) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 114 || tileMap.tiles[_yTile / 20][_xTile / 20] > 120) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 125 || tileMap.tiles[_yTile / 20][_xTile / 20] > 128) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 133 || tileMap.tiles[_yTile / 20][_xTile / 20] > 138) &&
      (tileMap.tiles[_yTile / 20][_xTile / 20] < 143 || tileMap.tiles[_yTile / 20][_xTile / 20] > 146) &&
      tileMap.tiles[_yTile / 20][_xTile / 20] < 151)
    {
      // Solid tile
      return false;
    }
    else
    {
      // Open tile
      return true;
    }
  }

  // The same for walking enemies, with tiles above 167 counted as solid
  public static boolean isOpenTileForEnemies(int xPos, int yOffS)
  {
    int xOffset;
    int yOffSet;

    // Check specified bounds
    if (yOffS < 0 || yOffS >= level.height - 10)
    {
      // Above the screen or in its last 10 px - all cells are open
      return true;
    }

    // Get real coords
    xOffset = tileMap.scrollX + xPos;
    yOffSet = tileMap.scrollY + yOffS;

    // Check tile value against the listed ranges
    if (tileMap.tiles[yOffSet / 20][xOffset / 20] != 0 &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 7 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 12) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 17 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 26) &&
      tileMap.tiles[yOffSet / 20][xOffset / 20] != 28 &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 32 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 37) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 41 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 46) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 52 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 56) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 60 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 65) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 69 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 74) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 78 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 81) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 99 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 101) &&
      tileMap.tiles[yOffSet / 20][xOffset / 20] != 82 &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 105 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 110) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 114 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 120) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 125 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 128) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 133 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 138) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 143 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 146) &&
      (tileMap.tiles[yOffSet / 20][xOffset / 20] < 151 || tileMap.tiles[yOffSet / 20][xOffset / 20] > 167))
    {
      // Solid tile
      return false;
    }
    else
    {
      // Open tile
      return true;
    }
  }
}
