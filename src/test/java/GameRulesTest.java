/*
 * Tries the play rules directly on a paused game of map 2. The test thread itself calls
 * Level.updateSprites, the TileMap spawn helpers, and the tile checks, then reads the counters in
 * GameScreen2. The game is started and paused once for the class. Before each test, every sprite
 * but the player is removed, map2.dat is reloaded, and the player is put standing at x 100 with 50
 * energy and no invulnerability. Most tests spawn an object by kind number beside the player and
 * check the outcome after one or two updates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules play rests on, tried on a paused game of map 2: collisions through Level.updateSprites, tiles, maps and spawning. */
public class GameRulesTest {

    /**
     * Set once in pausedGame and shared by every test.
     */
    static GameScreen game;
    static Level level;
    static Sprite player;

    @BeforeClass
    public static void pausedGame() throws Exception {
        game = Phone.play(Phone.startToMenu(), 2, 2);
        // Select pauses the game, so sprites move only when the tests call updateSprites
        // themselves.
        game.keyPressed(-5);
        Phone.until(() -> "Resume".equals(game.state), 2000);
        Thread.sleep(200);
        level = GameScreen2.level;
        player = GameScreen2.player;
    }

    /** The player alone, standing still on the ground at x 100 of an unscrolled map 2. */
    @Before
    public void playerAlone() {
        // Leaves the player as the only sprite, which the checks for a sprite count of 1 rely on.
        level.removeOthersOfType(player);
        // Reloading restores the tiles that tileRanges and the spawn test overwrite.
        GameScreen2.tileMap.loadMap("map2.dat");
        player.setAnimation(1, false, -1);
        player.setPosition(100, 170);
        player.setVelocity(0, 0);
        GameScreen2.invulnerable = false;
        GameScreen2.energy = 50;
    }

    @Test
    public void coinsCountOnceAndFiftyGiveALife() {
        // From 48, the first coin gives 49, and a second update over the same spot adds nothing.
        // The coin that reaches 50 resets the count to 0 and adds a life.
        GameScreen2.coins = 48;
        int lives = GameScreen2.lives;
        TileMap.spawnPickup(601, 100, 190);
        level.updateSprites();
        assertEquals(49, GameScreen2.coins);
        level.updateSprites();
        assertEquals(49, GameScreen2.coins);
        TileMap.spawnPickup(602, 104, 190);
        level.updateSprites();
        assertEquals(0, GameScreen2.coins);
        assertEquals(lives + 1, GameScreen2.lives);
    }

    @Test
    public void pickupsGiveEnergyAndALife() {
        int lives = GameScreen2.lives;
        // Energy goes from 50 to 70 and one life is added. Afterwards only the player is left, so
        // both pickups are used up on contact.
        TileMap.spawnEffect(SpriteAssets.blockTiles[9], 112, 100, 190, 0);
        TileMap.spawnEffect(SpriteAssets.blockTiles[16], 116, 104, 190, 0);
        level.updateSprites();
        level.updateSprites();
        assertEquals(70, GameScreen2.energy);
        assertEquals(lives + 1, GameScreen2.lives);
        assertEquals(1, level.sprites.size());
    }

    @Test
    public void stompFromAboveButEnergyLossAndABlinkingSafeSpellFromTheSide() {
        // Kind 405 placed at y 210, under the player standing at y 170, counts as a stomp: the
        // player bounces with a y velocity of -6 and keeps 50 energy.
        TileMap.spawnObject(405, 104, 210);
        Sprite stomped = (Sprite) level.sprites.lastElement();
        level.updateSprites();
        assertTrue(stomped.stomped);
        assertEquals(-6, player.getVelocity().y);
        assertEquals(50, GameScreen2.energy);

        player.setVelocity(0, 0);
        // At y 180 the enemy touches from the side: energy drops from 50 to 20 and invulnerability
        // starts, so the next update costs nothing. Sixty drawPlayer frames run the spell out.
        TileMap.spawnObject(405, 104, 180);
        level.updateSprites();
        assertEquals(20, GameScreen2.energy);
        assertTrue(GameScreen2.invulnerable);
        level.updateSprites();
        assertEquals(20, GameScreen2.energy);
        Image screen = Image.createImage(400, 240);
        for (int i = 0; i < 60; i++) {
            Level.drawPlayer(screen.getGraphics());
        }
        assertFalse(GameScreen2.invulnerable);
    }

    @Test
    public void runningOutOfEnergyCostsALife() {
        int lives = GameScreen2.lives;
        // A side hit costs 30, as the drop from 50 to 20 above shows, so starting from 20 it
        // empties the energy. That costs a life, refills energy to 50, and sets respawnPending.
        GameScreen2.energy = 20;
        TileMap.spawnObject(405, 104, 180);
        level.updateSprites();
        assertEquals(lives - 1, GameScreen2.lives);
        assertEquals(50, GameScreen2.energy);
        assertTrue(GameScreen2.respawnPending);
    }

    @Test
    public void blocksBreakOnlyWhenHitFromBelow() {
        // The block above the player stays whole while the player moves down at 3. Moving up at -5
        // splits it into four pieces of kind 469, giving five sprites with the player, and sends
        // the player down at 10.
        TileMap.spawnPickup(701, 100, 150);
        player.setPosition(100, 165);
        player.setVelocity(0, 3);
        level.updateSprites();
        assertEquals(2, level.sprites.size());

        player.setPosition(100, 165);
        player.setVelocity(0, -5);
        level.updateSprites();
        assertEquals(5, level.sprites.size());
        for (int i = 1; i < 5; i++) {
            assertEquals(469, ((Sprite) level.sprites.elementAt(i)).kind);
        }
        assertEquals(10, player.getVelocity().y);
    }

    @Test
    public void platformsCarryThePlayerAndTheStillOneSinks() {
        // With a platform at y 205, the player lands with its bottom at 205 and animation 5
        // becomes 1. The platform sinks to 207 and gets tag 99.
        TileMap.spawnEffect(SpriteAssets.blockTiles[8], 120, 100, 205, 0);
        Sprite platform = (Sprite) level.sprites.lastElement();
        player.setAnimation(5, false, -1);
        level.updateSprites();
        assertEquals(205, player.getBounds().bottom);
        assertEquals(1, player.getAnimation());
        assertEquals(207, platform.getBounds().top);
        assertEquals(99, platform.tag);
    }

    @Test
    public void aCompletedExitDoesNotCompleteAgain() {
        TileMap.spawnEffect(SpriteAssets.block2[0], 117, 90, 150, 0);
        ((Sprite) level.sprites.lastElement()).tag = 65;
        level.updateSprites();
        assertEquals(2, GameScreen2.levelNumber);
        assertFalse(game.loading);
    }

    @Test
    public void tileRanges() {
        short[][] tiles = GameScreen2.tileMap.tiles;
        // The point (105, 105) falls in tiles[5][5]. Each case lists a tile value, whether it is
        // open to the player, and whether it is open to enemies; value 168, for example, is open
        // to the player only.
        int[][] cases = {{0, 1, 1}, {121, 0, 0}, {10, 1, 1}, {26, 1, 1}, {52, 1, 1}, {47, 0, 0}, {151, 1, 1}, {167, 1, 1}, {168, 1, 0}};
        for (int[] c : cases) {
            tiles[5][5] = (short) c[0];
            assertEquals("open " + c[0], c[1] == 1, GameScreen2.isOpenTile(105, 105));
            assertEquals("open for enemies " + c[0], c[2] == 1, GameScreen2.isOpenTileForEnemies(105, 105));
        }
        // Points above the map and at y 230 count as open, while y 225 is closed to the player.
        assertTrue(GameScreen2.isOpenTile(105, -1));
        assertTrue(GameScreen2.isOpenTileForEnemies(105, 230));
        assertFalse(GameScreen2.isOpenTile(105, 225));
    }

    @Test
    public void mapsThatAreMissingOrBrokenDoNotLoad() {
        // A missing file and a malformed one both make loadMap return false.
        assertFalse(new TileMap(level).loadMap("map0.dat"));
        assertFalse(new TileMap(level).loadMap("broken.dat"));
        assertTrue(new TileMap(level).loadMap("map9.dat"));
    }

    @Test
    public void spawnOnTheFirstGroundElseOnTheLeftmostPlatform() {
        short[][] tiles = GameScreen2.tileMap.tiles;
        // With ground cleared at columns 2 to 4 and an enemy at x 300, placeSpawn still chooses x
        // 100 and leaves only the player.
        tiles[11][2] = tiles[11][3] = tiles[11][4] = 0;
        TileMap.spawnObject(405, 300, 199);
        GameScreen2.placeSpawn();
        assertEquals(100, GameScreen2.spawnPoint.x);
        assertEquals(1, level.sprites.size());

        // With row 11 cleared up to column 29 there is no ground left, and of the platforms at x
        // 300, 150 and 2, the spawn lands at 150.
        for (int col = 0; col < 30; col++) {
            tiles[11][col] = 0;
        }
        TileMap.spawnEffect(SpriteAssets.blockTiles[8], 120, 300, 100, 0);
        TileMap.spawnEffect(SpriteAssets.blockTiles[8], 120, 150, 100, 0);
        TileMap.spawnEffect(SpriteAssets.blockTiles[8], 120, 2, 100, 0);
        GameScreen2.placeSpawn();
        assertEquals(150, GameScreen2.spawnPoint.x);
    }
}
