/*
 * Deletes UML model elements through JMI refDelete, first tearing down the elements that would
 * otherwise be left pointing at them: transitions around a state, associations, generalizations
 * and dependencies around a classifier, messages on an association role, stimuli on a link, and so
 * on. removeElement is the entry point: it opens a transaction through ModelElementHelpers,
 * dispatches on the runtime type to one of the overloaded remove methods, and ends the transaction
 * in a finally block. The overloads call each other recursively and do not open a transaction
 * themselves. Most of them snapshot a live collection with copyToList before iterating, because
 * refDelete changes the collections being walked. Reverse links such as specializations, supplier
 * dependencies or stimuli come from ModelElementAccessory.
 */
package com.belvidex.poseidon.uml.model_management;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefObject;

import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.ActionSequence;
import org.omg.uml.behavioralelements.commonbehavior.Argument;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Comment;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.Constraint;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ElementResidence;
import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.Method;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.TagDefinition;
import org.omg.uml.foundation.core.TaggedValue;
import org.omg.uml.foundation.core.TemplateArgument;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.omg.uml.modelmanagement.UmlPackage;

/**
 * The ModelElementDestructor is a singleton that removes model elements together with
 * the elements depending on them.
 */
public final class ModelElementDestructor {
    /**
     * Created lazily by getInstance and then shared by all callers; the class holds no other
     * state.
     */
    private static ModelElementDestructor instance = null;

    private ModelElementDestructor() {
    }

    /**
     * The lock and the second null check keep two threads that both see null from each creating an
     * instance.
     */
    public static ModelElementDestructor getInstance() {
        if (ModelElementDestructor.instance == null) {
            synchronized (ModelElementDestructor.class) {
                if (ModelElementDestructor.instance == null) {
                    ModelElementDestructor.instance = new ModelElementDestructor();
                }
            }
        }
        return ModelElementDestructor.instance;
    }

    /**
     * Only the first matching branch runs, so a subtype must be tested before any supertype it
     * shares a branch with. The whole cascade runs inside one transaction.
     */
    public void removeElement(ModelElement e) {
        ModelElementHelpers.beginTrans();
        try {
        if (e instanceof AssociationRole) {    // WARNING, AssociationRole needs to be before UmlAssociation.
            remove((AssociationRole) e);
        }
        else if (e instanceof UmlAssociation) {
            remove((UmlAssociation) e);
        }
        else if (e instanceof StateVertex) {
            remove((StateVertex) e);
        }
        else if (e instanceof Transition) {
            remove((Transition) e);
        }
        else if (e instanceof ExtensionPoint) {
            remove((ExtensionPoint) e);
        }
        else if (e instanceof Classifier) {
            // Use cases, classes and interfaces all take this branch; remove(Classifier) does
            // their extra cleanup itself.
            remove((Classifier) e);
        }
        else if (e instanceof Collaboration) {
            remove((Collaboration) e);
        }
        else if (e instanceof Attribute) {
            remove((Attribute) e);
        }
        else if (e instanceof Parameter) {
            remove((Parameter) e);
        }
        else if (e instanceof Operation) {
            remove((Operation) e);
        }
        else if (e instanceof org.omg.uml.behavioralelements.commonbehavior.Object) {
            remove((org.omg.uml.behavioralelements.commonbehavior.Object) e);
        }
        else if (e instanceof Stimulus) {
            remove((Stimulus) e);
        }
        else if (e instanceof Link) {
            remove((Link) e);
        }
        else if (e instanceof Argument) {
            remove((Argument) e);
        }
        else if (e instanceof Constraint) {
            remove((Constraint) e);
        }
        else if (e instanceof Message) {
            remove((Message) e);
        }
        else if (e instanceof Event) {
            remove((Event) e);
        }
        else if (e instanceof Include) {
            remove((Include) e);
        }
        else if (e instanceof StateMachine) {
            remove((StateMachine) e);
        }
        else if (e instanceof UmlPackage) {
            // A package loses only the dependencies it alone is client or supplier of. Any type
            // not matched above, such as the tagged value passed in by removeTaggedValue, falls to
            // a plain refDelete with no cascading.
            remove((UmlPackage) e);
        }
        else {
            ((RefObject) e).refDelete();
        }
        }
        finally{
            // In finally so that the transaction is ended even when a delete throws.
            ModelElementHelpers.endTrans();
        }
    }

    /**
     * An association role first needs its messages removed; any other association is deleted
     * directly.
     */
    public void remove(UmlAssociation a) {
        if (a instanceof AssociationRole) {
            removeAssociationRole((AssociationRole) a);
        }
        else {
            ((RefObject) a).refDelete();
        }
    }

    /**
     * The top state goes through remove(StateVertex) so that its transitions and nested substates
     * are removed before the machine.
     */
    public void remove(StateMachine sm) {
        State top = sm.getTop();
        if (top != null) {
            remove(top);
        }
        ((RefObject) sm).refDelete();
    }

    /**
     * Transitions touching v are deleted directly with refDelete. A composite state then recurses
     * depth-first into its substates, and comments are removed last, just before v itself.
     */
    public void remove(StateVertex v) {
        // Copied because deleting a transition removes it from v's incoming collection while it is
        // being walked.
        Iterator iter = new ArrayList(v.getIncoming()).iterator();
        while (iter.hasNext()) {
            Transition t = (Transition) iter.next();
            ((RefObject) t).refDelete();
        }

        // Read only after the incoming transitions are gone, so a self-transition, which sits in
        // both lists, has already left this one and is not deleted twice.
        iter = new ArrayList(v.getOutgoing()).iterator();
        while (iter.hasNext()) {
            Transition t = (Transition) iter.next();
            ((RefObject) t).refDelete();
        }

        if (v instanceof CompositeState) {
            CompositeState cs = (CompositeState) v;
            iter = new ArrayList(cs.getSubvertex()).iterator();
            while (iter.hasNext()) {
                StateVertex sv = (StateVertex) iter.next();
                remove(sv);
            }
        }

        removeComments(v);

        ((RefObject) v).refDelete();
    }

    public void remove(TemplateArgument a) {
        ((RefObject) a).refDelete();
    }

    /**
     * Each part is unlinked with its setter before it is removed, so the transition never refers
     * to a deleted object. The effect goes through remove(Action), which also removes its
     * arguments; the trigger goes through remove(Event), which deletes its parameters.
     */
    public void remove(Transition t) {
        Guard guard = t.getGuard();
        if (guard != null) {
            t.setGuard(null);
            remove(guard);
        }

        Action effect = t.getEffect();
        if (effect != null) {
            t.setEffect(null);
            remove(effect);
        }

        Event trigger = t.getTrigger();
        if (trigger != null) {
            t.setTrigger(null);
            remove(trigger);
        }

        ((RefObject) t).refDelete();
    }

    public void remove(ExtensionPoint ep) {
        // Both owners are read before anything is detached.
        UseCase useCase = ep.getUseCase();
        Namespace namespace = ep.getNamespace();
        if (useCase != null) {
            useCase.getExtensionPoint().remove(ep);
        }

        // Clears the collection of extend relationships returned for this point, so no Extend
        // still refers to it.
        ModelElementAccessory.getExtend(ep).clear();

        if (namespace != null) {
            namespace.getOwnedElement().remove(ep);
        }

        ((RefObject) ep).refDelete();
    }

    public void remove(Classifier c) {
        Iterator iter;

        // Only owned elements that are classifiers are removed recursively; other owned elements
        // are not walked here.
        Iterator ownedIter = copyToList(((Namespace) c).getOwnedElement()).iterator();
        while (ownedIter.hasNext()) {    // nested classifiers first
            Object o = ownedIter.next();
            if (o instanceof Classifier) {
                remove((Classifier) o);
            }
        }

        Set assocs = new HashSet();   // Two steps since we'll be changing the list we're iterating through otherwise.

        // A binary association is removed whole, while an n-ary one only loses c's end. For
        // example, a ternary association with ends on A, B and c keeps a two-end association
        // between A and B. The test is size < 3, so associations with fewer than two connections
        // are also removed whole.
        iter = copyToList(ModelElementAccessory.getAssociation(c)).iterator();
        while (iter.hasNext()) {
            AssociationEnd ae = (AssociationEnd) iter.next();
            UmlAssociation assoc = ae.getAssociation();
            if (assoc == null) {
                continue;       // end without an association
            }
            if (assoc.getConnection().size() < 3) {
                assocs.add(assoc);  // binary association, removed as a whole below
            }
            else {
                // n-ary assoc, just remove the connection
                ((RefObject) ae).refDelete();
            }
        }

        // The set removes duplicates: a self-association has two ends on c, so it is found twice
        // but removed once.
        iter = assocs.iterator();
        while (iter.hasNext()) {
            UmlAssociation assoc = (UmlAssociation) iter.next();
            remove(assoc);
        }

        iter = copyToList(ModelElementAccessory.getClassifierRole(c)).iterator();
        while (iter.hasNext()) {
            ClassifierRole cr = (ClassifierRole) iter.next();
            ((RefObject) cr).refDelete();
        }

        // Both the generalizations c holds and those returned as its specializations are deleted,
        // so no inheritance link keeps pointing at c.
        iter = copyToList(((GeneralizableElement) c).getGeneralization()).iterator();
        while (iter.hasNext()) {
            Generalization g = (Generalization) iter.next();
            ((RefObject) g).refDelete();
        }

        iter = copyToList(ModelElementAccessory.getSpecialization(c)).iterator();
        while (iter.hasNext()) {
            Generalization g = (Generalization) iter.next();
            ((RefObject) g).refDelete();
        }

        // A dependency is deleted only when c is its sole client; one that also has another client
        // is kept.
        iter = copyToList(((ModelElement) c).getClientDependency()).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getClient().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        // Same rule on the supplier side: the dependency goes only when c is its only supplier.
        iter = copyToList(ModelElementAccessory.getSupplierDependency(c)).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getSupplier().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        removeComments(c);

        // For a use case, its extension points and its extend and include relationships in both
        // directions are deleted directly.
        if (c instanceof UseCase) {
            UseCase uc = (UseCase) c;

            iter = copyToList(uc.getExtensionPoint()).iterator();
            while (iter.hasNext()) {
                ExtensionPoint ep = (ExtensionPoint) iter.next();
                ((RefObject) ep).refDelete();
            }

            iter = copyToList(uc.getExtend()).iterator();
            while (iter.hasNext()) {
                Extend ext = (Extend) iter.next();
                ((RefObject) ext).refDelete();
            }

            iter = copyToList(ModelElementAccessory.getExtender(uc)).iterator();
            while (iter.hasNext()) {
                Extend ext = (Extend) iter.next();
                ((RefObject) ext).refDelete();
            }

            iter = copyToList(uc.getInclude()).iterator();
            while (iter.hasNext()) {
                Include inc = (Include) iter.next();
                ((RefObject) inc).refDelete();
            }

            iter = copyToList(ModelElementAccessory.getIncluder(uc)).iterator();
            while (iter.hasNext()) {
                Include inc = (Include) iter.next();
                ((RefObject) inc).refDelete();
            }
        }
        // Only classes and interfaces have their component residences removed.
        if (c instanceof UmlClass || c instanceof Interface) {
            removeElementResidence(c);
        }
        ((RefObject) c).refDelete();
    }

    /**
     * Messages go through remove(Message), which also deletes each message's action; the snapshot
     * is needed because the role's message collection changes as they are deleted.
     */
    public void removeAssociationRole(AssociationRole ar) {
        Iterator iter = copyToList(ar.getMessage()).iterator();
        while (iter.hasNext()) {
            Message m = (Message) iter.next();
            remove(m);
        }
        ((RefObject) ar).refDelete();
    }

    /**
     * Same steps as remove(Classifier) without the association, classifier role, use case and
     * residence steps. Owned classifiers are removed recursively first.
     */
    public void remove(Collaboration c) {
        Iterator iter = copyToList(((Namespace) c).getOwnedElement()).iterator();

        while (iter.hasNext()) {
            ModelElement me = (ModelElement) iter.next();
            if (me instanceof Classifier) {
                remove((Classifier) me);
            }
        }

        iter = copyToList(((GeneralizableElement) c).getGeneralization()).iterator();
        while (iter.hasNext()) {
            Generalization g = (Generalization) iter.next();
            ((RefObject) g).refDelete();
        }

        iter = copyToList(ModelElementAccessory.getSpecialization(c)).iterator();
        while (iter.hasNext()) {
            Generalization g = (Generalization) iter.next();
            ((RefObject) g).refDelete();
        }

        iter = copyToList(((ModelElement) c).getClientDependency()).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getClient().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        iter = copyToList(ModelElementAccessory.getSupplierDependency(c)).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getSupplier().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        removeComments(c);

        ((RefObject) c).refDelete();
    }

    /**
     * Owned elements are not walked here; only dependencies with the package as their sole client
     * or supplier are deleted before the package.
     */
    public void remove(UmlPackage pkg) {
        Iterator iter = copyToList(((ModelElement) pkg).getClientDependency()).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getClient().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        iter = copyToList(ModelElementAccessory.getSupplierDependency(pkg)).iterator();
        while (iter.hasNext()) {
            Dependency d = (Dependency) iter.next();
            if (d.getSupplier().size() < 2) {
                ((RefObject) d).refDelete();
            }
        }

        ((RefObject) pkg).refDelete();
    }

    /**
     * Accessors are removed first, then the attribute is detached from its owner's feature list,
     * and comments go before the attribute itself.
     */
    public void remove(Attribute a) {
        AccessorMethodsHelper.removeAllAccessors(a);

        Classifier owner = a.getOwner();

        if (owner != null) {
            owner.getFeature().remove(a);
        }

        removeComments(a);

        ((RefObject) a).refDelete();
    }

    public void remove(Parameter param) {
        // Read before deletion so the parameter can be detached from its feature's parameter list.
        BehavioralFeature owningFeature = param.getBehavioralFeature();

        if (owningFeature != null) {
            owningFeature.getParameter().remove(param);
        }

        // Every argument found for this parameter goes through remove(Argument), which also
        // detaches it from its action.
        Iterator iter = ModelElementAccessory.getInstance().getAllArgumentsOfParameter(param).iterator();
        while (iter.hasNext()) {
            Argument a = (Argument) iter.next();
            remove(a);
        }

        // A binding found for the parameter is deleted along with it.
        RefObject binding = ModelElementAccessory.getInstance().getBindingOfParameter(param);
        if (binding != null) {
            binding.refDelete();
        }

        removeComments(param);

        ((RefObject) param).refDelete();
    }

    public void remove(Operation op) {
        // delete any methods associated with the operation
        Collection methods = new java.util.Vector(ModelElementAccessory.getMethod(op));
        if (methods != null) {
            Iterator iter = methods.iterator();
            while (iter.hasNext()) {
                Method m = (Method) iter.next();
                ((RefObject) m).refDelete();
            }
        }

        // Accessor cleanup runs before the operation is detached from its owner and deleted.
        AccessorMethodsHelper.deleteAccessorProperty(op, false, false);

        Classifier owner = op.getOwner();
        if (owner != null) {
            owner.getFeature().remove(op);
        }

        removeComments(op);

        ((RefObject) op).refDelete();
    }

    public void remove(org.omg.uml.behavioralelements.commonbehavior.Object o) {
        // A null object is ignored.
        if (o == null) {
            return;
        }
        Set linksToRemove = new HashSet();

        // As with associations: binary links are collected and removed whole through remove(Link),
        // which also removes their stimuli. An end on an n-ary link, or an end with no link, is
        // deleted alone. For example, an object on a three-way link only loses its own end.
        Iterator iter = copyToList(((Instance) o).getLinkEnd()).iterator();
        while (iter.hasNext()) {
            LinkEnd le = (LinkEnd) iter.next();
            Link l = le.getLink();
            if (l != null && l.getConnection().size() < 3) {
                linksToRemove.add(l);
            }
            else {
                // n-ary or missing link, just remove the link end
                ((RefObject) le).refDelete();
            }
        }

        iter = linksToRemove.iterator();
        while (iter.hasNext()) {
            Link l = (Link) iter.next();
            remove(l);
        }

        removeComments(o);

        ((RefObject) o).refDelete();

    }

    /**
     * Removing a stimulus removes its whole communication link, and with it every stimulus on that
     * link. A stimulus without a link is removed alone, with its dispatch action.
     */
    public void remove(Stimulus s) {
        // A null stimulus is ignored.
        if (s == null) {
            return;
        }
        Link l = s.getCommunicationLink();
        if (l == null) {
            Action a = s.getDispatchAction();
            if (a != null) {
                remove(a);
            }
            ((RefObject) s).refDelete();
            return;
        }
        // remove(Link) deletes every stimulus on the link, s included, so s needs no separate
        // delete here.
        remove(l);
    }

    public void remove(Link l) {
        // A null link is ignored.
        if (l == null) {
            return;
        }
        // Each stimulus's dispatch action is removed with its arguments before the stimulus, and
        // the link is deleted last.
        Iterator iter = copyToList(ModelElementAccessory.getStimulus(l)).iterator();
        while (iter.hasNext()) {
            Stimulus s = (Stimulus) iter.next();
            Action a = s.getDispatchAction();
            if (a != null) {
                remove(a);
            }
            ((RefObject) s).refDelete();
        }
        ((RefObject) l).refDelete();
    }


    public void remove(Argument a) {
        // The template argument is deleted only when exactly one is found; with zero or several,
        // none is touched.
        Collection taCollection = ModelElementAccessory.getTemplateArgument(a);

        if (taCollection.size() == 1) {
            TemplateArgument ta = (TemplateArgument) taCollection.iterator().next();
            ta.setModelElement(null);
            ((RefObject) ta).refDelete();
        }

        // The argument must belong to an action; a null action makes this line throw
        // NullPointerException.
        a.getAction().getActualArgument().remove(a);
        ((RefObject) a).refDelete();
    }

    public void remove(Constraint c) {
        ((RefObject) c).refDelete();
    }

    /**
     * Receiver and sender are cleared first. The action is then deleted directly, without
     * remove(Action), and must not be null.
     */
    public void remove(Message mes) {
        mes.setReceiver(null);
        mes.setSender(null);
        ((RefObject) mes.getAction()).refDelete();
        ((RefObject) mes).refDelete();
    }

    public void remove(Guard g) {
        ((RefObject) g).refDelete();
    }

    /**
     * Each argument goes through remove(Argument), which detaches it from this action's list,
     * hence the snapshot.
     */
    public void remove(Action a) {
        Iterator iter = copyToList(a.getActualArgument()).iterator();
        while (iter.hasNext()) {
            Argument ar =
		  (Argument) iter.next();
            remove(ar);
        }
        ((RefObject) a).refDelete();
    }

    /**
     * Parameters are deleted directly rather than through remove(Parameter).
     */
    public void remove(Event e) {
        Iterator iter = copyToList(e.getParameter()).iterator();
        while (iter.hasNext()) {
            Parameter p = (Parameter) iter.next();
            ((RefObject) p).refDelete();
        }
        ((RefObject) e).refDelete();
    }

    /**
     * The comments are deleted from the model, not just unlinked from me.
     */
    public void removeComments(ModelElement me) {
        Iterator iter = copyToList(me.getComment()).iterator();
        while (iter.hasNext()) {
            Comment c = (Comment) iter.next();
            ((RefObject) c).refDelete();
        }
    }

    // removes the first tagged value whose tag definition matches the given name or tag type
    public void removeTaggedValue(ModelElement me, String tag) {
        Iterator iter = copyToList(me.getTaggedValue()).iterator();
        while (iter.hasNext()) {
            TaggedValue value = (TaggedValue) iter.next();
            // Matches on either the tag definition's name or its tag type. The tagged value must
            // have a type, and tag must not be null. The match is unlinked from me, then deleted
            // through removeElement, which gives it a plain refDelete inside its own transaction.
            if (tag.equals(((ModelElement) value.getType()).getName()) ||
                  tag.equals(value.getType().getTagType())) {
                me.getTaggedValue().remove(value);
                getInstance().removeElement(value);
                return;
            }
        }
    }

    /**
     * Removed from the include lists of both its base and its addition, which must therefore be
     * non-null, and from its namespace before deletion.
     */
    public void remove(Include i) {
        i.getBase().getInclude().remove(i);
        i.getAddition().getInclude().remove(i);

        Namespace namespace = ((ModelElement) i).getNamespace();
        if (namespace != null) {
            namespace.getOwnedElement().remove(i);
        }
        ((RefObject) i).refDelete();
    }

    /**
     * Detaches a from the sequence first, then removes it together with its arguments.
     */
    public void removeActionFromActionSequence(ActionSequence responsibleSequence, Action a) {
        responsibleSequence.getAction().remove(a);
        remove(a);
    }

    /**
     * Every action in the sequence is removed with its arguments before the sequence itself.
     */
    public void removeActionSequence(ActionSequence responsibleSequence) {
        Iterator iter = copyToList(responsibleSequence.getAction()).iterator();
        while (iter.hasNext()) {
            Action a = (Action) iter.next();
            remove(a);
        }
        ((RefObject) responsibleSequence).refDelete();
    }


    public void removeElementResidence(ModelElement ma) {
        ElementResidence er;
        Iterator erIterator = ModelElementAccessory.getElementResidence(ma).iterator();
        Iterator componentIter = null;
        // Copied by hand into tempList before any residence is deleted, for the same reason as
        // copyToList.
        List tempList = new ArrayList();
        while (erIterator.hasNext()) {
            tempList.add(erIterator.next());
        }
        Iterator iter = tempList.iterator();
        while (iter.hasNext()) {
            er = (ElementResidence) iter.next();
            Component component = er.getContainer();
            // Each residence is taken out of its container component's list, when it has one, and
            // then deleted.
            if (component != null) {
                component.getResidentElement().remove(er);
            }
            ((RefObject) er).refDelete();
        }
    }

    public void removeResidence(ModelElement modElem, Component component) {
        ElementResidence er = null;
        // Finds the first residence in the component whose resident equals modElem and removes it
        // through the iterator, which is the safe way to drop an element while iterating.
        Iterator iter = component.getResidentElement().iterator();
        while (iter.hasNext()) {
            er = (ElementResidence) iter.next();
            if (((RefBaseObject) er.getResident()).equals(modElem)) {
                iter.remove();
                break;
            }
            else {
                // Reset on every miss so that after the loop er is non-null only when a match
                // broke out. For example, with no match er ends as null and nothing is deleted.
                er = null;
            }
        }
        if (er != null) {
            ((RefObject) er).refDelete();
        }
    }

    /**
     * Snapshot used by the removal loops, so refDelete can change the live collection without
     * disturbing the iteration.
     */
    private Collection copyToList(Collection coll) {
        return new ArrayList(coll);
    }

    /**
     * Only the definition is deleted; tagged values that use it are not visited here.
     */
    public void removeTagDefinition(TagDefinition definition) {
        ((RefObject) definition).refDelete();
    }
}
