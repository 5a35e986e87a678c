/*
 * Builds the property panel for a UML exception: name and stereotype fields, a type-ahead combo
 * captioned Type, and buttons for back, forward, up and creating a new exception. The Type combo
 * actually shows and changes the exception's owning namespace through getType and setType, with
 * isAcceptibleType named as its filter. newException and setType each wrap their model edits in an
 * undo sequence that is closed in a finally block, so a failing edit still ends the sequence.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBox;
import com.belvidex.poseidon.uml.ui.typeahead.UMLTypeAheadComboBoxModel;
import com.belvidex.services.i18n.Localizer;

import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLComboBoxModel;
import org.pelvilix.uml.ui.UMLComboBoxNavigator;
import org.pelvilix.uml.ui.UMLTextField;
import org.pelvilix.uml.ui.UMLTextProperty;
import org.pelvilix.uml.ui.foundation.core.PropPanelClassifier;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.UmlClass;

public class PropPanelException extends PropPanelClassifier {
    /**
     * Class objects filled in by classForName the first time a constructor needs them;
     * namespaceClass, resolved in the listener list, is reused by the combo model.
     */
    static Class umlExceptionClass;
    static Class stereotypeClass;
    static Class namespaceClass;
    static Class operationClass;
    static Class parameterClass;
    static Class attributeClass;
    static Class umlAssociationClass;
    static Class classifierClass;

    public PropPanelException() {
        super("Exception", _signalIcon);
        
        Class umlExceptionCapture = umlExceptionClass == null ?
                (umlExceptionClass = classForName("org.omg.uml.behavioralelements.commonbehavior.UmlException")) :
                umlExceptionClass;
        // Seven metamodel classes are registered for name-event listening, each loaded only if its
        // cached field is still null.
        setNameEventListening(new Class[]{stereotypeClass == null ?
                (stereotypeClass = classForName("org.omg.uml.foundation.core.Stereotype")) :
                stereotypeClass, namespaceClass == null ?
                (namespaceClass = classForName("org.omg.uml.foundation.core.Namespace")) :
                namespaceClass, operationClass == null ?
                (operationClass = classForName("org.omg.uml.foundation.core.Operation")) :
                operationClass, parameterClass == null ? (parameterClass = classForName("org.omg.uml.foundation.core.Parameter")) : parameterClass, attributeClass == null ? (attributeClass = classForName("org.omg.uml.foundation.core.Attribute")) : attributeClass, umlAssociationClass == null ? (umlAssociationClass = classForName("org.omg.uml.foundation.core.UmlAssociation")) : umlAssociationClass, classifierClass == null ? (classifierClass = classForName("org.omg.uml.foundation.core.Classifier")) : classifierClass});
        

        addCaption("Name",1,0);
        addField(new UMLTextField(this, new UMLTextProperty(umlExceptionCapture, "name", "getName", "setName")),1,0, 0);
        addCaption("Stereotype",2,0);
        addField(_stereotypeBox,2,0, 0);
        addCaption("Type",3,0);
        
        // The method names passed as strings match isAcceptibleType, getType and setType defined
        // below.
        UMLTypeAheadComboBoxModel tcbModel = new UMLTypeAheadComboBoxModel(new UMLComboBoxModel(this, "isAcceptibleType", "getType", "setType", false, namespaceClass == null ? (namespaceClass = classForName("org.omg.uml.foundation.core.Namespace")) : namespaceClass, true));
        UMLTypeAheadComboBox typeBox = new UMLTypeAheadComboBox(tcbModel);

        addField(new UMLComboBoxNavigator(this, "button_goto_class", typeBox),3,0,0);
        
        // Each button names its action method; back and forward also name an enable-check method,
        // while the up and add buttons pass null for it.
        new PropPanelButton(this, _buttonPanel, _navBackIcon, Localizer.get("Core", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, _buttonPanel, _navForwardIcon, Localizer.get("Core", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
        new PropPanelButton(this, _buttonPanel, _navUpIcon, Localizer.get("Core", "GoUp"), "navigateNamespace", null);
        new PropPanelButton(this, _buttonPanel, _signalIcon, Localizer.get("UMLMenu", "AddException"), "newException", null);
    }

    public void newException() {
        Object target = getTarget();
        // Nothing happens unless the target is an exception that has a namespace, since the new
        // exception is placed in that same namespace.
        if (target instanceof UmlException) {
            Namespace ns = ((UmlException) target).getNamespace ();
            if (ns != null) {
               ArgoUndoable.startUndoSequence(this, 20);
                try {
                    
                    UmlException newEx = ModelElementFactory.getInstance().createUmlException();
                    
                    // The new exception's context collection is emptied before the target's
                    // contexts are copied in, so it ends up with the target's contexts only.
                    ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(newEx).clear();
                    
                    Collection contexts = ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext((UmlException) target);
                    
                    ModelElementFactory.getInstance().getCommonBehaviorPackage().getAContextRaisedSignal().getContext(newEx).addAll(contexts);
                    // Adding it to the namespace, naming it exception and navigating to it all
                    // follow the context copy and happen before the finally block ends the
                    // sequence.
                    ns.getOwnedElement ().add (newEx);
                    ((ModelElement)newEx).setName("exception");
                    navigateTo (newEx);
                } finally {
                    ArgoUndoable.endUndoSequence(this, 20);
                }
            }
        }
    }

    /**
     * Returns the exception's namespace, or null if the target is not an exception or has no
     * namespace.
     */
    public Namespace getType() {
        Namespace result = null;
        Object target = getTarget();
        if (target instanceof UmlException) {
            UmlException ev = (UmlException) target;
            result = ev.getNamespace();
        }
        return result;
    }

    public void setType(Namespace t) {
        Object target = getTarget();
        if (target instanceof UmlException) {
            UmlException ev = (UmlException) target;
            ArgoUndoable.startUndoSequence(this, 20);
            try {
                // The exception is removed from its old namespace before it is added to t, so it
                // ends up listed under t alone; an exception with no namespace skips the removal.
                Namespace oldNC = ev.getNamespace();
                if (oldNC != null) {
                    oldNC.getOwnedElement().remove(ev);
                }
                t.getOwnedElement().add(ev);
            } finally {
                ArgoUndoable.endUndoSequence(this, 20);
            }
        }
    }

    /**
     * Only UmlClass elements qualify. "IOException" and "Throwable" pass on their name alone. Any
     * other class passes only if the parent of an entry in its generalization list is a UmlClass named
     * "...Exception". A null name skips straight to that list check.
     */
    public boolean isAcceptibleType(ModelElement t) {
        if (!(t instanceof UmlClass)) {
            return false;
        }
        // The name test is a suffix match, so any class whose name ends in Exception passes,
        // including Exception itself, as does a class named exactly Throwable.
        if (t.getName() != null &&
            (t.getName().endsWith("Exception") ||
             t.getName().equals("Throwable"))) {
            return true;
        }
        // Only direct parents are checked: a class Foo that generalizes to BaseException passes,
        // but one whose parent Bar in turn extends BaseException does not.
        Iterator assocElemIterator =
            ((GeneralizableElement) t).getGeneralization().iterator();
        while (assocElemIterator.hasNext()) {
            GeneralizableElement elem = ((Generalization) assocElemIterator.next()).getParent();
            if (elem instanceof UmlClass &&
                ((UmlClass) elem).getName().endsWith("Exception")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError for use in the inline lazy
     * loads.
     */
    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
