/*
 * Callback contract with a single hook that runs when an ad closes.
 */
package cn.qz.pastel.avatarpro.interfaces;

public interface MyAdListener {
    void onAdClosed();
}
