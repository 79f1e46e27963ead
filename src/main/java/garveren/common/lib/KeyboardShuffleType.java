/*
 * Names three keyboard shuffle modes, each tied to a fixed int code: 0, 256 or 512.
 */
package garveren.common.lib;

public enum KeyboardShuffleType {

    NONE(0),
    MIX_KEYBOARD_STARTUP(256),
    MIX_KEYBOARD_EVERY_CHANGE(512);

    private int value;

    KeyboardShuffleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
