/*
 * Abstract tree view whose constructor builds its own perspective rooted at UMLProject and
 * rendered by UMLTreeViewCellRenderer. Association ends expand through their own view, while
 * classifiers and namespaces end the branch.
 */
package org.pelvilix.uml.ui.treeview;

import org.pelvilix.ui.treeview.DefaultTreePerspective;
import org.pelvilix.uml.UMLProject;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Namespace;

public abstract class UMLRelationshipTreeView extends UMLTreeView {

    public UMLRelationshipTreeView() {
        DefaultTreePerspective perspective = new DefaultTreePerspective("",
                        "Tree",
                        new UMLTreeViewCellRenderer(),
                        UMLProject.class);
        perspective.addView(AssociationEnd.class, new UMLAssociationEndTreeView());
        // One leaf instance is registered for both Classifier and Namespace.
        UMLTreeLeafView leafView = new UMLTreeLeafView();
        perspective.addView(Classifier.class, leafView);
        perspective.addView(Namespace.class, leafView);
        setPerspective(perspective);
    }
}
