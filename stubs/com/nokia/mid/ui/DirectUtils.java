/*
 * Stand-in for the Nokia UI API class of the same name, which no registry serves: a small
 * replacement written on MIDP 2.0 with only what this game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    /**
     * Wraps a MIDP Graphics so the Nokia drawing calls go to it.
     */
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
