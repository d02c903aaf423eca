import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator starts it (headless, system class loader, memory record
 * store), anew for each test, and plays it through its own canvases' keys and its timer.
 */
final class GameDriver {

    /**
     * Raw key codes of the emulated device's soft keys. They have no game action, so they are
     * pressed by code.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /**
     * The MIDlet of the latest start; the next start ends it.
     */
    private static ShootTheTerrorists_N240_320 game;

    interface Condition {
        boolean holds();
    }

    private GameDriver() {
    }

    /**
     * A new MIDlet, started as the host starts it, with a new memory record store; the one before
     * it is ended first.
     */
    static ShootTheTerrorists_N240_320 start() {
        if (game != null) {
            // Stops the old MIDlet's timer before the next MIDlet starts its own.
            game.destroyApp(true);
        }
        // Runs before Headless.main, so the new startApp reads the new memory store and not data
        // cached by the last test.
        newProcess();
        // The system class loader lets the cast below and the tests' field reads reach the
        // MIDlet's own classes. The memory record store keeps scores from passing between tests.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "ShootTheTerrorists_N240_320"});
        game = (ShootTheTerrorists_N240_320) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Sets HighScoreStore's statics as a new process has them, so it reads its store again. */
    static void newProcess() {
        try {
            Field loaded = HighScoreStore.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.set(null, Boolean.FALSE);
            Field cachedData = HighScoreStore.class.getDeclaredField("cachedData");
            cachedData.setAccessible(true);
            cachedData.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new game's main menu: its title screen, then FIRE. */
    static ShootTheTerrorists_N240_320 menu() {
        final ShootTheTerrorists_N240_320 g = start();
        // FIRE goes to the screen shown, so the title has to be on screen first.
        waitFor("the title", () -> g.state == 1 && g.gameCanvas.isShown());
        key(Canvas.FIRE);
        waitFor("the menu", () -> g.state == 2);
        return g;
    }

    /** Steps the main menu right to the item and confirms it. */
    static void choose(ShootTheTerrorists_N240_320 g, int item) {
        // Only for items RIGHT can reach. It skips 2 and 7, so asking for either loops for ever.
        while (g.menuIndex != item) {
            key(Canvas.RIGHT);
        }
        key(Canvas.FIRE);
    }

    /** A new game's play: StartGame, the whole story, the target, the loading, play. */
    static ShootTheTerrorists_N240_320 play() {
        final ShootTheTerrorists_N240_320 g = menu();
        choose(g, 1);
        waitFor("the whole story", () -> g.state == 25 && g.selected == 1);
        key(Canvas.FIRE);
        waitFor("the target", () -> g.state == 26);
        key(Canvas.FIRE);
        // All five slots filled.
        waitFor("play", () -> g.state == 10 && g.gameCanvas2.isShown() && g.terrorists[4] != null);
        return g;
    }

    /**
     * Puts the crosshair on a living figure and fires; returns the figure the shot killed (a
     * figure standing in front of the one aimed at takes the shot), or null.
     */
    static Terrorist shoot(final ShootTheTerrorists_N240_320 g) {
        final Terrorist[] living = new Terrorist[g.terrorists.length];
        waitFor("a living figure", () -> {
            for (int i = 0; i < g.terrorists.length; i++) {
                living[i] = g.terrorists[i] != null && g.terrorists[i].alive ? g.terrorists[i] : null;
            }
            // Only the first and last slots are aimed at.
            return living[0] != null || living[living.length - 1] != null;
        });
        final Terrorist aim = living[0] != null ? living[0] : living[living.length - 1];
        serially(() -> {
            g.crosshairX = aim.posX;
            // 16 px above the feet lies inside the hit box, which reaches 2 to 30 px above them
            // and 5 px to each side.
            g.crosshairY = aim.posY - 16;
        });
        key(Canvas.FIRE);
        // firing back at 0 marks the shot as handled.
        waitFor("the shot", () -> g.firing == 0);
        for (int i = 0; i < living.length; i++) {
            if (living[i] != null && !living[i].alive) {
                return living[i];
            }
        }
        return null;
    }

    /** Lets every figure's life run out: the break image, game over, then FIRE to the submit prompt. */
    static void loseRound(final ShootTheTerrorists_N240_320 g) {
        serially(() -> {
            for (int i = 0; i < g.terrorists.length; i++) {
                // Needs all five slots filled, or this throws on a null slot.
                g.terrorists[i].life = 1;
            }
        });
        // roundLost false again means the break image has been shown and game over is on.
        waitFor("game over", () -> g.state == 11 && g.gameCanvas.isShown() && !g.roundLost);
        // Three idle ticks show that game over waits for FIRE instead of moving on by itself.
        ticks(3);
        if (g.state != 11) {
            throw new AssertionError("game over moved on to state " + g.state + " without FIRE");
        }
        key(Canvas.FIRE);
        waitFor("the submit prompt", () -> g.state == 14);
    }

    /** Presses and lets go of the key of a game action on the screen shown. */
    static void key(int gameAction) {
        press(game.gameCanvas.getKeyCode(gameAction));
        release(game.gameCanvas.getKeyCode(gameAction));
    }

    /** Holds a key down on the screen shown, as the soft keys and a held arrow are. */
    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // Waits until the event thread has handled the key, so the state read next is its result.
        serially(() -> { });
    }

    static void release(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        serially(() -> { });
    }

    /** Chooses a form's command by its label, as its soft key would. */
    static void command(final Displayable form, String label) throws Exception {
        // getCommands is not public, hence reflection.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(form);
        for (int i = 0; i < commands.size(); i++) {
            final Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, form);
                serially(() -> { });
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + form);
    }

    /**
     * Runs on the display's event thread after the events already queued there (keys, commands,
     * paints), and waits for it.
     */
    static void serially(final Runnable action) {
        // Set on the event thread and read on this one.
        final AtomicBoolean done = new AtomicBoolean();
        game.display.callSerially(() -> {
            action.run();
            done.set(true);
        });
        waitFor("the event thread", done::get);
    }

    static void waitFor(String what, Condition condition) {
        // A wait counts as hung after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the timer run for about the given number of ticks. */
    static void ticks(int count) {
        try {
            // 50 ms a tick, the period startApp gives the timer. Sleeping keeps only loose time,
            // hence "about".
            Thread.sleep(50L * count);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
