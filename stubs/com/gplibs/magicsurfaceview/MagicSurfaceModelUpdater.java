// Stand-in for magic-surface-view: the updater type of a MagicSurface (subclasses need only a constructor).
package com.gplibs.magicsurfaceview;

public abstract class MagicSurfaceModelUpdater extends MagicUpdater {
}
