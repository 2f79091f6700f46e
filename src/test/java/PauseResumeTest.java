import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 14: when the platform pauses the MIDlet and starts it again, its screen shows again. */
public class PauseResumeTest {

    @Test
    public void startAppAfterPauseAppShowsTheScreenAgain() throws Exception {
        GameScreen game = Phone.play(Phone.startToMenu(), 2, 2);
        // Another screen takes the display, as another application would.
        Display.getDisplay(GameMIDlet.instance).setCurrent(new Form("another application"));
        Phone.until(() -> Phone.current() instanceof Form, 3000);
        GameMIDlet.instance.pauseApp();
        // startApp must bring back the game screen rather than the form; select then pauses the
        // game in place.
        GameMIDlet.instance.startApp();
        Phone.until(() -> Phone.current() == game, 3000);
        game.keyPressed(-5);
        assertSame(game, Phone.current());
    }
}
