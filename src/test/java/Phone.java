import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Starts the MIDlet in MicroEmulator's headless mode (once per JVM) and drives its screens. */
final class Phone {

    /** The URLs the MIDlet asked the phone to open (platformRequest), in order. */
    static final List<String> opened = new Vector<>();

    static void start(int width, int height) throws Exception {
        // The screen size comes from the caller; records live only in memory, so each JVM starts
        // with empty stores.
        String[] args = {"--resizableDevice", "" + width, "" + height, "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", "src/main/jad/GameMIDlet.jad", "GameMIDlet"};
        // The emulator reports each platformRequest as a message containing "following URL:"; the
        // text after "URL:" is recorded.
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> {
            if (text != null && text.contains("following URL:")) {
                opened.add(text.substring(text.indexOf("URL:") + 4).trim());
            }
        });
        // Headless.main runs on its own thread so start can go on to wait for the MIDlet.
        new Thread(() -> org.microemu.app.Headless.main(args)).start();
        // The MIDlet asks for its Display right after setting instance; asking first makes another.
        until(() -> GameMIDlet.instance != null, 20000);
        // until returns as soon as instance is set; the pause lets the MIDlet get its Display
        // before current() asks for one.
        Thread.sleep(500);
        await(SoundPromptCanvas.class, 20000);
    }

    /** Starts the MIDlet and answers the sound prompt with select ("yes"), which leads to the menu. */
    static MenuScreen startToMenu() throws Exception {
        start(400, 240);
        ((SoundPromptCanvas) current()).keyPressed(-5);
        return await(MenuScreen.class, 5000);
    }

    /** From the menu, starts a map through Select map (maps up to unlocked are open) and waits for play. */
    static GameScreen play(MenuScreen menu, int map, int unlocked) throws Exception {
        // Set before Select map opens, so the list shows this count.
        GameMIDlet.unlockedMaps = unlocked;
        press(menu, Canvas.DOWN, 1);
        menu.keyPressed(-5);
        // map - 1 presses down from map 1.
        press(menu, Canvas.DOWN, map - 1);
        menu.keyPressed(-5);
        GameScreen game = await(GameScreen.class, 5000);
        // Returns only once play is running and loading has finished.
        until(() -> GameScreen2.gameActive && !game.loading, 20000);
        return game;
    }

    /** The player's x in the world: the map's scroll plus its place on the screen. */
    static int worldX() {
        return GameScreen2.tileMap.scrollX + GameScreen2.player.getBounds().left;
    }

    /** The n-th URL the MIDlet asked the phone to open; the phone reports it from its own thread. */
    static String opened(int n) throws InterruptedException {
        until(() -> opened.size() > n, 3000);
        return opened.get(n);
    }

    /** True once the MIDlet has ended (notifyDestroyed). */
    static boolean ended() {
        return org.microemu.MIDletBridge.getMIDletContext(GameMIDlet.instance) == null;
    }

    /** Quits a game from its pause menu, which leads to the ad screen or the menu. */
    static void quit(GameScreen game) {
        // Select pauses the game; (200, 145) is Quit in the pause menu.
        game.keyPressed(-5);
        game.pointerPressed(200, 145);
    }

    static Displayable current() {
        return Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    static <T> T await(Class<T> type, long millis) throws InterruptedException {
        until(() -> type.isInstance(current()), millis);
        return type.cast(current());
    }

    /**
     * Polls every 20 ms; on timeout it fails and names the screen being shown, which tells where
     * the flow stopped.
     */
    static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms; showing " + current());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Paints into an off-screen image only to check that painting throws nothing.
     */
    static void paint(Canvas canvas) throws Exception {
        pixel(canvas, 0, 0);
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, LEFT, RIGHT) the given number of times. */
    static void press(Canvas canvas, int action, int times) throws Exception {
        // keyPressed is protected in Canvas, so it is called through reflection; getKeyCode turns
        // the game action into this device's key.
        java.lang.reflect.Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        for (int i = 0; i < times; i++) {
            keyPressed.invoke(canvas, canvas.getKeyCode(action));
        }
    }

    /** A private int field of a screen, such as the row a menu has selected. */
    static int field(Object screen, String name) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(screen);
    }

    /** Paints the screen and returns the colour of one of its pixels. */
    static int pixel(Canvas canvas, int x, int y) throws Exception {
        Image image = Image.createImage(400, 240);
        canvas.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class).invoke(canvas, image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped, so colours compare as 0xRRGGBB and black is 0.
        return rgb[0] & 0xffffff;
    }

    /**
     * Reads a record as text; the store must already exist, as it is not created here, and it is
     * always closed again.
     */
    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return new String(rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
        }
    }
}
