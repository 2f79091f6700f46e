import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Job 9 without ads (the ad server down): no ad screen, but the rate prompt on the 4th and 8th game; "Rate 5 Stars" opens RateUrl. */
public class RatePromptTest {

    /**
     * Quits a game and waits for the rate prompt, which shows only on some ended games.
     */
    static Alert endAGame() throws Exception {
        Phone.quit(Phone.play((MenuScreen) Phone.current(), 2, 2));
        return Phone.await(Alert.class, 5000);
    }

    @Test
    public void ratePromptOnTheFourthAndEighthTime() throws Exception {
        Phone.startToMenu();
        // Count 3: the next ended game is the 4th and gets the prompt; "No thanks" opens nothing.
        Preferences.saveEntry("launchCount", "3");
        // The command is passed to commandAction directly instead of being pressed on the Alert.
        GameMIDlet.instance.commandAction(new Command("No thanks", Command.CANCEL, 1), endAGame());
        Phone.await(MenuScreen.class, 2000);
        assertEquals(0, Phone.opened.size());

        // Count 6: the 7th ended game gets no prompt, the 8th does.
        Preferences.saveEntry("launchCount", "6");
        Phone.quit(Phone.play((MenuScreen) Phone.current(), 2, 2));
        Phone.await(MenuScreen.class, 5000);
        GameMIDlet.instance.commandAction(new Command("Rate 5 Stars", Command.OK, 1), endAGame());
        assertEquals("http://store.example/rate/platform-game", Phone.opened(0));
        Phone.await(MenuScreen.class, 2000);
    }
}
