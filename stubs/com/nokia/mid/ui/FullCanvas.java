/*
 * Stand-in for the Nokia UI API class of the same name, which no registry serves: a small
 * replacement written on MIDP 2.0 with only what this game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
