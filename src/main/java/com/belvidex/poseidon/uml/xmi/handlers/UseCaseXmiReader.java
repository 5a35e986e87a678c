/*
 * Maps XMI elements whose names begin with Behavioral_Elements.Use_Cases. onto use case model
 * objects for the XMIReader held in context. createElement builds or looks up an Actor, UseCase,
 * UseCaseInstance, ExtensionPoint, Include or Extend for an element tag. When an idref or uuidref
 * points at something not yet loaded, it returns an UnresolvedReference instead. For each created
 * element, the matching start method handles a nested property tag and the end method applies its
 * result: start reads the owner from context.stateStack, and end reads the child object from
 * context.lastPopped. Tags no handler claims fall through to the foundation or common behavior
 * readers, then to context.startIgnored or context.ignoreEvent. Reference tags first record link
 * details in the context's link fields, so a tag's start call must come before its end call.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.usecases.Actor;
import org.omg.uml.behavioralelements.usecases.Extend;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.Include;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.behavioralelements.usecases.UseCaseInstance;
import org.omg.uml.foundation.datatypes.BooleanExpression;
import org.xml.sax.AttributeList;

/**
 * Reads the use case elements of an XMI document into the UML model.
 */
public class UseCaseXmiReader implements XmiElementFactory {
    /**
     * Shared reader state used by every handler. Its stateStack holds owner objects and tagStack
     * the matching tag names. lastPopped is the object the end handlers treat as the child value,
     * and its link fields describe the reference currently being read.
     */
    private XMIReader context = null;

    /**
     * The context must not be null, because every handler dereferences it without a check.
     */
    public UseCaseXmiReader(XMIReader context) {
        this.context = context;
    }

    /**
     * Handles a tag nested inside an Actor, which is the top of context.stateStack. Classifier
     * attributes are tried before classifier references, and anything unmatched goes to
     * context.startIgnored, whose result is returned.
     */
    public boolean startActor(String name, AttributeList attributes) {
        Actor element = (Actor) context.stateStack.get(context.stateStack.size() - 1);
        if (setActorAttribute(name, attributes, element)) {
            return true;
        }
        if (applyActorAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    public void endActor(String name) {
        // At end time the Actor is read one slot deeper than in startActor, so one entry is
        // expected to sit above the owner when this runs.
        Actor element = (Actor) context.stateStack.get(context.stateStack.size() - 2);
        // Classifier attributes are applied first, then classifier references. If neither claims
        // the tag, context.ignoreEvent receives it together with the owner.
        if (applyActorContent(name, element)) {
            return;
        }
        if (applyActorEnd(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    /**
     * Delegates wholly to the foundation reader's classifier attribute handling, since Actor has
     * no tags of its own in this reader.
     */
    public boolean setActorAttribute(String name, AttributeList attributes, Actor element) {
        if (XMIReader.foundationReader.startClassifierAttribute(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyActorContent(String name, Actor element) {
        if (XMIReader.foundationReader.endClassifierAttribute(name, element)) {
            return true;
        }
        return false;
    }

    /**
     * Only classifier references are recognised for an Actor. A false result lets startActor fall
     * back to ignoring the tag.
     */
    public boolean applyActorAttribute(String name, AttributeList attributes, Actor element) {
        if (XMIReader.foundationReader.startClassifierReference(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyActorEnd(String name, Actor element) {
        if (XMIReader.foundationReader.endClassifierReference(name, element)) {
            return true;
        }
        return false;
    }

    /**
     * Same dispatch as startActor, but applyUseCaseAttribute also claims the use case specific
     * reference tags extensionPoint, include, include2, extend and extend2.
     */
    public boolean startUseCase(String name, AttributeList attributes) {
        UseCase element = (UseCase) context.stateStack.get(context.stateStack.size() - 1);
        if (setUseCaseAttribute(name, attributes, element)) {
            return true;
        }
        if (applyUseCaseAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    public void endUseCase(String name) {
        // The owner sits one below the top, as in endActor. If both helpers return false,
        // including for a reference tag that produced no child object, the tag goes to
        // context.ignoreEvent.
        UseCase element = (UseCase) context.stateStack.get(context.stateStack.size() - 2);
        if (applyUseCaseContent(name, element)) {
            return;
        }
        if (applyUseCaseEnd(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    public boolean setUseCaseAttribute(String name, AttributeList attributes, UseCase element) {
        if (XMIReader.foundationReader.startClassifierAttribute(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyUseCaseContent(String name, UseCase element) {
        if (XMIReader.foundationReader.endClassifierAttribute(name, element)) {
            return true;
        }
        return false;
    }

    public boolean applyUseCaseAttribute(String name, AttributeList attributes, UseCase element) {
        // Classifier references common to all classifiers take precedence over the use case
        // specific tags below.
        if (XMIReader.foundationReader.startClassifierReference(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.UseCase.")) {
            // The 38 character prefix is stripped, so
            // Behavioral_Elements.Use_Cases.UseCase.include2 yields include2.
            String sub = name.substring(38);

            // Each recognised reference tag stores in the context the accessor name, whether it is
            // a setter, and an association from the use case package or null. It then pushes a
            // state and the tag name together so both stacks stay aligned.
            if (sub.equals("extensionPoint")) {
                context.linkMethodName = "getExtensionPoint";
                context.linkIsSetter = false;
                context.linkTarget = null;
                // In this reader, collection links (where linkIsSetter is false) push
                // referenceState, while single valued links push ignoredState.
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            // include2 is the side of an Include where this use case is the addition. linkTarget
            // names the includer-addition association, and the parameter type is UseCase.
            if (sub.equals("include2")) {
                context.linkMethodName = "getIncluder";
                context.linkIsSetter = false;
                context.linkTarget = ModelElementFactory.getInstance().getUseCasePackage()
                        .getAIncluderAddition();
                context.linkParamType = UseCase.class;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            if (sub.equals("include")) {
                context.linkMethodName = "getInclude";
                context.linkIsSetter = false;
                context.linkTarget = null;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            if (sub.equals("extend")) {
                context.linkMethodName = "getExtend";
                context.linkIsSetter = false;
                context.linkTarget = null;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            // extend2 mirrors include2: applyUseCaseEnd makes this use case the base of the
            // Extend, and the link goes through the base-extender association.
            if (sub.equals("extend2")) {
                context.linkMethodName = "getExtender";
                context.linkIsSetter = false;
                context.linkTarget = ModelElementFactory.getInstance().getUseCasePackage()
                        .getABaseExtender();
                context.linkParamType = UseCase.class;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }
        }

        // False sends startUseCase on to context.startIgnored.
        return false;
    }

    /**
     * Applies the child object left in context.lastPopped by a reference tag opened in
     * applyUseCaseAttribute. The same sub names map to opposite ends of Include and Extend.
     */
    public boolean applyUseCaseEnd(String name, UseCase element) {
        if (XMIReader.foundationReader.endClassifierReference(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.UseCase.")) {
            // 38 is the length of Behavioral_Elements.Use_Cases.UseCase., matching
            // applyUseCaseAttribute so both sides see the same sub names.
            String sub = name.substring(38);

            if (sub.equals("extensionPoint")) {
                // The cast assumes the closed reference produced an ExtensionPoint. A null child
                // returns false, so the tag is passed to ignoreEvent.
                ExtensionPoint entity = (ExtensionPoint) context.lastPopped;
                if (null != entity) {
                    // An owner already set, for instance by the ExtensionPoint useCase reference,
                    // is kept; only a missing owner is filled in.
                    if (entity.getUseCase() == null) {
                        entity.setUseCase(element);
                    }
                    return true;
                }
                return false;
            }

            if (sub.equals("include2")) {
                Include entity = (Include) context.lastPopped;
                if (null != entity) {
                    entity.setAddition(element);
                    return true;
                }
                return false;
            }

            if (sub.equals("include")) {
                Include entity = (Include) context.lastPopped;
                if (null != entity) {
                    entity.setBase(element);
                    return true;
                }
                return false;
            }

            // extend sets this use case as the Extend's extension, and extend2 sets it as the
            // base. In this reader these are the only places Extend.extension and Extend.base are
            // assigned.
            if (sub.equals("extend")) {
                Extend entity = (Extend) context.lastPopped;
                if (null != entity) {
                    entity.setExtension(element);
                    return true;
                }
                return false;
            }

            if (sub.equals("extend2")) {
                Extend entity = (Extend) context.lastPopped;
                if (null != entity) {
                    entity.setBase(element);
                    return true;
                }
                return false;
            }

        }

        // A name outside the UseCase prefix that the foundation reader also rejects lands here.
        return false;
    }

    /**
     * UseCaseInstance has no use case specific tags. Instance features are tried before instance
     * element references, and both are delegated to the common behavior reader.
     */
    public boolean startUseCaseInstance(String name, AttributeList attributes) {
        UseCaseInstance element = (UseCaseInstance) context.stateStack
                .get(context.stateStack.size() - 1);
        if (setUseCaseInstanceAttribute(name, attributes, element)) {
            return true;
        }
        if (applyUseCaseInstanceAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    public void endUseCaseInstance(String name) {
        UseCaseInstance element = (UseCaseInstance) context.stateStack
                .get(context.stateStack.size() - 2);
        // Unlike endActor, the End helper (instance features) runs before the Content helper
        // (instance element references), following the order used in startUseCaseInstance.
        if (applyUseCaseInstanceEnd(name, element)) {
            return;
        }
        if (applyUseCaseInstanceContent(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    /**
     * Treats the use case instance like any instance by handing instance features to the common
     * behavior reader.
     */
    public boolean setUseCaseInstanceAttribute(String name, AttributeList attributes,
            UseCaseInstance element) {
        if (XMIReader.commonBehaviorReader.startInstanceFeature(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyUseCaseInstanceEnd(String name, UseCaseInstance element) {
        if (XMIReader.commonBehaviorReader.endInstanceFeature(name, element)) {
            return true;
        }
        return false;
    }

    public boolean applyUseCaseInstanceAttribute(String name, AttributeList attributes,
            UseCaseInstance element) {
        if (XMIReader.commonBehaviorReader.startInstanceElement(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyUseCaseInstanceContent(String name, UseCaseInstance element) {
        if (XMIReader.commonBehaviorReader.endInstanceElement(name, element)) {
            return true;
        }
        return false;
    }

    /**
     * The owner is the ExtensionPoint on top of the stack. Model element attributes and the
     * location tag are tried before model element references and the extend and useCase
     * references.
     */
    public boolean startExtensionPoint(String name, AttributeList attributes) {
        ExtensionPoint element = (ExtensionPoint) context.stateStack
                .get(context.stateStack.size() - 1);
        if (setExtensionPointAttribute(name, attributes, element)) {
            return true;
        }
        if (applyExtensionPointAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    public void endExtensionPoint(String name) {
        ExtensionPoint element = (ExtensionPoint) context.stateStack
                .get(context.stateStack.size() - 2);
        // Attribute handling, including location, runs before reference handling, matching the
        // order in startExtensionPoint.
        if (applyExtensionPointEnd(name, element)) {
            return;
        }
        if (applyExtensionPointContent(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    public boolean setExtensionPointAttribute(String name, AttributeList attributes, ExtensionPoint element) {
        if (XMIReader.foundationReader.startModelElementAttribute(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.ExtensionPoint.")) {
            // Stripping the 45 character ExtensionPoint prefix,
            // Behavioral_Elements.Use_Cases.ExtensionPoint.location yields location.
            String sub = name.substring(45);

            if (sub.equals("location")) {
                // handle attribute link
                context.linkMethodName = "setLocation";
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.linkParamType = String.class;
                // location is a plain text attribute, so the ExtensionPoint itself is pushed
                // instead of a reference state. This keeps the owner reachable while the text is
                // gathered into context.textBuffer, which applyExtensionPointEnd reads.
                context.stateStack.add(element);
                context.tagStack.add(name);
                return true;
            }

        }

        return false;
    }

    public boolean applyExtensionPointEnd(String name, ExtensionPoint element) {
        if (XMIReader.foundationReader.endModelElementAttribute(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.ExtensionPoint.")) {
            String sub = name.substring(45);

            // The buffered text between the location tags is stored as the location string, and
            // the tag is claimed whatever the text is.
            if (sub.equals("location")) {
                // handle attribute end
                element.setLocation(context.textBuffer.toString());
                return true;
            }

        }

        return false;
    }

    public boolean applyExtensionPointAttribute(String name, AttributeList attributes,
            ExtensionPoint element) {
        // Model element references are tried before the two extension point references.
        if (XMIReader.foundationReader.startModelElementReference(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.ExtensionPoint.")) {
            String sub = name.substring(45);

            // extend is a collection link on the ExtensionPoint side. It is recorded through the
            // extension point and extend association, with ExtensionPoint as the parameter type.
            if (sub.equals("extend")) {
                context.linkMethodName = "getExtend";
                context.linkIsSetter = false;
                context.linkTarget = ModelElementFactory.getInstance().getUseCasePackage()
                        .getAExtensionPointExtend();
                context.linkParamType = ExtensionPoint.class;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            // useCase is single valued, so linkIsSetter is true and ignoredState is pushed; the
            // owner is set in applyExtensionPointContent.
            if (sub.equals("useCase")) {
                context.linkMethodName = "setUseCase";
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.linkParamType = UseCase.class;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

        }

        return false;
    }

    public boolean applyExtensionPointContent(String name, ExtensionPoint element) {
        if (XMIReader.foundationReader.endModelElementReference(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.ExtensionPoint.")) {
            String sub = name.substring(45);

            // Adds this extension point to the Extend's collection unless it is already present.
            // applyExtendContent adds the same pair when the link is written from the Extend side,
            // and the contains check keeps it from appearing twice.
            if (sub.equals("extend")) {
                Extend entity = (Extend) context.lastPopped;
                if (null != entity) {
                    if (!entity.getExtensionPoint().contains(element)) {
                        entity.getExtensionPoint().add(element);
                    }
                    return true;
                }
                return false;
            }

            // As with UseCase extensionPoint, an existing owning use case wins, and only a null
            // owner is replaced by the referenced use case.
            if (sub.equals("useCase")) {
                UseCase entity = (UseCase) context.lastPopped;
                if (null != entity) {
                    if (element.getUseCase() == null) {
                        element.setUseCase(entity);
                    }
                    return true;
                }
                return false;
            }

        }

        return false;
    }

    /**
     * Here the attribute helper is named applyExtendAttribute and the reference helper
     * setExtendAttribute, the reverse of the other element kinds. Attributes, including condition,
     * are still tried first.
     */
    public boolean startExtend(String name, AttributeList attributes) {
        Extend element = (Extend) context.stateStack.get(context.stateStack.size() - 1);
        if (applyExtendAttribute(name, attributes, element)) {
            return true;
        }
        if (setExtendAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    /**
     * Relationship attributes and condition are applied before references, mirroring startExtend.
     */
    public void endExtend(String name) {
        Extend element = (Extend) context.stateStack.get(context.stateStack.size() - 2);
        if (applyExtendEnd(name, element)) {
            return;
        }
        if (applyExtendContent(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    /**
     * Relationship attributes go to the foundation reader first; only condition is specific to
     * Extend.
     */
    public boolean applyExtendAttribute(String name, AttributeList attributes, Extend element) {
        if (XMIReader.foundationReader.startRelationshipAttribute(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Extend.")) {
            String sub = name.substring(37);

            // condition carries a nested expression value, so the setter link is recorded with
            // BooleanExpression as the parameter type and ignoredState is pushed.
            if (sub.equals("condition")) {
                context.linkMethodName = "setCondition";
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.linkParamType = BooleanExpression.class;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

        }

        return false;
    }

    public boolean applyExtendEnd(String name, Extend element) {
        if (XMIReader.foundationReader.endRelationshipAttribute(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Extend.")) {
            // 37 strips Behavioral_Elements.Use_Cases.Extend., so the condition tag yields
            // condition.
            String sub = name.substring(37);

            if (sub.equals("condition")) {
                // A Link left in lastPopped leaves the existing condition untouched, yet the tag
                // is still reported as handled.
                if (!(context.lastPopped instanceof Link)) {
                    BooleanExpression internal = null;

                    // anything other than a BooleanExpression clears the condition
                    if (context.lastPopped instanceof BooleanExpression)
                        internal = (BooleanExpression) context.lastPopped;
                    element.setCondition(internal);
                }
                return true;
            }

        }

        return false;
    }

    /**
     * All three reference tags set linkMethodName to null, so no accessor name is recorded in the
     * context. Their values are applied, if at all, in applyExtendContent.
     */
    public boolean setExtendAttribute(String name, AttributeList attributes, Extend element) {
        if (XMIReader.foundationReader.startRelationshipReference(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Extend.")) {
            String sub = name.substring(37);

            // extensionPoint is the collection side and pushes referenceState.
            if (sub.equals("extensionPoint")) {
                context.linkMethodName = null;
                context.linkIsSetter = false;
                context.linkTarget = null;
                context.stateStack.add(XMIReader.referenceState);
                context.tagStack.add(name);
                return true;
            }

            // extension and base are single valued and push ignoredState. Their values are
            // consumed without being stored, as applyExtendContent shows.
            if (sub.equals("extension")) {
                context.linkMethodName = null;
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

            if (sub.equals("base")) {
                context.linkMethodName = null;
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

        }

        return false;
    }

    /**
     * Applies references closed inside an Extend, reading the child from context.lastPopped.
     */
    public boolean applyExtendContent(String name, Extend element) {
        if (XMIReader.foundationReader.endRelationshipReference(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Extend.")) {
            String sub = name.substring(37);

            if (sub.equals("extensionPoint")) {
                ExtensionPoint entity = (ExtensionPoint) context.lastPopped;
                if (null != entity) {
                    // Duplicate guard matching applyExtensionPointContent, which adds the same
                    // pair from the ExtensionPoint side.
                    if (!element.getExtensionPoint().contains(entity)) {
                        element.getExtensionPoint().add(entity);
                    }
                    return true;
                }
                return false;
            }

            // The referenced use case is accepted but not assigned, because Extend.extension and
            // Extend.base are set from the UseCase side through its extend and extend2 tags. A
            // null child still returns false, so endExtend ignores the tag.
            if (sub.equals("extension")) {
                UseCase entity = (UseCase) context.lastPopped;
                if (null != entity) {
                    return true;
                }
                return false;
            }

            if (sub.equals("base")) {
                UseCase entity = (UseCase) context.lastPopped;
                if (null != entity) {
                    return true;
                }
                return false;
            }

        }

        return false;
    }

    /**
     * Include follows the Actor pattern: relationship attributes first, then relationship
     * references plus base and addition.
     */
    public boolean startInclude(String name, AttributeList attributes) {
        Include element = (Include) context.stateStack.get(context.stateStack.size() - 1);
        if (setIncludeAttribute(name, attributes, element)) {
            return true;
        }
        if (applyIncludeAttribute(name, attributes, element)) {
            return true;
        }
        return context.startIgnored(name, attributes);
    }

    public void endInclude(String name) {
        // The owner is one below the top, and attributes are applied before references.
        Include element = (Include) context.stateStack.get(context.stateStack.size() - 2);
        if (applyIncludeEnd(name, element)) {
            return;
        }
        if (applyIncludeContent(name, element)) {
            return;
        }
        context.ignoreEvent(name, element);
    }

    public boolean setIncludeAttribute(String name, AttributeList attributes, Include element) {
        if (XMIReader.foundationReader.startRelationshipAttribute(name, attributes, element)) {
            return true;
        }
        return false;
    }

    public boolean applyIncludeEnd(String name, Include element) {
        if (XMIReader.foundationReader.endRelationshipAttribute(name, element)) {
            return true;
        }
        return false;
    }

    /**
     * Relationship references take precedence over base and addition.
     */
    public boolean applyIncludeAttribute(String name, AttributeList attributes, Include element) {
        if (XMIReader.foundationReader.startRelationshipReference(name, attributes, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Include.")) {
            // 38 strips Behavioral_Elements.Use_Cases.Include., and base and addition are the only
            // names handled.
            String sub = name.substring(38);

            // base and addition are single valued UseCase links, so each records its setter name
            // and pushes ignoredState.
            if (sub.equals("base")) {
                context.linkMethodName = "setBase";
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.linkParamType = UseCase.class;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

            if (sub.equals("addition")) {
                context.linkMethodName = "setAddition";
                context.linkIsSetter = true;
                context.linkTarget = null;
                context.linkParamType = UseCase.class;
                context.stateStack.add(XMIReader.ignoredState);
                context.tagStack.add(name);
                return true;
            }

        }

        return false;
    }

    public boolean applyIncludeContent(String name, Include element) {
        if (XMIReader.foundationReader.endRelationshipReference(name, element)) {
            return true;
        }
        if (name.startsWith("Behavioral_Elements.Use_Cases.Include.")) {
            String sub = name.substring(38);

            // Unlike Extend, both ends of an Include are assigned here directly. The UseCase
            // include and include2 tags assign the same ends from the other side.
            if (sub.equals("base")) {
                UseCase entity = (UseCase) context.lastPopped;
                if (null != entity) {
                    element.setBase(entity);
                    return true;
                }
                return false;
            }

            if (sub.equals("addition")) {
                UseCase entity = (UseCase) context.lastPopped;
                if (null != entity) {
                    element.setAddition(entity);
                    return true;
                }
                return false;
            }

        }

        return false;
    }

    /**
     * Builds, finds or defers the model object for an element tag whose name starts with the 30
     * character prefix Behavioral_Elements.Use_Cases. Names shorter than 30 characters make
     * substring throw, and an unmatched remainder returns null.
     */
    public Object createElement(String name, AttributeList attributes) {
        boolean isRef = false;

        if (null != attributes) {
            // A tag is a reference when it carries xmi.idref or xmi.uuidref. With a null attribute
            // list, isRef stays false.
            isRef = (null != attributes.getValue("xmi.idref"))
                    || (null != attributes.getValue("xmi.uuidref"));
        }

        Object entity = null;

        // For example, Behavioral_Elements.Use_Cases.ExtensionPoint yields ExtensionPoint. Each
        // block below compares the remainder with equals, so UseCase does not match
        // UseCaseInstance.
        String sub = name.substring(30); // assume
        // "Behavioral_Elements.Use_Cases."

        if (sub.equals("ExtensionPoint")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                // A hit that is an XmiElementFactory, such as a reader like this one registered as
                // a referrer, is not a model object and is treated like no hit.
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    ExtensionPoint element = (ExtensionPoint) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    // A resolved uuidref is assigned to the found element as its uuid.
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                // The placeholder carries whichever of the two reference values were present, and
                // the other stays null. For a tag with only xmi.idref a1, that gives idRef a1 and
                // uuidRef null.
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                // Callers receive an UnresolvedReference instead of an ExtensionPoint, so the
                // result is not always of the element type.
                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            // A definition whose id was seen earlier reuses that object rather than creating a
            // second one.
            ExtensionPoint element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (ExtensionPoint) obj;
            }

            // create a new "instance"
            if (element == null) {
                // Only when no earlier object exists is a new one created through the context
                // factory's use case package.
                element = context.getFactory().getUseCasePackage().getExtensionPoint()
                        .createExtensionPoint();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            // An explicit xmi.uuid is kept; without one, a fresh uuid is generated, so each
            // element leaving this path has had a uuid assigned.
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            // The id and uuid are registered last, after uuid assignment, so later references to
            // them find this element.
            return element;
        }

        // Include, Extend, UseCaseInstance, Actor and UseCase repeat the ExtensionPoint steps with
        // their own type and factory method.
        if (sub.equals("Include")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    Include element = (Include) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            Include element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (Include) obj;
            }

            // create a new "instance"
            if (element == null) {
                element = context.getFactory().getUseCasePackage().getInclude().createInclude();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            return element;
        }

        if (sub.equals("Extend")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    Extend element = (Extend) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            Extend element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (Extend) obj;
            }

            // create a new "instance"
            if (element == null) {
                element = context.getFactory().getUseCasePackage().getExtend().createExtend();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            return element;
        }

        if (sub.equals("UseCaseInstance")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    UseCaseInstance element = (UseCaseInstance) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            UseCaseInstance element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (UseCaseInstance) obj;
            }

            // create a new "instance"
            if (element == null) {
                element = context.getFactory().getUseCasePackage()
                        .getUseCaseInstance().createUseCaseInstance();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            return element;
        }

        if (sub.equals("Actor")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    Actor element = (Actor) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            Actor element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (Actor) obj;
            }

            // create a new "instance"
            if (element == null) {
                element = context.getFactory().getUseCasePackage().getActor().createActor();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            return element;
        }

        if (sub.equals("UseCase")) {
            if (isRef) {
                // we got passed an idref or uuidref
                // try to resolve reference to an object previously loaded
                Object obj = context.findElementByReference(attributes);
                if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                    UseCase element = (UseCase) obj;

                    // handle resolved uuidrefs
                    String value = attributes.getValue("xmi.uuidref");
                    if (null != value) {
                        context.assignUuid(element, value);
                    }

                    // record the reference to the resolved object
                    context.registerReference(attributes, element);

                    return element;
                }

                // handle unresolved references (idref and uuidref)
                // to objects that haven't been loaded yet
                // add this object to the list of referrers
                context.registerReference(attributes, this);

                // return an UnresolvedReference to indicate that
                // later processing is necessary
                UnresolvedReference unresolved = new UnresolvedReference();
                unresolved.idRef = attributes.getValue("xmi.idref");
                unresolved.uuidRef = attributes.getValue("xmi.uuidref");
                entity = unresolved;

                return entity;
            }

            // check if we have seen this element before first
            Object obj = context.findElementByIdAttributes(attributes);
            UseCase element = null;
            if ((null != obj) && (!(obj instanceof XmiElementFactory))) {
                element = (UseCase) obj;
            }

            // create a new "instance"
            if (element == null) {
                element = context.getFactory().getUseCasePackage().getUseCase()
                        .createUseCase();
            }

            // assign UUID
            String value = attributes.getValue("xmi.uuid");
            if (null != value) {
                context.assignUuid(element, value);
            }
            else {
                context.assignNewUuid(element);
            }

            // register the id and uuid in our id lookup table
            context.registerIdentity(attributes, element);

            return element;
        }

        // Tags under the prefix that name none of the six kinds yield null, and no identity is
        // registered.
        return null;
    }
}
