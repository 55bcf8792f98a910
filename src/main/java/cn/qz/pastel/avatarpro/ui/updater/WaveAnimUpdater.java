package cn.qz.pastel.avatarpro.ui.updater;

import com.gplibs.magicsurfaceview.MagicSurfaceModelUpdater;

/**
 * Wave show/hide of the face on a MagicSurface; the renderer runs it and its listeners.
 */
public class WaveAnimUpdater extends MagicSurfaceModelUpdater {
    private final boolean isHide;
    private final int direction;
    private final boolean isFirst;

    /**
     * @param direction a Direction constant
     */
    public WaveAnimUpdater(boolean isHide, int direction, boolean isFirst) {
        // All three values are fixed at construction. direction is kept as given and is not
        // checked against the Direction constants.
        this.isHide = isHide;
        this.direction = direction;
        this.isFirst = isFirst;
    }
}
