/*
 * Tab that shows the selected target's hash code as text, or "Nothing selected" when there is no
 * target.
 */
package org.pelvilix.ui;

public class TabHash extends TabText {
    public TabHash() {
	super("Menu", "Hashcode");
    }

    public String hashString() {
	if (target == null) return "Nothing selected";
	return Integer.toString(target.hashCode());
    }

} /* end class TabHash */
