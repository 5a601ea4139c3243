// Stand-in for LWJGL 2's org.lwjgl.input.Keyboard: key codes the mod uses and a public static key state the console sets.
package org.lwjgl.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Keyboard {
    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_E = 18;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_A = 30;
    public static final int KEY_S = 31;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_X = 45;
    public static final int KEY_C = 46;
    public static final int KEY_V = 47;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_HOME = 199;
    public static final int KEY_UP = 200;
    public static final int KEY_PRIOR = 201;
    public static final int KEY_LEFT = 203;
    public static final int KEY_RIGHT = 205;
    public static final int KEY_END = 207;
    public static final int KEY_DOWN = 208;
    public static final int KEY_NEXT = 209;
    public static final int KEY_DELETE = 211;

    /** Keys held down now (the console presses and releases them). */
    public static final Set<Integer> keysDown = new HashSet<Integer>();
    /** The current keyboard event: key code, typed character, pressed (true) or released. */
    public static int eventKey = KEY_NONE;
    public static char eventCharacter = 0;
    public static boolean eventKeyState = false;
    private static boolean pendingEvent = false;

    private static final Map<String, Integer> NAME_TO_KEY = new HashMap<String, Integer>();
    static {
        for (Field f : Keyboard.class.getFields()) {
            if (f.getName().startsWith("KEY_") && Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    int code = f.getInt(null);
                    String name = f.getName().substring(4);
                    NAME_TO_KEY.put(name, code);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    public static boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public static void enableRepeatEvents(boolean enable) {
    }

    public static int getEventKey() {
        return eventKey;
    }

    public static char getEventCharacter() {
        return eventCharacter;
    }

    public static boolean getEventKeyState() {
        return eventKeyState;
    }

    /** Key code for a name such as "ESCAPE" or "RETURN" (KEY_NONE if unknown). */
    public static int getKeyIndex(String name) {
        Integer code = NAME_TO_KEY.get(name.toUpperCase());
        return code == null ? KEY_NONE : code;
    }

    /** Moves to the pending event, if one was queued with {@link #standinEvent}. */
    public static boolean next() {
        boolean had = pendingEvent;
        pendingEvent = false;
        return had;
    }

    /** Sets the current event (and the held-key state) as a key press or release would. */
    public static void standinEvent(int key, char character, boolean pressed) {
        eventKey = key;
        eventCharacter = character;
        eventKeyState = pressed;
        if (pressed) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
        pendingEvent = true;
    }
}
