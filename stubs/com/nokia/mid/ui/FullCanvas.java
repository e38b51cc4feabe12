/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: an abstract
 * Canvas that puts itself in full-screen mode, with only what main.GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
