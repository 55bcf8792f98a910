package cn.qz.pastel.avatarpro.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of an editor tab, built by MengActivity.getDataImageTab from the tab's JSON item.
 */
public class DataNode {
    private String nextUrl;
    private boolean edit;
    /**
     * 0 until set, which is the background scene.
     */
    private int tips;
    // Removable: a second tap on the selected cell takes the part off (the tab's "delete").
    private boolean delete;
    /**
     * Only set here; this class has no getter for it.
     */
    private int type;
    private String log;
    private String icon;
    /**
     * Copied from the item's color. -1,-1,-1 marks a gradient or mask cell whose colours are in
     * colorNodes.
     */
    private List<Integer> colorNode;
    /**
     * Null when the cell has no child parts.
     */
    private ArrayList<DataNode> dataNode;
    private List<Integer> senceNode;
    private List<List<Integer>> colorNodes;
    /**
     * PuzzleViewAdapter shows the lock mark on the cell while this is true.
     */
    private boolean lock;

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

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    /**
     * PuzzleViewAdapter reads this only from a tab's first cell and applies it to the whole tab.
     */
    public boolean getDeleteAdd() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    // Child parts put on and taken off with this cell.
    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    public void setDataNode(ArrayList<DataNode> dataNode) {
        this.dataNode = dataNode;
    }

    // Scene positions a colour cell recolours.
    public List<Integer> getSenceNode() {
        return senceNode;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    // The three colours of a gradient or mask cell.
    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
