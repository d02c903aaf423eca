/*
 * Plays the game through GameDriver and checks what play does: the start of a new game, crosshair
 * steps and edges, hits and the hit box, figures' walking and ring, a lost round and a clean
 * restart, the level change with its other image set, pausing, and the pause menu. Several tests
 * build Terrorist figures by hand and run a frame by calling gameCanvas2.paint or
 * Terrorist.updateAndDraw on an off-screen 240x320 image inside serially, so the frame runs on the
 * event thread and the timer cannot interleave with it. The two figure image sets are told apart
 * by the colour of their top-left pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {

    /** Colour of the placeholder figure frames of the root set and of the /ss set. */
    private static final int ROOT_SET = 0x6E5028;
    private static final int SMALL_SET = 0x965028;

    /**
     * Reads the top-left pixel and masks off alpha, leaving 0xRRGGBB to compare with ROOT_SET or
     * SMALL_SET.
     */
    private static int colour(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** From play, the left soft key goes through the loading screen to the pause menu. */
    private static void pauseMenu(final ShootTheTerrorists_N240_320 g) {
        // Only a press is sent; the wait needs both state 9 and gameCanvas back on screen.
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitFor("the pause menu", () -> g.state == 9 && g.gameCanvas.isShown());
    }

    @Test
    public void newGameRunsStoryTargetAndLoadingIntoPlayWithScoreZero() {
        // Before any game the first label is StartGame; after a lost round it reads Play again.
        ShootTheTerrorists_N240_320 g = GameDriver.menu();
        assertEquals("StartGame", g.menuItems[0]);
        g = GameDriver.play();
        assertEquals(0, g.score);
        assertEquals(0, g.level);
        // Level 0 uses the root set, and all nine impact frames and the level's target and stone
        // images must be loaded.
        assertEquals(ROOT_SET, colour(g.frameImages[0]));
        for (int i = 0; i < g.spriteImages.length; i++) {
            assertNotNull("impact frame " + i, g.spriteImages[i]);
        }
        assertNotNull(g.targetImage);
        assertNotNull(g.stone2Image);
    }

    @Test
    public void crosshairMovesNinePixelsATickAndStaysOnTheScreen() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        final int x = g.crosshairX;
        // The key is held, not released, so the crosshair keeps moving each tick.
        GameDriver.press(g.gameCanvas.getKeyCode(Canvas.RIGHT));
        GameDriver.waitFor("a step", () -> g.crosshairX != x);
        // One tick moves it 9 px: from x 120 the first step lands on 129.
        assertEquals(x + 9, g.crosshairX);
        // It stops at 229, 11 px short of the width; the left and top edges stop at 9 and the
        // bottom at 320 - 11 = 309.
        GameDriver.waitFor("the right edge", () -> g.crosshairX == 229);
        GameDriver.ticks(3);
        // Three more ticks must not push it past the edge.
        GameDriver.waitFor("still at the right edge", () -> g.crosshairX == 229);
        int[] actions = {Canvas.LEFT, Canvas.DOWN, Canvas.UP};
        final int[] edges = {9, 309, 9};
        for (int i = 0; i < actions.length; i++) {
            final int edge = edges[i];
            // Only LEFT is checked on x; DOWN and UP are checked on crosshairY.
            final boolean across = i == 0;
            GameDriver.press(g.gameCanvas.getKeyCode(actions[i]));
            GameDriver.waitFor("the edge " + edge, () -> (across ? g.crosshairX : g.crosshairY) == edge);
            GameDriver.ticks(3);
            GameDriver.waitFor("still at the edge " + edge, () -> (across ? g.crosshairX : g.crosshairY) == edge);
        }
        // Letting go of UP must leave the crosshair still for three ticks.
        GameDriver.release(g.gameCanvas.getKeyCode(Canvas.UP));
        final int y = g.crosshairY;
        GameDriver.ticks(3);
        assertEquals("still once the key is let go", y, g.crosshairY);
    }

    @Test
    public void aHitCountsAKillAndFiftyPointsAndTheSlotGetsANewFigure() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        final int score = g.score;
        final int kills = g.kills;
        // shoot aims at a living figure and returns the one the shot killed, or null.
        final Terrorist target = GameDriver.shoot(g);
        assertNotNull("a figure was hit", target);
        assertEquals(kills + 1, g.kills);
        assertEquals(score + 50, g.score);
        int slot = 0;
        // Finds the killed figure's slot by identity, then waits for that slot to hold a different
        // object.
        while (g.terrorists[slot] != target) {
            slot++;
        }
        final int dead = slot;
        GameDriver.waitFor("the death animation and a new figure", () -> g.terrorists[dead] != target);
        // The old figure has passed animFrame 7 before it is replaced, and the new one is alive.
        assertTrue(target.animFrame > 7);
        assertTrue(g.terrorists[dead].alive);
    }

    @Test
    public void hitBoxReachesFivePixelsAsideAndTwoToThirtyAboveTheFeet() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        // A new figure first steps 2 px down, so one standing on (100, 100) is hit-tested on (100, 102).
        final int[][] shots = {{95, 72, 1}, {105, 100, 1}, {94, 86, 0}, {106, 86, 0}, {100, 101, 0}, {100, 71, 0}};
        // Each row is x, y and 1 if the shot must kill. With the hit-test point at (100, 102), x
        // 95 and 105 hit while 94 and 106 miss, 5 px aside; y 72 and 100 hit while 71 and 101
        // miss, 30 and 2 px above.
        for (int i = 0; i < shots.length; i++) {
            final int[] shot = shots[i];
            final Terrorist[] figure = new Terrorist[1];
            GameDriver.serially(() -> {
                for (int slot = 0; slot < g.terrorists.length; slot++) {
                    // Slot 0 stands on (100, 100) and the others along y 270 at x 70 to 220, clear
                    // of the shot; each gets life 50.
                    g.terrorists[slot] = new Terrorist(g, slot == 0 ? 100 : 20 + 50 * slot, slot == 0 ? 100 : 270, 50);
                }
                figure[0] = g.terrorists[0];
                g.crosshairX = shot[0];
                g.crosshairY = shot[1];
                // firing = 1 arms a shot, and one paint runs the frame in which the figure takes
                // its first step and the shot is tested.
                g.firing = 1;
                g.gameCanvas2.paint(Image.createImage(240, 320).getGraphics());
            });
            // The figure must be dead exactly when its row expects a hit.
            assertEquals("shot at " + shot[0] + "," + shot[1], shot[2] == 1, !figure[0].alive);
        }
    }

    @Test
    public void aFigureShotAtTheLeftEdgeOfTheBoxFallsInsideItAndIsReplaced() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        final Terrorist[] figure = new Terrorist[1];
        GameDriver.serially(() -> {
            Graphics graphics = Image.createImage(240, 320).getGraphics();
            for (int slot = 0; slot < g.terrorists.length; slot++) {
                // Slot 0 starts at x 18, y 163, in grid row 16, a row of type 1.
                g.terrorists[slot] = new Terrorist(g, slot == 0 ? 18 : 20 + 50 * slot, slot == 0 ? 163 : 270, 50);
            }
            figure[0] = g.terrorists[0];
            // Its first step, 2 px down on the band of type-1 cells, arms it.
            g.gameCanvas2.paint(graphics);
            // After its step to about (18, 165), a shot at y 150 is 15 px above the feet, inside
            // the 2 to 30 px reach.
            g.crosshairX = 18;
            g.crosshairY = 150;
            g.firing = 1;
            // Forty frames leave time for the hit, the fall and the new figure; the fallen one
            // must not end left of x 15.
            for (int frame = 0; frame < 40; frame++) {
                g.gameCanvas2.paint(graphics);
            }
        });
        assertFalse(figure[0].alive);
        assertTrue("x " + figure[0].posX, figure[0].posX >= 15);
        assertTrue("the slot gets a new figure", g.terrorists[0] != figure[0]);
    }

    @Test
    public void figuresWalkTheMapAndStepBackInsideTheBox() {
        ShootTheTerrorists_N240_320 g = GameDriver.menu();
        Graphics graphics = Image.createImage(240, 320).getGraphics();
        // Starts near the top-left and bottom-right of the box, on the water band and on the
        // ground.
        int[][] starts = {{16, 16}, {229, 279}, {120, 150}, {60, 200}};
        for (int s = 0; s < starts.length; s++) {
            // Life 5000 is far above the 30 that level 0 starts figures with.
            Terrorist t = new Terrorist(g, starts[s][0], starts[s][1], 5000);
            int minX = 240;
            int maxX = 0;
            int minY = 320;
            int maxY = 0;
            for (int frame = 0; frame < 3000; frame++) {
                t.updateAndDraw(graphics);
                minX = Math.min(minX, t.posX);
                maxX = Math.max(maxX, t.posX);
                minY = Math.min(minY, t.posY);
                maxY = Math.max(maxY, t.posY);
            }
            // Over 3000 frames each figure must stay within x 13 to 232 and y 13 to 282 and cover
            // more than 20 px along each axis.
            assertTrue("x " + minX + ".." + maxX, minX >= 13 && maxX <= 232 && maxX - minX > 20);
            assertTrue("y " + minY + ".." + maxY, minY >= 13 && maxY <= 282 && maxY - minY > 20);
        }
    }

    @Test
    public void ringShowsOnlyOnAFigureBelowLifeSeven() {
        ShootTheTerrorists_N240_320 g = GameDriver.menu();
        // Life 20 must draw no pure red pixel and life 6 must, so the ring shows only below 7.
        int[] lives = {20, 6};
        for (int i = 0; i < lives.length; i++) {
            Image image = Image.createImage(240, 320);
            new Terrorist(g, 120, 100, lives[i]).updateAndDraw(image.getGraphics());
            int[] rgb = new int[240 * 320];
            image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            boolean red = false;
            for (int p = 0; p < rgb.length; p++) {
                red |= (rgb[p] & 0xFFFFFF) == 0xFF0000;
            }
            assertEquals("life " + lives[i], lives[i] < 7, red);
        }
    }

    @Test
    public void aFigureWhoseLifeRunsOutEndsTheRoundAndANewGameStartsClean() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        GameDriver.serially(() -> {
            for (int i = 0; i < g.terrorists.length; i++) {
                // Sets every figure's life to 1 on the event thread, between two frames.
                g.terrorists[i].life = 1;
            }
        });
        GameDriver.waitFor("the lost round", () -> g.roundLost);
        // tickCount when the round is lost; game over is state 11 back on gameCanvas with
        // roundLost cleared.
        final int lost = g.tickCount;
        assertTrue(g.gameCanvas2.isShown());
        GameDriver.waitFor("game over", () -> g.state == 11 && g.gameCanvas.isShown() && !g.roundLost);
        // Taken modulo 1001 so a count that wraps to 0 still gives the gap: lost at 990 and seen
        // at 15 gives 26.
        int shown = (g.tickCount - lost + 1001) % 1001;
        assertTrue("the break image is shown for about 30 ticks, not " + shown, shown >= 25);
        // Game over leaves every slot empty and the level at 0.
        for (int i = 0; i < g.terrorists.length; i++) {
            assertNull(g.terrorists[i]);
        }
        assertEquals(0, g.level);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the submit prompt", () -> g.state == 14);

        // A score of 0 beats none of the top five: no name entry, back to the main menu.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        // RIGHT_SOFT at the submit prompt goes back to the main menu.
        GameDriver.waitFor("the main menu", () -> g.state == 2 && g.gameCanvas.isShown());
        GameDriver.waitFor("its label", () -> "Play again".equals(g.menuItems[0]));
        GameDriver.choose(g, 1);
        GameDriver.waitFor("the story", () -> g.state == 25);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the target", () -> g.state == 26);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("play", () -> g.state == 10 && g.terrorists[4] != null);
        // Ten ticks into the new game it must still be in play, with no lost round, score or kills
        // carried over.
        GameDriver.ticks(10);
        assertEquals(10, g.state);
        assertFalse(g.roundLost);
        assertEquals(0, g.score);
        assertEquals(0, g.kills);
    }

    @Test
    public void tenKillsRaiseTheLevelLoadTheOtherSetAndKeepTheScore() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        // Eight kills set on the event thread leave the level two shots from its end: the ninth
        // keeps level 0, the tenth raises it to 1 and resets kills.
        GameDriver.serially(() -> g.kills = 8);
        GameDriver.shoot(g);
        assertEquals(9, g.kills);
        assertEquals(0, g.level);
        GameDriver.shoot(g);
        assertEquals(1, g.level);
        assertEquals(0, g.kills);
        // Taken after the level-up; the target screen and FIRE must lead to level 1 play with this
        // score.
        final int score = g.score;
        GameDriver.waitFor("the next target", () -> g.state == 26 && g.gameCanvas.isShown());
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("play on level 2", () -> g.state == 10 && g.gameCanvas2.isShown() && g.terrorists[4] != null);
        assertEquals(score, g.score);
        // Level 1 uses the /ss set, and its figures start no higher than startingLife[1], 28.
        assertEquals(SMALL_SET, colour(g.frameImages[0]));
        assertTrue(g.terrorists[0].life <= g.startingLife[1]);

        // After the pause menu and Continue, level 1 must still use the /ss set.
        pauseMenu(g);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("play again on level 2", () -> g.state == 10 && g.gameCanvas2.isShown());
        assertEquals("the set follows the level's parity", SMALL_SET, colour(g.frameImages[0]));
    }

    @Test
    public void rightSoftKeyPausesAndHidingThePlayScreenPausesToo() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        // press waits for the event thread, so paused can be read at once.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertTrue(g.paused);
        final Terrorist figure = g.terrorists[0];
        int x = figure.posX;
        int y = figure.posY;
        GameDriver.ticks(10);
        // Over ten ticks a paused figure keeps its position.
        assertTrue("figures stand still", figure.posX == x && figure.posY == y);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertFalse(g.paused);

        // Waits for readyState 2, which its label ties to play having been shown, before another
        // Form hides the play screen; play must then pause by itself.
        GameDriver.waitFor("play to have been shown", () -> g.readyState == 2);
        GameDriver.serially(() -> g.display.setCurrent(new Form("call")));
        GameDriver.waitFor("the pause", () -> g.paused);
        // Showing gameCanvas2 again does not resume play; the right soft key does.
        GameDriver.serially(() -> g.display.setCurrent(g.gameCanvas2));
        GameDriver.waitFor("play shown", () -> g.gameCanvas2.isShown());
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertFalse(g.paused);
    }

    @Test
    public void pauseMenuContinuesPlaysAgainOrGoesToTheMainMenu() {
        final ShootTheTerrorists_N240_320 g = GameDriver.play();
        // One hit gives 50 points, which Continue must keep.
        GameDriver.shoot(g);
        final int score = g.score;
        pauseMenu(g);
        // The pause menu opens on its first item, Continue.
        assertEquals(1, g.menuIndex);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the same game", () -> g.state == 10 && g.gameCanvas2.isShown());
        assertEquals(score, g.score);

        pauseMenu(g);
        // RIGHT moves to Play Again, which restarts through the story and the target with score 0.
        GameDriver.key(Canvas.RIGHT);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the story", () -> g.state == 25);
        assertEquals(0, g.score);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the target", () -> g.state == 26);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("a new game", () -> g.state == 10 && g.terrorists[4] != null);
        GameDriver.shoot(g);

        pauseMenu(g);
        // LEFT from the first item wraps to Main Menu, whose main menu then shows Continue as its
        // first label.
        GameDriver.key(Canvas.LEFT);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the main menu", () -> g.state == 2 && "Continue".equals(g.menuItems[0]));
        // Item 1 now goes straight back to the same game, with no story or target, holding the 50
        // points of its one hit.
        GameDriver.choose(g, 1);
        GameDriver.waitFor("the same game again", () -> g.state == 10 && g.gameCanvas2.isShown());
        assertEquals(50, g.score);
        // The FIRE that chose Continue is not left pending: game over waits for its own.
        GameDriver.loseRound(g);
    }
}
