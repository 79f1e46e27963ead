package garveren.communicationprtcl.appl.models;

/**
 * One entry of a selection menu: the code sent to the terminal and the label shown for it.
 */
public class MenuItem {
    private final int code;
    private final String label;

    public MenuItem(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
