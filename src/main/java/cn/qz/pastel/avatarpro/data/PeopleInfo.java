package cn.qz.pastel.avatarpro.data;

import java.io.Serializable;
import java.util.List;

/**
 * One layer of a face as MengActivity keeps it: the part file at a scene position, the tab it
 * came from, its colours and its drag offset. Saved faces are lists of these (PropertiesConfig).
 */
public class PeopleInfo implements Serializable, Cloneable {
    /**
     * Faces are saved with Java serialization. A change to this value or to a field's type makes
     * old saves fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Scene position (a tab's tips value) that this layer fills.
     */
    public int sencePos;
    // Colour of the part as drawn (the "color" of its JSON item).
    public List<Integer> colorFrom;
    // Colour chosen in a colour tab, or null; -1,-1,-1 means "use colorTos / the mask".
    public List<Integer> colorTo;
    public List<List<Integer>> colorTos;
    // Log (swatch or mask image) of the colour cell.
    public String colorFile;
    // Scene positions the colour was applied to.
    public List<Integer> sences;
    public int tabPos;
    /**
     * The field name is part of the saved form. After a rename, old saves load this field as null.
     */
    public String Filename;
    /**
     * Drag offset, 0 until the layer has been moved.
     */
    public float movedX;
    public float movedY;

    /**
     * colorTo, colorTos, colorFile and sences stay null until they are set.
     */
    public PeopleInfo(int sencePos, List<Integer> colorFrom, int tabPos, String filename) {
        this.sencePos = sencePos;
        this.colorFrom = colorFrom;
        this.tabPos = tabPos;
        this.Filename = filename;
    }

    public int getSencePos() {
        return sencePos;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    /**
     * Shallow copy: the lists are shared, which is enough because the editor replaces them and
     * never changes one in place.
     */
    public PeopleInfo clone() {
        try {
            return (PeopleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
