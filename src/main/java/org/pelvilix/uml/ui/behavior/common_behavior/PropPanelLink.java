/*
 * Builds the property panel for a UML link, showing its name, stereotype, namespace and stimuli,
 * with buttons to go back, go forward, go up to the owning namespace and delete the link.
 * navigateNamespace and removeElement are named by the up and delete buttons, and both end at the
 * link's namespace when there is one.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.services.i18n.Localizer;

import javax.swing.JList;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.StereotypeComboBox;
import org.pelvilix.uml.ui.UMLList;
import org.pelvilix.uml.ui.UMLStimulusListModel;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class PropPanelLink extends PropPanelModelElement
{
  protected JList stimulusList;

  public PropPanelLink()
  {
    super("LinkProperties", PropPanelModelElement._linkIcon);

    addCaption("Name", 1, 0);
    addField(this._nameField, 1, 0, 0.0D);
    addCaption("Stereotype", 2, 0);
    addField(new StereotypeComboBox(this), 2, 0, 0.0D);
    addCaption("Namespace", 3, 0);
    addField(_namespaceField, 3, 0, 0.0D);
    addCaption("Stimuli", 4, 0);
    addField(new UMLList(new UMLStimulusListModel(this, null, true, "stimuli"), true), 4, 0, 0.0D);

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navBackIcon, Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navUpIcon, Localizer.get("Core", "GoUp"), "navigateNamespace", null);

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._deleteIcon, Localizer.get("UMLMenu", "DeleteObject"), "removeElement", null);
  }

  /**
   * Goes to the owning namespace of whatever element is shown. It does nothing for a target that
   * is not a model element or has no namespace.
   */
  public void navigateNamespace()
  {
    Object target = getTarget();
    if ((target instanceof ModelElement))
    {
      Namespace namespace = ((ModelElement)target).getNamespace();
      if (namespace != null)
        navigateTo(namespace);
    }
  }

  public void removeElement()
  {
    // The target is cast directly to Link, so this action assumes the panel is showing a link.
    Link link = (Link)getTarget();
    // Nothing is removed unless sureRemove returns true.
    if (sureRemove(link))
    {
      // The namespace is read before the link is destroyed so the panel can still go there
      // afterwards. When the link has no namespace, it is removed and no navigation follows.
      Namespace namespace = ((ModelElement)link).getNamespace();
      ModelElementDestructor.getInstance().remove(link);
      if (namespace != null)
        navigateTo(namespace);
    }
  }
}
