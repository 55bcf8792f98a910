package cn.qz.pastel.avatarpro.interfaces;

import java.util.List;

/**
 * Carries a palette colour (red, green, blue) and the scene group that it applies to.
 */
public interface OnSelectColorChange {
    void setColorChange(List<Integer> rgb, List<Integer> sences);

    List<Integer> getColorValue();

    List<Integer> getSenceValue();
}
