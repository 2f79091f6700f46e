import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: maps above the unlocked count are locked; the list scrolls to map 9 and back; touch selects, a second touch starts. */
public class SelectMapTest {

    @Test
    public void lockedMapsScrollingAndTouch() throws Exception {
        MenuScreen menu = Phone.startToMenu();
        // Only maps 1 to 3 are open.
        GameMIDlet.unlockedMaps = 3;
        Phone.press(menu, Canvas.DOWN, 1);
        menu.keyPressed(-5);
        // Three presses reach map 4, which is locked: select keeps the menu and startMap stays 0.
        Phone.press(menu, Canvas.DOWN, 3);
        Phone.paint(menu);
        menu.keyPressed(-5);
        assertTrue(Phone.current() == menu);
        assertEquals(0, GameMIDlet.startMap);

        // scrolling stops at map 9, and comes back to map 1
        Phone.press(menu, Canvas.DOWN, 10);
        // Ten presses down stop at map 9 (index 8), with the list's top row moved to 2.
        assertEquals(2, Phone.field(menu, "mapTopLevel"));
        assertEquals(8, Phone.field(menu, "menuIndex"));
        Phone.press(menu, Canvas.UP, 9);
        assertEquals(1, Phone.field(menu, "mapTopLevel"));
        assertEquals(1, Phone.field(menu, "menuIndex"));

        // The first touch only selects the row; touching the selected row again starts that map.
        menu.pointerPressed(150, 65);
        assertEquals(2, Phone.field(menu, "menuIndex"));
        menu.pointerPressed(150, 65);
        Phone.await(GameScreen.class, 3000);
        assertEquals(2, GameMIDlet.startMap);
    }
}
