package cn.qz.pastel.avatarpro.ui.common;

/**
 * Directions of the editor's surface animations (WaveAnimUpdater); MengActivity picks the grid
 * rows and columns by isVertical.
 */
public class Direction {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * Only TOP and BOTTOM count as vertical; every other value, out-of-range ones included, counts
     * as horizontal.
     */
    public static boolean isVertical(int direction) {
        return direction == TOP || direction == BOTTOM;
    }
}
