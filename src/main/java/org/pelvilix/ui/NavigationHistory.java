package org.pelvilix.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets the user has visited, with a current position for going back
 * and forward. A check strategy decides which targets are kept.
 */
public class NavigationHistory {

    private List history = new ArrayList();

    /** index of the current target in history, -1 when empty */
    private int current = -1;

    private HistoryCheckStrategy checkStrategy;

    public void setCheckStrategy(HistoryCheckStrategy strategy) {
        checkStrategy = strategy;
    }

    /**
     * Makes the target the current one. Targets after the current position are dropped;
     * the current target itself is not added twice.
     */
    public void add(Object target) {
        if (target == null) {
            return;
        }
        if (current >= 0 && history.get(current) == target) {
            return;
        }
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(target);
        current = history.size() - 1;
    }

    public boolean canGoBack() {
        return findValid(current - 1, -1) >= 0;
    }

    public boolean canGoForward() {
        return findValid(current + 1, 1) >= 0;
    }

    /**
     * Steps back to the previous valid target and returns it, or null if there is none.
     */
    public Object back() {
        int i = findValid(current - 1, -1);
        if (i < 0) {
            return null;
        }
        current = i;
        return history.get(current);
    }

    /**
     * Steps forward to the next valid target and returns it, or null if there is none.
     */
    public Object forward() {
        int i = findValid(current + 1, 1);
        if (i < 0) {
            return null;
        }
        current = i;
        return history.get(current);
    }

    /**
     * Returns the index of the first target from start on, in the given direction, that the
     * check strategy keeps; targets it drops are removed from the history.
     */
    private int findValid(int start, int step) {
        int i = start;
        while (i >= 0 && i < history.size()) {
            Object target = history.get(i);
            if (checkStrategy == null || checkStrategy.filterTarget(target) != null) {
                return i;
            }
            history.remove(i);
            if (i < current) {
                current--;
            }
            if (step < 0) {
                i--;
            }
        }
        return -1;
    }
}
