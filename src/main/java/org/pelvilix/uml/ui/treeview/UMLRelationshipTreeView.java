package org.pelvilix.uml.ui.treeview;

import org.pelvilix.ui.treeview.DefaultTreePerspective;

/**
 * Abstract base whose constructor installs a relationship perspective; subclasses keep it unless
 * they replace it.
 */
public abstract class UMLRelationshipTreeView extends UMLTreeView {

    /**
     * Root type is UMLProject; association ends get their own view, while classifiers and
     * namespaces share one leaf view and so show no children.
     */
    public UMLRelationshipTreeView() {
        DefaultTreePerspective perspective = new DefaultTreePerspective("",
                        "Tree",
                        new UMLTreeViewCellRenderer(),
                        umlProjectClass==null ?
                        (umlProjectClass=classForName("org.pelvilix.uml.UMLProject")) :
                        umlProjectClass);
        perspective.addView(associationEndClass==null ?
                        (associationEndClass=classForName("org.omg.uml.foundation.core.AssociationEnd")) :
                            associationEndClass,
                            new UMLAssociationEndTreeView());
        UMLTreeLeafView leafView = new UMLTreeLeafView();
        perspective.addView(classifierClass==null ?
                        (classifierClass=classForName("org.omg.uml.foundation.core.Classifier")) :
                        classifierClass,
                        leafView);
        perspective.addView(namespaceClass==null ?
                        (namespaceClass=classForName("org.omg.uml.foundation.core.Namespace")) :
                        namespaceClass,
                        leafView);
        setPerspective(perspective);
    }
    
    /**
     * Resolved on first use and then cached for all instances.
     */
    static Class umlProjectClass;
    static Class associationEndClass;
    static Class classifierClass;
    static Class namespaceClass;
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so the constructor
     * declares nothing.
     */
    static Class classForName(String className) {
        Class result=null;
        try {
            result=Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return result;
    }
}
