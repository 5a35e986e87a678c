// Stand-in for the UML model library ru.novosoft.uml: written from the project's calls, not from the library's source.
package ru.novosoft.uml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Common base of the model elements. Every role value is kept by role name: a single role holds
 * one value, a many-valued role a list in insertion order. Where a role has an opposite role on
 * the linked element (a feature's owner and the owner's features, a transition's source and the
 * vertex's outgoings, ...) link and unlink keep both ends in step. Each change is raised to the
 * listeners as an MElementEvent named after the role.
 */
public class MBaseImpl implements MBase {
    private String uuid = UUID.randomUUID().toString();
    private final Map roles = new HashMap();
    private final List listeners = new ArrayList();

    public String getUUID() { return uuid; }

    public void setUUID(String uuid) { this.uuid = uuid; }

    public void addMElementListener(MElementListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMElementListener(MElementListener listener) { listeners.remove(listener); }

    /** The value of a single role. */
    protected Object get(String role) { return roles.get(role); }

    /** The elements of a many-valued role, read-only. */
    protected Collection getAll(String role) { return Collections.unmodifiableList(list(role)); }

    /** Sets a single role that has no opposite (a name, an expression, a kind). */
    protected void set(String role, Object value) { link(role, false, value, null, false); }

    /**
     * Links value under role (replacing the old value of a single role; a null value only unlinks
     * it). With an opposite, this element is linked under that role of value, and a single
     * opposite lets go of its former partner first.
     */
    protected void link(String role, boolean many, Object value, String opposite, boolean oppositeMany) {
        if (!many) {
            Object old = roles.get(role);
            if (old == value) return;
            if (old != null) unlink(role, false, old, opposite, oppositeMany);
            if (value == null) return;
        }
        if (!change(role, many, value, true)) return;
        if (opposite != null) {
            MBaseImpl other = (MBaseImpl) value;
            Object prev = oppositeMany ? null : other.roles.get(opposite);
            if (prev != null && prev != this) ((MBaseImpl) prev).unlink(role, many, other, opposite, false);
            other.change(opposite, oppositeMany, this, true);
        }
    }

    /** Undoes link for value; the opposite role of value lets go of this element. */
    protected void unlink(String role, boolean many, Object value, String opposite, boolean oppositeMany) {
        if (value == null || !change(role, many, value, false)) return;
        if (opposite != null) ((MBaseImpl) value).change(opposite, oppositeMany, this, false);
    }

    private List list(String role) {
        List l = (List) roles.get(role);
        if (l == null) roles.put(role, l = new ArrayList());
        return l;
    }

    /** Changes one role of this element only and raises the event; false when nothing changed. */
    private boolean change(String role, boolean many, Object value, boolean adding) {
        if (many) {
            List l = list(role);
            if (adding ? l.contains(value) : !l.remove(value)) return false;
            if (adding) l.add(value);
            fire(adding ? 1 : 2, role, adding ? null : value, adding ? value : null);
            return true;
        }
        Object old = roles.get(role);
        if (adding ? old == value : old != value) return false;
        roles.put(role, adding ? value : null);
        fire(0, role, old, adding ? value : null);
        return true;
    }

    private void fire(int kind, String role, Object oldValue, Object newValue) {
        if (listeners.isEmpty()) return;
        MElementEvent e = new MElementEvent(this, role, oldValue, newValue);
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            MElementListener l = (MElementListener) i.next();
            if (kind == 0) l.propertySet(e);
            else if (kind == 1) l.roleAdded(e);
            else l.roleRemoved(e);
        }
    }
}
