package cn.qz.pastel.avatarpro.interfaces;

import java.util.List;

/**
 * Carries colour and scene selections as lists of positions.
 */
public interface OnSelectColorChange {
    void setColorChange(List<Integer> colorSelectPosition, List<Integer> senceSelectPosition);

    List<Integer> getColorValue();

    List<Integer> getSenceValue();
}
