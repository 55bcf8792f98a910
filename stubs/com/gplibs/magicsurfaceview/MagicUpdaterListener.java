// Stand-in for magic-surface-view: the animation start/stop callbacks.
package com.gplibs.magicsurfaceview;

public interface MagicUpdaterListener {
    void onStart();

    void onStop();
}
