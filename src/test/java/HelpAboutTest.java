/*
 * Reaches Help from the menu with three UP presses and leaves it with the right soft key (-7). It
 * then reaches About with two UP presses and leaves it by touching near the bottom-right corner.
 * After each screen, the test waits for the menu to return.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: Help and About show their screens and go back to the menu. */
public class HelpAboutTest {

    @Test
    public void helpAndAboutGoBack() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        Phone.press(menu, Canvas.UP, 3);
        menu.keyPressed(-5);
        HelpCanvas help = Phone.await(HelpCanvas.class, 3000);
        Phone.paint(help);
        help.keyPressed(-7);

        menu = Phone.await(MenuScreen.class, 3000);
        Phone.press(menu, Canvas.UP, 2);
        menu.keyPressed(-5);
        AboutCanvas about = Phone.await(AboutCanvas.class, 3000);
        Phone.paint(about);
        about.pointerPressed(380, 230);
        Phone.await(MenuScreen.class, 3000);
    }
}
