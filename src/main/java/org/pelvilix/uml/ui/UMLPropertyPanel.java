package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.UmlClassDict;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ConfirmSelected;
import org.pelvilix.ui.PropertyPanel;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Stereotype;

/**
 * The abstract superclass for UML property panels
 */
public abstract class UMLPropertyPanel
  extends PropertyPanel
  implements MDRChangeListener, UMLUserInterfaceContainer {
  /**
   * The target cast to ModelElement, or null when the target is not one. setTarget keeps it in
   * step with currentTarget.
   */
  private ModelElement modelElement;

  /**
   * Filter for name change events, created by setNameEventListening.
   */
  private UMLModelChangeFilter nameListener;

  protected static KeyStroke moveLeftKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 19);
  protected static KeyStroke shiftDKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, 16);
  protected static KeyStroke f12Key = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 17);

  /**
   * Constructor where prefix and name are specified.
   *
   * @param prefix the prefix for this panel
   * @param name the name of this panel
   */
  public UMLPropertyPanel(final String prefix, final String name) {
    this(prefix, name, null);
  }
  public UMLPropertyPanel(final String name) {
    this("UMLMenu", name, null);
  }
  public UMLPropertyPanel(final String name, final ImageIcon icon) {
    this("UMLMenu", name, icon);
  }

  /**
   * Constructor where prefix, name and icon are specified.
   *
   * @param prefix the prefix for this panel
   * @param name the name of this panel
   * @param icon the icon of this panel
   */
  public UMLPropertyPanel(final String prefix, final String name, final ImageIcon icon) {
    super(prefix, name, icon);
  }

  protected final void stopListening(ModelElement e) {
    ModelElementHelpers.getInstance().removeModelEventListener(e,this);
  }
  public final void addModelEventListener(ModelElement e) {
    ModelElementHelpers.getInstance().addModelEventListener(e,this);
  }

  /**
   * <p>
   * Set target for the property panel which is a model element.
   * </p>
   *
   * <p>
   * If the target specified is new then the panel stops listening
   * to the old target.
   * </p>
   *
   * @param target Object is the object for this panel.
   */
  public void setTarget(final Object target) {
    // A locked panel ignores every new target, including the history entry.
    if (isTargetLocked()) {
      return;
    }

    // History is recorded even when the same target is set again.
    if (target != null)
      PropertyPanel.addToHistory(target);
    // -1 when the target changed, 7 when the same target is set again
    int updateMode;
    // Targets are compared by identity. The old element stops notifying this panel before the
    // switch.
    if (target != currentTarget) {
      if (currentTarget instanceof ModelElement)
        stopListening((ModelElement)currentTarget);
      currentTarget = target;
      // Cleared first so that a target that is not a ModelElement leaves it null.
      modelElement = null;
      if (currentTarget instanceof ModelElement) {
        modelElement = (ModelElement)currentTarget;
      }
      updateMode = -1;
    } else {
      updateMode = 7;
    }
    // The panel update is deferred to the Swing event thread rather than done in this call.
    SwingUtilities.invokeLater(new PanelUpdater(this, updateMode));
  }
  public final void unsetTarget() {
    // Only stops listening. currentTarget and modelElement stay as they were.
    if (currentTarget != null && currentTarget instanceof ModelElement) {
      stopListening((ModelElement)currentTarget);
    }
  }

  public void refresh() {
    // Mode 0 is used for a plain refresh, distinct from the -1 and 7 used by setTarget.
    SwingUtilities.invokeLater(new PanelUpdater(this, 0));
  }

  /**
   * Should this property be enabled?
   * Panel will only enable for ModelElements, subclasses can override
   * if more specific behavior is required
   *
   * @return boolean Whether this panel should be enabled if target matches
   */
  public boolean shouldBeEnabled() {
    return (modelElement != null);
  }

  /**
   * Gets the target and casts it as a ModelElement for you...saving
   * you the hassle of checking it.
   * @return ModelElement the target as a modelelement
   */
  public final ModelElement getModelElement() {
    return modelElement;
  }

  /**
   * Handles MDRChangeEvents
   *
   * @param event MDRChangeEvent is the event to handle.
   */
  public void change(final MDRChangeEvent event) {
    // The model change is applied later on the Swing event thread, not inside the listener call.
    SwingUtilities.invokeLater(new PanelUpdater(this, event));
  }

  protected Namespace getTargetNamespace() {
    Namespace ns = null;
    Object target = getTarget();

    if (target instanceof ModelElement) {
      ModelElement me = (ModelElement) target;
      // The result is null when the target is not a ModelElement, and it may also be null when the
      // element has no namespace.
      ns = me.getNamespace();
    }

    return ns;
  }

  public String formatElement(final ModelElement me) {
    return getProfile().formatElement(me, getTargetNamespace());
  }

  public String formatNamespace(final Namespace ns) {
    // A namespace is formatted without any context namespace.
    return getProfile().formatElement(ns, null);
  }

  public String formatCollection(final Iterator iter) {
    Namespace ns = getTargetNamespace();
    return getProfile().formatCollection(iter, ns);
  }

  /**
   * Updates the internal identification and filtering of the messages
   * and values to the type of source that was identified.
   *
   * @param classes the classes that will be checked for by the filter
   */
  public void setNameEventListening(Class[] classes) {
    Object target = getTarget();
    if (target instanceof MDRChangeSource) {
      nameListener = new UMLModelChangeFilter(this, classes);
    }
    else {
      nameListener = new UMLModelChangeFilter(this, classes);
    }
  }

  //###########################################################################
  // Remove element

  /**
   * Remove the model element
   */
  public void removeElement() {
    // The action works on its own current selection. No event object is passed.
    ActionDeleteFromModel.get().actionPerformed(null);
  }

  /**
   * Displays an "Are you sure?" dialog and returns whether the user
   * confirmed the removal.
   *
   * @param me the element to be removed
   * @return true or false depending on either the affirmation of the action or
   *   not
   */
  protected boolean sureRemove(ModelElement me) {

    // compute additional information for the dialog

    int presentCount =
        ArgoRegistry.getInstance().getProject().getPresentationCountFor(me);

    // Collects extra dialog lines. Each one starts with a line break.
    String addInfo = "";

    // if we are shown more than once, note that it is removed everywhere

    if (presentCount > 1) {
        // A count above 1 means the element is shown in more than one place, and removal affects
        // all of them.
        addInfo += "<br>" + Localizer.get("UMLMenu", "RemoveEverywhere");
    }

    // if we have subcomponents, note that they are removed too

    Collection behavior = ModelElementAccessory.getBehavior(me);
    // A null behavior collection is treated as empty.
    if (behavior != null) {
        if (behavior.size() > 0)
            addInfo += "<br>" + Localizer.get("UMLMenu", "SubcomponentsRemoved");
    }
    if (me instanceof CompositeState) {
        // This note can appear twice when the element has both behavior and subvertices.
        if (((CompositeState)me).getSubvertex().size() > 0)
            addInfo += "<br>" + Localizer.get("UMLMenu", "SubcomponentsRemoved");
    }


    String message = Localizer.get("UMLMenu", "SureRemoveElements");

    // The separator is appended even when addInfo is empty.
    message += "<br>" + addInfo;

    return ConfirmSelected.confirmElementNames(message);
  }

  /**
   * Check if a given stereotype is acceptible to the current target.
   *
   * @param s stereotype to check
   * @return true if the stereotype is acceptible to the current target.
   */
  public boolean isAcceptibleStereotype(ModelElement s) {
    boolean result = false;
    Object target = getTarget();
    if (target != null && s instanceof Stereotype) {
      Iterator iter = ((Stereotype) s).getBaseClass().iterator();
      // todo: loop checking if any of the baseclasses are a
      //      superclass of target.
      if (iter.hasNext()) {
        String base = (String) iter.next();
        if (base != null) {
          // If the base class name cannot be loaded, the result stays false.
          Class bc = UmlClassDict.loadClass(base);
          if (bc != null && bc.isInstance(target))
            result = true;
        }
      }
    }
    return result;
  }

  public void setStereotype(Stereotype s) {
    Object target = getTarget();
    if (target instanceof ModelElement) {
      // Targets that are not ModelElements are ignored.
      ModelElementHelpers.setStereotype((ModelElement)target,s);
    }
  }
  public Stereotype getStereotype() {
    Stereotype st = null;
    Object target = getTarget();
    if (target instanceof ModelElement) {
      ModelElement me = (ModelElement)target;
      // Only the first stereotype is returned, or null when the target is not a ModelElement.
      st = ModelElementAccessory.getInstance().getFirstStereotype(me);
    }
    return st;
  }
}
