package org.pelvilix.uml.ui.foundation.core;

import javax.swing.JScrollPane;

import org.pelvilix.uml.ui.UMLAssociationEndListModel;
import org.pelvilix.uml.ui.UMLList;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlAssociationClass;

public class PropPanelAssociationClass extends PropPanelClass
 {
  public PropPanelAssociationClass()
  {
    // The panel reuses the class panel's layout and fields under the AssociationClass title and
    // icon.
    super( "AssociationClass",_classIcon);
    
    UMLList connectionsField =
     new UMLList(new UMLAssociationEndListModel(this, "connection", true));
    JScrollPane connectionsScroll = new JScrollPane(connectionsField);
    // It adds the association ends list, which an association class has and a plain class lacks.
    addLabelAndField ("AssociationEnds", connectionsScroll, false, 1);
  }

  /**
   * Check, weither the given object is acceptible in the current context.
   * 
   * @param  theObject object to check
   * @return boolean true if object is acceptible
   */
   public boolean isAcceptibleType( ModelElement theObject )
     {
     // Only association classes are accepted here.
     if ( theObject instanceof UmlAssociationClass )
         return true;
     else
         return false;
     }
} /* end class PropPanelAssociationClass */
