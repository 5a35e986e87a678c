/*
 * Builds the property panel for a UML exception, with a name text field, a stereotype field, a
 * type-ahead combo box and navigation buttons, all set up in the constructor. The combo box
 * captioned Type reads and writes the exception's owning namespace through getType and setType. It
 * offers only elements that pass isAcceptibleType. The add button's newException creates a sibling
 * exception in the same namespace, copies the current exception's raising contexts to it, and
 * moves the panel to it. Both model-changing methods wrap their edits in an undo sequence that a
 * finally block closes.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.pelvilix.uml.ui.foundation.core.PropPanelClassifier;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;

public class PropPanelException extends PropPanelClassifier
{
  public PropPanelException()
  {
    super("Exception",PropPanelModelElement._exceptionIcon);
    Class exceptionClass = UmlException.class;

    setNameEventListening(new Class[] { Stereotype.class, Namespace.class, Operation.class, Parameter.class, Attribute.class, UmlAssociation.class, Classifier.class });

    addCaption("Name", 1, 0);
    addField(new UMLTextField(this, new UMLTextProperty(exceptionClass, "name", "getName", "setName")), 1, 0, 0.0D);
    addCaption("Stereotype", 2, 0);
    addField(_stereotypeField, 2, 0, 0.0D);
    addCaption("Type", 3, 0);
    // The three strings name this panel's isAcceptibleType, getType and setType methods, so those
    // methods are referred to here only by name and must keep these names.
    UMLTypeAheadComboBoxModel typeModel = new UMLTypeAheadComboBoxModel(new UMLComboBoxModel(this, "isAcceptibleType", "getType", "setType", false, Namespace.class, true));
    UMLTypeAheadComboBox typeComboBox = new UMLTypeAheadComboBox(typeModel);
    addField(new UMLComboBoxNavigator(this, "button_goto_class", typeComboBox), 3, 0, 0.0D);

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navBackIcon, Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");

    new PropPanelButton(this, this._buttonPanel, PropertyPanel._navUpIcon, Localizer.get("Core", "GoUp"), "navigateNamespace", null);

    // newException is referred to only by this string, and the button adds a sibling of the
    // exception being shown.
    new PropPanelButton(this, this._buttonPanel, PropPanelModelElement._exceptionIcon, Localizer.get("UMLMenu", "AddException"), "newException", null);
  }

  public void newException()
  {
    Object target = getTarget();
    // Nothing happens unless the target is an exception that already sits in a namespace, because
    // the new element is placed in that same namespace.
    if ((target instanceof UmlException))
    {
      UmlException targetException = (UmlException)target;
      Namespace namespace = targetException.getNamespace();
      if (namespace != null)
      {
        // The undo sequence groups creation, context copying, placement and renaming into one
        // step, and the finally block closes it even if one of them throws.
        ArgoUndoable.startUndoSequence(this, 20);
        try
        {
          Object created = ModelElementFactory.getInstance().createUmlException();
          UmlException newException = (UmlException)created;
          // the new exception takes over the raising contexts of the current one
          ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(newException).clear();
          Collection context = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(targetException);
          ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(newException).addAll(context);
          namespace.getOwnedElement().add(newException);
          // The fixed name is set after the element is added to the namespace, so every exception
          // created this way starts out named exception.
          newException.setName("exception");
          navigateTo(newException);
        }
        finally
        {
          ArgoUndoable.endUndoSequence(this, 20);
        }
      }
    }
  }

  /**
   * Despite the Type caption, the value is the exception's owning namespace. It is null when the
   * target is not an exception or has no namespace.
   */
  public Namespace getType()
  {
    Namespace namespace = null;
    Object target = getTarget();
    if ((target instanceof UmlException))
      namespace = ((UmlException)target).getNamespace();
    return namespace;
  }

  /**
   * Moves the target exception by removing it from its current namespace's owned elements, if it
   * has one, and then adding it to the given namespace, which must not be null. Choosing the same
   * namespace removes and re-adds it, so it ends where it was. Targets that are not exceptions are
   * ignored.
   */
  public void setType(Namespace namespace)
  {
    Object target = getTarget();
    if ((target instanceof UmlException))
    {
      ArgoUndoable.startUndoSequence(this, 20);
      try
      {
        Namespace oldNamespace = ((UmlException)target).getNamespace();
        if (oldNamespace != null)
          oldNamespace.getOwnedElement().remove(target);
        namespace.getOwnedElement().add(target);
      }
      finally
      {
        ArgoUndoable.endUndoSequence(this, 20);
      }
    }
  }

  // Accepts classes named like exceptions, or generalized from a class named like an exception.
  public boolean isAcceptibleType(ModelElement element)
  {
    boolean acceptable = false;
    // Any element that is not a UmlClass is rejected, even one named like an exception.
    if (!(element instanceof UmlClass))
      return false;
    // A name such as IOException, or exactly Throwable, accepts the class at once. A null name
    // skips ahead to the generalization check.
    if ((element.getName() != null) && ((element.getName().endsWith("Exception")) || (element.getName().equals("Throwable"))))
      return true;
    // Only direct parents are examined: Foo extending BarException passes, but Foo extending Bar,
    // which extends BarException, does not. A parent named Throwable does not count either.
    Iterator iterator = ((GeneralizableElement)element).getGeneralization().iterator();
    while (iterator.hasNext())
    {
      GeneralizableElement parent = ((Generalization)iterator.next()).getParent();
      if (((parent instanceof UmlClass)) && (((UmlClass)parent).getName().endsWith("Exception")))
      {
        acceptable = true;
        break;
      }
    }
    return acceptable;
  }
}
