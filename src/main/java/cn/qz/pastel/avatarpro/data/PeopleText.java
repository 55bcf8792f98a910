/*
 * Serializable value of the text tab: the constructor sets the private fields, while the drag
 * offset is public and set directly. clone copies shallowly, so a copy shares the color list with
 * the original.
 */
package cn.qz.pastel.avatarpro.data;

import java.io.Serializable;
import java.util.List;

/**
 * State of the text tab saved beside a face (key path + "Text"): shown or not, the text, font
 * index, curve value, colour and drag offset.
 */
public class PeopleText implements Serializable, Cloneable {
    /**
     * Fixed at 1 so stored text keeps deserializing after compatible edits; changing it makes
     * earlier stored objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so it may be null, and auto-unboxing a null throws NullPointerException.
     */
    private Boolean show;
    private String text;
    private int typePos;
    private int seekPath;
    private List<Integer> color;
    public float movedX;
    public float movedY;

    public PeopleText(Boolean show, String text, int typePos, int seekPath, List<Integer> color) {
        this.show = show;
        this.text = text;
        this.typePos = typePos;
        this.seekPath = seekPath;
        this.color = color;
    }

    public Boolean getShow() {
        return show;
    }

    public String getTextContent() {
        return text;
    }

    public int getTypePos() {
        return typePos;
    }

    public int getSeekPath() {
        return seekPath;
    }

    public List<Integer> getColor() {
        return color;
    }

    public float getMovedX() {
        return movedX;
    }

    public float getMovedY() {
        return movedY;
    }

    public PeopleText clone() {
        try {
            return (PeopleText) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable; wrapping keeps clone free of a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
