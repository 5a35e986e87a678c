package org.pelvilix.uml.ui;

import java.util.List;

import org.omg.uml.foundation.core.ModelElement;

/**
 * A property of a target element.
 */
public class UMLNamespaceNameProperty extends UMLTextProperty {

    private List pendingItems;

    /**
     * Read-only property showing the name of the target's namespace.
     */
    public UMLNamespaceNameProperty() {
		// Bound to the "name" property.
		super ("name");
    }

	/**
	 * The namespace name is read-only; written values are dropped.
	 */
	public void setProperty(UMLUserInterfaceContainer parent, String pane) {
		// We are not allowed to set the property, so do nothing
	}

    public String getProperty(UMLUserInterfaceContainer parent) {
		Object target = parent.getTarget();
		String value = null;

		// Targets that are not model elements give null; otherwise the container formats the
		// namespace.
		if (target instanceof ModelElement) {
			value = parent.formatNamespace(((ModelElement)target).getNamespace());
		}
		return value;
    }

	public void updateTarget() {
	}
}
