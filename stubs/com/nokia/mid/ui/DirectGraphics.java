/*
 * Stand-in for the Nokia UI API type of the same name, which no registry serves: a small
 * replacement written on MIDP 2.0 with only what this game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws an image; a manipulation with the FLIP_HORIZONTAL bit mirrors it.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        // Other transform bits are ignored, unlike Nokia's.
        int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /**
     * Fills a triangle in the given 0xAARRGGBB colour and leaves the Graphics colour as it was.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        int color = graphics.getColor();
        // Alpha is dropped, unlike Nokia's.
        graphics.setColor(argbColor & 0xFFFFFF);
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
        graphics.setColor(color);
    }
}
