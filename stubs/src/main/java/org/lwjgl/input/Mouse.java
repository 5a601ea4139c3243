// Stand-in for LWJGL 2's org.lwjgl.input.Mouse: a public static mouse state the console sets.
package org.lwjgl.input;

public class Mouse {
    /** Position in display pixels, origin bottom-left as in LWJGL. */
    public static int x = 0;
    public static int y = 0;
    /** Position carried by the current event. */
    public static int eventX = 0;
    public static int eventY = 0;
    /** Wheel movement of the current event, and wheel movement accumulated since the last getDWheel(). */
    public static int eventDWheel = 0;
    public static int dWheel = 0;
    /** Button of the current event (-1: none) and whether it was pressed. */
    public static int eventButton = -1;
    public static boolean eventButtonState = false;
    public static final boolean[] buttonsDown = new boolean[8];

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getEventX() {
        return eventX;
    }

    public static int getEventY() {
        return eventY;
    }

    public static int getEventDWheel() {
        return eventDWheel;
    }

    /** Wheel movement since the last call; reading it resets it. */
    public static int getDWheel() {
        int d = dWheel;
        dWheel = 0;
        return d;
    }

    public static int getEventButton() {
        return eventButton;
    }

    public static boolean getEventButtonState() {
        return eventButtonState;
    }

    public static boolean isButtonDown(int button) {
        return button >= 0 && button < buttonsDown.length && buttonsDown[button];
    }

    /** Sets a wheel event (the console's scroll). */
    public static void standinWheel(int delta) {
        eventDWheel = delta;
        dWheel += delta;
        eventButton = -1;
    }
}
