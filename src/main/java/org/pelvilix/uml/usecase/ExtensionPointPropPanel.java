/*
 * Builds the property panel for a UML extension point. The constructor stacks name, namespace,
 * location and owning use case fields in rows one to four of column zero. It then adds back,
 * forward, up and delete buttons, each naming its handler method as a string. The location field
 * reads and writes the target through the getLocation and setLocation names. navigateUp and the
 * getUseCase2/setUseCase2 pair read the current target through getTarget and act only when it is
 * an ExtensionPoint.
 */
package org.pelvilix.uml.usecase;

import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.util.IconLoader;

import javax.swing.ImageIcon;

import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLReflectionListModel;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Stereotype;

public class ExtensionPointPropPanel
    extends PropPanelModelElement
{
    /**
     * Loaded once when the class initialises, shared by every instance, and passed to the
     * superclass constructor.
     */
    protected static final ImageIcon extensionPointIcon =
	  IconLoader.get("ExtensionPoint");

	/** Constructor. */
    public ExtensionPointPropPanel()
    {
	super("ExtensionPoint", extensionPointIcon);
	  setNameEventListening(new Class[] {Stereotype.class,
						 Namespace.class,
						 UseCase.class});
	  // Each caption gets the same row and column arguments as its field, so a new row must change
	  // both calls.
	  addCaption("Name", 1, 0);
	  addField(_nameField, 1, 0, 0.0);
	  addCaption("Namespace", 2, 0);
	  addField(_namespaceList, 2, 0, 0.0);
	  UMLTextField location = new UMLTextField(this,
				     new UMLTextProperty(
                                         ExtensionPoint.class,
                                           "location", "getLocation", "setLocation")); 
	  addCaption("Location", 3, 0);
	  addField(location, 3, 0, 0.0);
	  UMLList const_list = 
	    new UMLList(new UMLReflectionListModel(this, "owningUseCase",
						   false,
						   "getUseCase", null, null, null),
			true);
	  addCaption("OwningUseCase", 4, 0);
	  addField(const_list, 4, 0, 0.0);	  

	  // Handlers are passed by method name. The last argument names the method that decides
	  // whether the button is enabled, and the up and delete buttons pass null there.
	  new PropPanelButton (this, _buttonPanel, _navBackIcon, Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
	  new PropPanelButton (this, _buttonPanel, _navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
	  new PropPanelButton (this, _buttonPanel, _navUpIcon, Localizer.get("Core", "GoUp"), "navigateUp",  null);
	  new PropPanelButton (this, _buttonPanel, _deleteIcon, Localizer.get("UMLMenu", "DeleteAttribute"), "removeElement", null);
    }
	
    /**
     * Does nothing when the target is not an ExtensionPoint or has no owning use case, so the
     * button can be pressed on any target.
     */
    public void navigateUp()
    {
	Object target = getTarget();
	if (!(target instanceof ExtensionPoint)) return;
	ExtensionPoint ep = (ExtensionPoint)target;
	UseCase parent = ep.getUseCase();
	if (parent != null)
	    navigateTo(parent);
    }
	
    /**
     * Returns null both for a non-ExtensionPoint target and for one with no use case, so callers
     * cannot tell these cases apart.
     */
    public UseCase getUseCase2()
    {
        Object target = getTarget();
        if (target instanceof ExtensionPoint)
      {
        ExtensionPoint target3 = (ExtensionPoint)target;
        return target3.getUseCase();
      }
        else
      {
        return null;
      }
    }

    /**
     * Silently ignored unless the current target is an ExtensionPoint.
     */
    public void setUseCase2(UseCase theUseCase)
    {
        Object target = getTarget();
        if (target instanceof ExtensionPoint)
      {
        ExtensionPoint target3 = (ExtensionPoint)target;
        target3.setUseCase(theUseCase);
      }
    }

    /**
     * Since instanceof is false for null, a null value returns false.
     */
    public boolean isUseCase(ModelElement value) 
    {
        return value instanceof UseCase;
    }
	
}
