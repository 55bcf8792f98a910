// Stand-in for magic-surface-view: the updater type of a MagicMultiSurface (subclasses need only a constructor).
package com.gplibs.magicsurfaceview;

public abstract class MagicMultiSurfaceUpdater extends MagicUpdater {
}
