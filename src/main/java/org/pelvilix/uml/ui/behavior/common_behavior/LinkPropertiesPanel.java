/*
 * Builds the property sheet for a link, showing name, stereotype, namespace and a stimuli list,
 * plus back, forward, up and delete buttons. The up button calls navigateNamespace, which moves to
 * the target's enclosing namespace. The delete button calls removeElement, which asks for
 * confirmation, destroys the link and then shows the namespace that held it.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.services.i18n.Localizer;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLStereotypeComboBox;
import org.pelvilix.uml.ui.UMLStimulusListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class LinkPropertiesPanel extends PropPanelModelElement
{
	protected javax.swing.JList stimulusList;

	public LinkPropertiesPanel()
	{
		super("LinkProperties",
		PropPanelModelElement._linkIcon);

		addCaption("Name", 1, 0);
		addField(_nameField, 1, 0, 0.0D);
		addCaption("Stereotype", 2, 0);
		addField(new UMLStereotypeComboBox(this), 2, 0, 0.0D);
		addCaption("Namespace", 3, 0);
		addField(_namespaceList, 3, 0, 0.0D);
		addCaption("Stimuli", 4, 0);
		// The list model is given the key "stimuli" and the flag true, and the list is created
		// editable.
		UMLList stimulusList = new UMLList(new UMLStimulusListModel(this, null,
		true, "stimuli"), true);
		addField(stimulusList, 4, 0, 0.0D);
		PropPanelButton _backButton =
		new PropPanelButton(this, 
		_buttonPanel,
		PropertyPanel._navBackIcon, 
		Localizer.get("Core", "GoBack"), 
		"navigateBackAction", 
		"isNavigateBackEnabled");
		PropPanelButton _forwardButton =
		new PropPanelButton(this, 
		_buttonPanel,
		PropertyPanel._navForwardIcon, 
		Localizer.get("Core", "GoForward"), 
		"navigateForwardAction", 
		"isNavigateForwardEnabled");
		PropPanelButton _upButton =
		new PropPanelButton(this, 
		_buttonPanel,
		PropertyPanel._navUpIcon, 
		Localizer.get("Core", "GoUp"), 
		"navigateNamespace", 
		null);
		PropPanelButton _removeButton =
		new PropPanelButton(this, 
		_buttonPanel,
		PropertyPanel._deleteIcon, 
		Localizer.get("UMLMenu", "DeleteObject"), 
		"removeElement", 
		null);
	}

	/**
	 * Does nothing when the target is not a ModelElement or has no namespace.
	 */
	public void navigateNamespace() 
	{
		Object target = getTarget();
		if (target instanceof ModelElement)
		{
			Namespace ns = ((ModelElement)target).getNamespace();
			if (ns != null)
			{
				navigateTo(ns);
			}
		}
	}

	public void removeElement()
	{
		// Casts without checking, so the current target must be a Link when delete is pressed.
		Link target = (Link) getTarget();
		boolean answer = sureRemove(target);
		if (answer == true)
		{
			// The namespace is read before the link is destroyed, so the panel can still move to
			// it afterwards; a link without a namespace is removed and the panel stays where it
			// is.
			Namespace ns = target.getNamespace();
			ModelElementDestructor.getInstance().remove(target);
			if (ns != null)
			{
				navigateTo(ns);
			}
		}
	}
}
