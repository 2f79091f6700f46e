/**
 * Animates the menu's walking player and moving ground on its own thread by changing fields of the
 * owning MenuScreen and then repainting it. The constructor starts the thread at once. The loop
 * runs only while owner.showPlayer is true, so clearing that flag ends it after the current pass.
 * Each pass steps the walk frame, moves the player, shifts groundY, repaints synchronously and
 * sleeps to keep each pass near 25 ms.
 */
final class AnimationThread implements Runnable {

    private MenuScreen owner;
    private boolean forward, bgForward;
    private int frameDelay, frameCounter;
    Thread thread;

    AnimationThread(MenuScreen owner) {
        this.owner = owner;
        frameDelay = 25;
        frameCounter = 0;
        forward = true;
        bgForward = true;
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while (owner.showPlayer) {
            long ts = System.currentTimeMillis();
            // frameCounter counts from 0 to 5, so playerFrame advances on every sixth pass and
            // wraps from 4 back to 0.
            if (frameCounter == 5) {
                frameCounter = 0;
                if (owner.playerFrame == 4) {
                    owner.playerFrame = 0;
                } else {
                    owner.playerFrame++;
                }
            } else {
                frameCounter++;
            }

            if (forward && owner.playerX < owner.background.getWidth() - 20) {
                owner.playerX++;
                owner.playerDirection = 1; //right
            } else {
                forward = false;
                owner.playerX--;
                owner.playerDirection = 0; //left
                if (owner.playerX < 0) {
                    forward = true;
                }
            }

            if (bgForward && owner.groundY > owner.background.getWidth() - 150) {
                owner.groundY -= 2;
            } else {
                bgForward = false;
                owner.groundY += 2;
                if (owner.groundY > 213) {
                    bgForward = true;
                }
            }

            //update screen and wait for next frame

            owner.repaint();
            owner.serviceRepaints();
            long elapsed = System.currentTimeMillis() - ts;
            long rem = frameDelay - elapsed;
            // A pass that overruns still sleeps 5 ms, so the thread always yields.
            if (rem <= 0) {
                rem = 5;
            }

            try {
                // wait a while to limit frame rate!
                Thread.sleep(rem);
            } catch (Exception ex) {
                System.out.println("thread sleep error");
            }
        }
    }
}
