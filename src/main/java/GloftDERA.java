/*
 * MIDlet entry point: the constructor records the singleton, builds the GameWorld canvas, shows it
 * and runs it on its own thread, startApp shows that canvas again, and destroyApp clears the
 * display and drops the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftDERA extends MIDlet {
    static GloftDERA instance;

    static GameWorld gameCanvas = null;

    private static Display display = null;

    public GloftDERA () {
        instance = this;

        gameCanvas = new GameWorld();

        Display.getDisplay(this).setCurrent(gameCanvas);

        new Thread(gameCanvas).start();
    }

    public final void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
        }
        
        display.setCurrent(gameCanvas);
    }

    public final void pauseApp() { }

    public final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        gameCanvas = null;
    }
}
