// Stand-in for magic-surface-view: base of the updaters; it only keeps the listeners that a render starts and stops.
package com.gplibs.magicsurfaceview;

import java.util.ArrayList;
import java.util.List;

public abstract class MagicUpdater {
    private final List<MagicUpdaterListener> listeners = new ArrayList<>();

    public void addListener(MagicUpdaterListener listener) {
        listeners.add(listener);
    }

    // Nothing is animated: the listeners hear start and stop at once.
    void run() {
        for (MagicUpdaterListener l : listeners) {
            l.onStart();
            l.onStop();
        }
    }
}
