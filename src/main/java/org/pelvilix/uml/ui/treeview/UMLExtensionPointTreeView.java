/*
 * Shows an extension point with one child per Extend that refers to it. The constructor maps
 * Extend to UMLExtendTreeView, so each child shows its extension, and adds "extend" to endNames.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.pelvilix.ui.treeview.DefaultTreeView;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;

public class UMLExtensionPointTreeView extends UMLRelationshipTreeView
{

    public UMLExtensionPointTreeView()
        {
            super();
            getPerspective().addView( Extend.class, new UMLExtendTreeView() );
            endNames.add( "extend" );
        }


    protected Vector initChildren2()
        {
            ExtensionPoint extensionPoint = (ExtensionPoint)getViewedObject();
            Collection extend = ModelElementAccessory.getExtend( extensionPoint );
            // Extends for which the perspective returns no view are skipped.
            Iterator i = extend.iterator();
            while (i.hasNext())
                {
                    UMLTreeView newView = (UMLTreeView)getPerspective().
                        createViewFor( i.next(), this, getTreeModel() );
                    if ( newView != null )
                        insert( newView );
                }

            return getChildVector();
        }
}
