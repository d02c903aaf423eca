/*
 * Drives the main menu through its own keys. Stepping left or right skips items 2 and 7 and wraps
 * between 1 and 9. The Sound item flips its label and soundOn. Text screens scroll a whole page
 * only while more text follows, and FIRE leaves them for the menu in state 2.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

    @Test
    public void leftAndRightStepOverItemsTwoAndSevenAndWrap() {
        ShootTheTerrorists_N240_320 g = GameDriver.menu();
        StringBuffer right = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            GameDriver.key(Canvas.RIGHT);
            right.append(g.menuIndex);
        }
        // From item 1, seven RIGHT presses give 3, 4, 5, 6, 8, 9 and then wrap to 1, so Story and
        // More Games are never landed on.
        assertEquals("3456891", right.toString());
        StringBuffer left = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            GameDriver.key(Canvas.LEFT);
            left.append(g.menuIndex);
        }
        // From 1, LEFT wraps to 9 and skips 7 and 2 on the way back.
        assertEquals("9865431", left.toString());
        assertEquals(2, g.state);
    }

    @Test
    public void soundItemFlipsItsLabelAndTheSoundFlag() {
        final ShootTheTerrorists_N240_320 g = GameDriver.menu();
        GameDriver.choose(g, 4);
        // Item 4 is menuItems[3]; soundOn is 1 while sound is off, as its field says.
        GameDriver.waitFor("sound off", () -> "Sound (off)".equals(g.menuItems[3]));
        assertEquals(1, g.soundOn);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("sound on", () -> "Sound (on)".equals(g.menuItems[3]));
        assertEquals(0, g.soundOn);
        assertEquals(2, g.state);
    }

    @Test
    public void textScreensScrollAPageOnlyWhereThereIsMoreAndFireGoesBack() {
        final ShootTheTerrorists_N240_320 g = GameDriver.menu();
        GameDriver.choose(g, 3);
        GameDriver.waitFor("Options at its top", () -> g.state == 4 && g.selected == 2);
        // UP at the top leaves the offset at 0; DOWN moves it by scrollStep lines at once.
        GameDriver.key(Canvas.UP);
        assertEquals(0, g.scrollOffset);
        GameDriver.key(Canvas.DOWN);
        assertEquals(g.scrollStep, g.scrollOffset);
        GameDriver.waitFor("Options at its end", () -> g.selected == 8);
        // Once the end is shown, DOWN keeps the offset where it is.
        GameDriver.key(Canvas.DOWN);
        assertEquals(g.scrollStep, g.scrollOffset);
        GameDriver.key(Canvas.UP);
        GameDriver.waitFor("Options at its top again", () -> g.selected == 2);
        assertEquals(0, g.scrollOffset);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the menu", () -> g.state == 2);

        GameDriver.choose(g, 8);
        GameDriver.waitFor("About, all on one page", () -> g.state == 7 && g.selected == 1);
        // About fits on one page, so DOWN leaves it at 0.
        GameDriver.key(Canvas.DOWN);
        assertEquals(0, g.scrollOffset);
        GameDriver.key(Canvas.FIRE);
        GameDriver.waitFor("the menu", () -> g.state == 2);
    }
}
