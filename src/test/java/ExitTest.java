/*
 * Chooses the ninth main-menu item, Exit, and expects the MIDlet to end in state 8 with its timer
 * stopped, so tick no longer moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitItemEndsTheMidletAndItsTimer() {
        final ShootTheTerrorists_N240_320 g = GameDriver.menu();
        GameDriver.choose(g, 9);
        GameDriver.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != g);
        assertEquals(8, g.state);
        int tick = g.tick;
        // About 250 ms, five periods of the 50 ms timer.
        GameDriver.ticks(5);
        assertEquals("no timer runs after exit", tick, g.tick);
        assertNotSame(g, MIDletBridge.getCurrentMIDlet());
    }
}
