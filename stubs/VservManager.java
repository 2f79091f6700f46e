/*
 * Stand-in for the Vserv ad SDK, an ad service that can't be had here. It shows no ad: at the start
 * it hands control straight to the MIDlet, and at the end it lets the MIDlet exit.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    static boolean startMainApp;

    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((GameMIDlet) midlet).constructorMainApp();
        ((GameMIDlet) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
