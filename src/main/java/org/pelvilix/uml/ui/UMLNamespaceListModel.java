package org.pelvilix.uml.ui;

import com.belvidex.services.i18n.Localizer;

import javax.swing.JPopupMenu;

import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

/**
 * JList model for the namespace of a model element.
 */
public class UMLNamespaceListModel extends UMLModelElementListModel {

    private static final String NULL_TEXT = "null";


    public UMLNamespaceListModel(UMLUserInterfaceContainer c) {
        super(c, "namespace", false);
    }

    /** @see org.pelvilix.uml.ui.UMLModelElementListModel */
    protected int recalcModelElementSize() {
        // The list holds at most the single namespace. It is empty when there is none.
        int size = 1;
        if (getModelElementAt(0) == null) {
            size = 0;
        }
        return size;
    }

    /**
     * @see org.pelvilix.uml.ui.UMLModelElementListModel#getModelElementAt for
     * a complete documentation of this method.
     *
     * we use getNamespace here, not getOwner, take care!
     */
    protected ModelElement getModelElementAt(int index) {

        Object target = getTarget();

        // currently ns with only one element
        Namespace ns = null;
        // A target that is not a ModelElement, or an element with no namespace, gives null.
        if (target instanceof ModelElement) {
            ModelElement element = (ModelElement) target;
            ns = element.getNamespace();
        }
        return ns;
    }

    public boolean buildPopup(JPopupMenu popup, final int index) {
        preparePopup();
        // The "Open" item acts on the given index. This method always reports that a popup was
        // built.
        popup.add(new UMLListMenuItem(Localizer.get("UMLMenu", "Open"), this,
                "open", index));
        return true;
    }
}
