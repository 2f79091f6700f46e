import javax.microedition.lcdui.Image;

public final class PlayerAssets {

    static Image[] enemy1Frames;
    static Image[] enemy1FramesRight;

    public static void loadEnemy1Images() {
        try {
            Image img;
            img = Image.createImage("/actors/e1.png");
            enemy1Frames = FrameBank.splitGrid(img, 0, 0, 2, 1, 14, 28);
            img = Image.createImage("/actors/e1_right.png");
            // The right-facing frames are stored reversed so the indices mirror the left-facing
            // set.
            enemy1FramesRight = FrameBank.splitGridReversed(img, 0, 0, 2, 1, 14, 28);
        } catch (Exception e) {
            System.out.println("error:" + "39xn:" + e);
        }
    }

    /**
     * Applies only when a is kind 99. If a's bottom is within 12 px of b's top, b is knocked away
     * and a bounces up with -6. Otherwise, unless invulnerable, a is charged b's damage. Always
     * returns false.
     */
    public static boolean checkInteraction(Sprite a, Sprite b) {
        if (a.kind != 99) {
            return false;
        }
        if (b.stomped) {
            return false;
        } else {
            if (a.getBounds().bottom - 12 <= b.getBounds().top) {
                b.stomped = true;
                b.setVelocity(0, 4);
                a.setVelocity(a.getVelocity().x, -6);
                return false;
            } else {
                if (GameScreen2.invulnerable) {
                    return false;
                }
                FrameBank.takeHit(b);
            }
        }
        return false;
    }
}
