package cn.qz.pastel.avatarpro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One editor tab as read from config1ZY.json. tips is the tab's scene position: 0 the
 * background, below 0 a colour tab, above 0 an image (or text) tab.
 */
public class LayoutNode implements Parcelable {
    private String title;
    private String icon;
    private String log;
    private String nextUrl;
    private boolean edit;
    private boolean delete;
    private int tips;
    private int layer;

    /**
     * CREATOR uses this constructor; strings stay null, flags false and ints 0 until set.
     */
    public LayoutNode() {
    }

    public static final Creator<LayoutNode> CREATOR = new Creator<LayoutNode>() {
        public LayoutNode createFromParcel(Parcel in) {
            LayoutNode node = new LayoutNode();
            // Reads the fields in exactly the order writeToParcel writes them; a new field must go
            // at the same place in both.
            node.title = in.readString();
            node.icon = in.readString();
            node.log = in.readString();
            node.nextUrl = in.readString();
            // Booleans travel as ints, 1 for true; any nonzero value reads back as true.
            node.edit = in.readInt() != 0;
            node.delete = in.readInt() != 0;
            node.tips = in.readInt();
            node.layer = in.readInt();
            return node;
        }

        public LayoutNode[] newArray(int size) {
            return new LayoutNode[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip: readString gives null back.
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(log);
        dest.writeString(nextUrl);
        dest.writeInt(edit ? 1 : 0);
        dest.writeInt(delete ? 1 : 0);
        dest.writeInt(tips);
        dest.writeInt(layer);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // Asset path of the tab icon; the selected icon is the same path ending "_p.png".
    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    // Asset path of the tab's cell list (a ConfigImageFromData file).
    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
