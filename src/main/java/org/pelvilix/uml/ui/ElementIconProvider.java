package org.pelvilix.uml.ui;

import com.belvidex.services.util.IconLoader;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.foundation.datatypes.PseudostateKind;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;

/**
 *  Maps UML elements and diagrams to icons.
 */
public class ElementIconProvider {
    
    /**
     * Cache for icons already determined; 
     */
    private Hashtable iconCache = new Hashtable();

    /* icons for pseudostates */
    private ImageIcon initialIcon =
    IconLoader.get("Initial");
    private ImageIcon deepHistoryIcon =
    IconLoader.get("DeepHistory");
    private ImageIcon shallowHistoryIcon =
    IconLoader.get("ShallowHistory");
    private ImageIcon forkIcon =
    IconLoader.get("Fork");
    private ImageIcon joinIcon =
    IconLoader.get("Join");
    private ImageIcon branchIcon =
    IconLoader.get("Branch");
    private ImageIcon signalSendingIcon =
    IconLoader.get("SignalSending");
    
    /* other special icons */
    private ImageIcon classifierRoleIcon =
    IconLoader.get("ClassifierRole");


    public ElementIconProvider()
    {
        
    }

    /**
     * Look up an icon for the given UML element or diagram. Uses a cache to
     * make frequent lookups fast. 
     */
    public Icon getIcon(Object o) {
        // A null object skips the cache and goes to lookupIcon, which gives it the classifier role
        // icon.
        Icon icon = null;

        /* Check cache */
        if (o != null)
            icon = (Icon) iconCache.get(o);
        
        /* Lookup */
        if (icon == null) {
            icon = lookupIcon(o);
        }

        // TODO: return a default icon if determining an icon for an
        // element fails
        return icon;
    }

    private Icon lookupIcon(Object o) {
        ImageIcon result = null;

        /* special treatment for PseudoStates */
        if (o instanceof Pseudostate) {
            // Pseudostate kinds other than the six checked give a null icon; a choice gets the
            // branch icon.
            PseudostateKind pk = ((Pseudostate)o).getKind();
            if (PseudostateKindEnum.PK_INITIAL.equals(pk))
                result = initialIcon;
            if (PseudostateKindEnum.PK_DEEP_HISTORY.equals(pk))
                result = deepHistoryIcon;
            if (PseudostateKindEnum.PK_SHALLOW_HISTORY.equals(pk))
                result = shallowHistoryIcon;
            if (PseudostateKindEnum.PK_FORK.equals(pk))
                result = forkIcon;
            if (PseudostateKindEnum.PK_JOIN.equals(pk))
                result = joinIcon;
            if (PseudostateKindEnum.PK_CHOICE.equals(pk))
                result = branchIcon;
        }
        /* special treatment for signals */
        else if (o instanceof UmlException) {
            result = signalSendingIcon;
        }
        else if (o instanceof UMLDiagram) {
            // Diagrams supply their own small icon.
            result = ((UMLDiagram)o).getSmallIcon();
        }
        else if (o == null) {
            result = classifierRoleIcon;
        }
        else {
            /* Find the icon named after the class name of the object. */
            String className = o.getClass().getName();
            // The icon name comes from the class name. For example,
            // "org.omg.uml.foundation.core.UmlClass$Impl" becomes "UmlClass$Impl", then
            // "UmlClass", then "Class". The "UML" prefix test is case-sensitive, so "Uml" names
            // are left to the mapping below.
            String searchClassName;
            int dotIndex = className.lastIndexOf(".");
            if (dotIndex == -1) {
                searchClassName = className;
            }
            else {
                searchClassName = className.substring(dotIndex + 1);
            }
            if (searchClassName.endsWith("$Impl")) {
                searchClassName = searchClassName.substring(0,
                        searchClassName.length() - 5);
            }
            if (searchClassName.startsWith("UML")) {
                searchClassName = searchClassName.substring(3);
            }
            // map implementation class names to icon names
            if (searchClassName.equals("UmlClass")) {
                searchClassName = "Class";
            } else if (searchClassName.equals("UmlAssociation")) {
                searchClassName = "Association";
            } else if (searchClassName.equals("UmlException")) {
                searchClassName = "Exception";
            } else if (searchClassName.equals("UmlPackage")) {
                searchClassName = "Package";
            }
            
            // May return null, and then nothing is cached.
            result = IconLoader.get(searchClassName);
        }

        /* put found icon into cache */
        if (result != null && o != null)
            iconCache.put(o.getClass(), result);

        return result;
    }

}
