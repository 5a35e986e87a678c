// Stand-in for the diagram editing framework org.tigris.gef: written from the project's calls, not from the library's source.
package org.tigris.gef.base;

import java.awt.Point;

/** Snaps points to a grid of the given size. */
public class GuideGrid extends Guide {
    protected int _gridSize;

    public GuideGrid(int size) { _gridSize = size; }

    public int gridSize() { return _gridSize; }

    public void gridSize(int size) { _gridSize = Math.max(1, size); }

    public void snap(Point p) {
        if (_gridSize <= 1) return;
        p.x = (int) Math.round(p.x / (double) _gridSize) * _gridSize;
        p.y = (int) Math.round(p.y / (double) _gridSize) * _gridSize;
    }
}
