/*
 * Checks that start-up loads every figure frame, frees logo and reaches the title, state 1, whose
 * figure then moves.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadsTheFiguresOnePerFrameThenShowsTheTitleWithAWalkingFigure() {
        final ShootTheTerrorists_N240_320 g = GameDriver.start();
        GameDriver.waitFor("loading half way on GameCanvas", () -> g.loadIndex >= 10 && g.gameCanvas.isShown());
        // Loading can already be over when the half-way wait returns, so the in-progress checks
        // (logo set, last frame not yet loaded) apply only while state is still 0.
        if (g.state == 0) {
            assertNotNull(g.logo);
            assertNull(g.frameImages[g.frameImages.length - 1]);
        }
        GameDriver.waitFor("the title drawn", () -> g.state == 1 && g.paintPhase == 5);
        for (int i = 0; i < g.frameImages.length; i++) {
            assertNotNull("frame " + i, g.frameImages[i]);
        }
        assertNotNull(g.iconLeft);
        assertNull("the logo is freed after loading", g.logo);
        GameDriver.waitFor("the title's figure", () -> g.terrorist != null);
        final int x = g.terrorist.posX;
        final int y = g.terrorist.posY;
        GameDriver.waitFor("the figure to walk", () -> g.terrorist.posX != x || g.terrorist.posY != y);
    }
}
