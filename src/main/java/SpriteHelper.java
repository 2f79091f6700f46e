import javax.microedition.lcdui.Image;

public final class SpriteHelper
{
    static Image[] enemy2Frames;
    static Image[] enemy3Frames;
    static Image[] enemy3FramesRight;
    static Image[] enemy4Frames;
    static Image[] enemy4FramesRight;
    static Image[] enemy5Frames;
    static Image[] enemy5FramesRight;
    static Image[] enemy6Frames;
    static Image[] enemy6FramesRight;
    static Image[] enemy7Frames;
    static Image[] enemy8Frames;
    static Image[] enemy8FramesRight;
    static Image[] enemy12Frames;
    static Image[] enemy12FramesRight;
    static Image[] enemy13Frames;
    
    /**
     * Only type is unused among the position and damage arguments; dx sets horizontal velocity, and
     * the sprite is clamped to a -100,-100 to 420,260 area.
     */
    public static void spawnSprite(final int type, final int startX, final int startY, final boolean dirty, final int damage, final int dx, final int spare, final int reserved, final FrameBank frameBank, final int tag) {
        final Sprite sprite = new Sprite(frameBank, 0, 0, new Rect(-100, -100, 420, 260), 3, 400);
        sprite.setPosition(startX, startY);
        sprite.setVelocity(dx, 0);
        sprite.tag = tag;
        sprite.dirty = dirty;
        sprite.damage = damage;
        GameScreen2.level.addSprite(sprite);
    }
    
    public static boolean checkInteraction(final Sprite currentSprite, final Sprite sprite) {
        // Only sprites of kind 99 interact; every path returns false, and the effects are applied
        // to the sprites themselves.
        if (currentSprite.kind != 99) {
            return false;
        }
        if (sprite.stomped) {
            return false;
        }
        // tag 163 is consumed once by changing it to -1, which skips the interaction this time.
        if (sprite.tag == 163) {
            sprite.tag = -1;
            return false;
        }
        // Coming down onto the other sprite knocks it down and bounces this one up
        if (currentSprite.getBounds().bottom - 12 <= sprite.getBounds().top) {
            sprite.stomped = true;
            sprite.setVelocity(0, 4);
            currentSprite.setVelocity(currentSprite.getVelocity().x, -6);
            return false;
        }
        if (GameScreen2.invulnerable) {
            return false;
        }
        FrameBank.takeHit(sprite);
        return false;
    }
}
