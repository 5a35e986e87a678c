/*
 * Builds the UML Model_Management elements (ElementImport, Subsystem, Package and Model) from XMI
 * tag events and fills in their attributes and links. createElement resolves an element tag to a
 * new, reused or not-yet-resolved object using its xmi id and reference attributes. The startX and
 * endX pairs handle the child tags of an object of kind X. A start method reads that object from
 * the top of the reader's stateStack, records on the reader how the child value should be linked,
 * and pushes one state and the tag name. The matching end method reads the owner one entry lower
 * and applies the collected text or the reader's lastPopped object. Tags that no helper claims go
 * to the reader's startIgnored and ignoreEvent.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.foundation.core.GeneralizableElement;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;
import org.omg.uml.modelmanagement.ElementImport;
import org.omg.uml.modelmanagement.Model;
import org.omg.uml.modelmanagement.Subsystem;
import org.omg.uml.modelmanagement.UmlPackage;
import org.xml.sax.AttributeList;

/*
 * The XmiElementFactory for the Model_Management section of the metamodel.
 * Creates and populates ElementImport, Subsystem, Package and Model elements
 * while reading XMI.
 */

public class ModelManagementHandler implements XmiElementFactory {

    /**
     * The shared parse state lives on this reader: stateStack, tagStack, the link* fields,
     * textBuffer, lastPopped and model. The methods here read and write that state and keep none
     * of their own.
     */
    private XMIReader reader = null;

    public ModelManagementHandler(XMIReader rhs) {
        this.reader = rhs;
    }

    /**
     * The attribute tags (alias, visibility) are tried first, then the reference tags
     * (modelElement, package). A tag that neither claims goes to startIgnored, and its result is
     * returned.
     */
    public boolean startElementImport(String name, AttributeList atts) {
        ElementImport context =
            (ElementImport) this.reader.stateStack.get(this.reader.stateStack.size() - 1);
        if (this.applyImportAttribute(name, atts, context))
            return true;
        if (this.addImportReference(name, atts, context))
            return true;
        return this.reader.startIgnored(name, atts);
    }

    public void endElementImport(String tagName) {
        // The owner is read at size - 2, one below the top entry. This matches the single entry
        // that each handled start pushes for its child tag.
        ElementImport impt =
            (ElementImport) this.reader.stateStack.get(this.reader.stateStack.size() - 2);

        // The end side tries the text attributes first and then the references, mirroring the
        // order in startElementImport. Anything unclaimed is passed to ignoreEvent together with
        // the owner.
        if (this.finishImportText(tagName, impt))
            return;
        if (this.checkImportReference(tagName, impt))
            return;
        this.reader.ignoreEvent(tagName, impt);
    }

    public boolean applyImportAttribute(
        String name,
        AttributeList atts,
        ElementImport context) {
        if (name
            .startsWith("Model_Management.ElementImport.")) {
            // 31 is the length of "Model_Management.ElementImport.", so
            // "Model_Management.ElementImport.alias" gives att "alias".
            String att = name.substring(31);
            if (att.equals("alias")) {
                // The alias arrives as element text, so nothing is set yet. The setter name and
                // the String parameter type are recorded, and context is pushed so that
                // finishImportText can find the tag and apply the text when it ends.
                this.reader.linkMethodName = "setAlias";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                this.reader.linkParamType = String.class;
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
            if (att.equals("visibility")) {
                this.reader.linkMethodName = "setVisibility";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                // Visibility comes from the xmi.value attribute rather than from the text, so it
                // is applied immediately. For example, xmi.value "public" yields the name
                // "vk_public" for VisibilityKindEnum.forName.
                context.setVisibility(
                    VisibilityKindEnum.forName(
                        "vk_" + atts.getValue("xmi.value")));
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean finishImportText(String tagName, ElementImport impt) {
        if (tagName.startsWith(
            "Model_Management.ElementImport.")) {
            // Same 31-character prefix as in applyImportAttribute, so the tag ends are matched
            // against the same attribute names.
            String att = tagName.substring(31);
            if (att.equals("alias")) {
                // The alias is whatever the reader collected in textBuffer between this tag's
                // start and end.
                impt.setAlias(this.reader.textBuffer.toString());
                return true;
            }
            if (att.equals("visibility")) {
                // Visibility was already set in applyImportAttribute, so the end only has to be
                // claimed to keep it away from ignoreEvent.
                return true;
            }
        }
        return false;
    }

    public boolean addImportReference(
        String name,
        AttributeList atts,
        ElementImport context) {
        if (name
            .startsWith("Model_Management.ElementImport.")) {
            String att = name.substring(31);
            if (att.equals("modelElement")) {
                // Both references push ignoredState with no link method. The referenced element is
                // therefore consumed, but nothing here attaches it to the import.
                this.reader.linkMethodName = null;
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                this.reader.stateStack.add(XMIReader.ignoredState);
                this.reader.tagStack.add(name);
                return true;
            }
            if (att.equals("package")) {
                this.reader.linkMethodName = null;
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                this.reader.stateStack.add(XMIReader.ignoredState);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean checkImportReference(
        String tagName,
        ElementImport impt) {
        if (tagName.startsWith(
            "Model_Management.ElementImport.")) {
            String att = tagName.substring(31);
            if (att.equals("modelElement")) {
                // lastPopped is the object completed inside this tag. If it is null, false is
                // returned and endElementImport falls through to ignoreEvent. The cast assumes the
                // child was a ModelElement.
                ModelElement n =
                    (ModelElement) this.reader.lastPopped;
                if (null != n)
                    return true;
                return false;
            }
            if (att.equals("package")) {
                UmlPackage n =
                    (UmlPackage) this.reader.lastPopped;
                if (null != n)
                    return true;
                return false;
            }
        }
        return false;
    }

    public boolean startModel(String name, AttributeList atts) {
        // Model is handed to helpers typed UmlPackage, so it follows the package paths: namespace
        // attributes and the generalizable flags first, then specialization, generalization and
        // elementImport.
        Model context =
            (Model) this.reader.stateStack.get(this.reader.stateStack.size() - 1);
        if (this.applyModelAttribute(name, atts, context))
            return true;
        if (this.applyModelPackageAttribute(name, atts, context))
            return true;
        return this.reader.startIgnored(name, atts);
    }

    public void endModel(String tagName) {
        Model pkg =
            (Model) this.reader.stateStack.get(this.reader.stateStack.size() - 2);

        // The reference check runs before the link step, the same order as the start side, so the
        // flag tags are claimed before the linking is tried.
        if (this.checkModelReference(tagName, pkg))
            return;
        if (this.linkModelPackage(tagName, pkg))
            return;
        this.reader.ignoreEvent(tagName, pkg);
    }

    public boolean applyModelAttribute(
        String name,
        AttributeList atts,
        Model context) {
        // This delegates to applyGeneralizableAttribute, which covers the namespace attributes and
        // the isAbstract, isLeaf and isRoot flags for a Model.
        if (this
            .applyGeneralizableAttribute(name, atts, context))
            return true;
        return false;
    }

    public boolean checkModelReference(
        String tagName,
        Model pkg) {
        if (this.checkGeneralizableReference(tagName, pkg))
            return true;
        return false;
    }

    public boolean applyModelPackageAttribute(
        String name,
        AttributeList atts,
        Model context) {
        // The Model's specialization, generalization and elementImport children are handled by the
        // same code that serves plain packages.
        if (this.applyPackageElementAttribute(
            name,
            atts,
            context))
            return true;
        return false;
    }

    public boolean linkModelPackage(
        String tagName,
        Model pkg) {
        if (this.linkPackageElement(tagName, pkg))
            return true;
        return false;
    }

    public boolean startSubsystem(String name, AttributeList atts) {
        // The Subsystem-specific helpers let the static foundationReader try the shared attributes
        // first. Only then do they handle isInstantiable and elementImport themselves.
        Subsystem context =
            (Subsystem) this.reader.stateStack.get(this.reader.stateStack.size() - 1);
        if (this.applySubsystemAttribute(name, atts, context))
            return true;
        if (this.applyPackageImportAttribute(name, atts, context))
            return true;
        return this.reader.startIgnored(name, atts);
    }

    public void endSubsystem(String tagName) {
        // Same size - 2 lookup as the other end methods. The Subsystem sits just below the state
        // pushed for the child tag.
        Subsystem pkg =
            (Subsystem) this.reader.stateStack.get(this.reader.stateStack.size() - 2);

        if (this.checkSubsystemReference(tagName, pkg))
            return;
        if (this.linkSubsystemImport(tagName, pkg))
            return;
        this.reader.ignoreEvent(tagName, pkg);
    }

    public boolean applySubsystemAttribute(
        String name,
        AttributeList atts,
        Subsystem context) {
        // foundationReader is a static field on XMIReader. A tag it claims is fully handled there,
        // and this method stops.
        if (XMIReader.foundationReader.applySubsystemAttribute(
            name,
            atts,
            context))
            return true;
        if (name.startsWith(
            "Model_Management.Subsystem.")) {
            // 27 is the length of "Model_Management.Subsystem.", so
            // "Model_Management.Subsystem.isInstantiable" leaves "isInstantiable".
            if (name
                .substring(27)
                .equals("isInstantiable")) {
                this.reader.linkMethodName = "setInstantiable";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                // The flag is parsed from xmi.value and set right away. Pushing context only lets
                // the end tag be matched by checkSubsystemReference.
                context.setInstantiable(
                    this.reader.parseBoolean(
                        atts.getValue("xmi.value")));
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean checkSubsystemReference(
        String tagName,
        Subsystem pkg) {
        if (XMIReader.foundationReader.checkSubsystemReference(
            tagName,
            pkg))
            return true;
        if (tagName.startsWith(
            "Model_Management.Subsystem.")) {
            // isInstantiable was already applied at start, so its end tag needs no action beyond
            // being claimed.
            if (tagName
                .substring(27)
                .equals("isInstantiable"))
                return true;
        }
        return false;
    }

    public boolean applyPackageImportAttribute(
        String name,
        AttributeList atts,
        Subsystem context) {
        if (XMIReader.foundationReader.applyPackageAttribute(
            name,
            atts,
            context))
            return true;
        if (name.startsWith(
            "Model_Management.Package.")) {
            // 25 is the length of "Model_Management.Package.", so this matches
            // "Model_Management.Package.elementImport".
            if (name.substring(25).equals("elementImport")) {
                // linkIsSetter false with getElementImport marks a collection link rather than a
                // setter. referenceState is pushed so that the child ElementImport's objects come
                // back through lastPopped.
                this.reader.linkMethodName = "getElementImport";
                this.reader.linkIsSetter = false;
                this.reader.linkTarget = null;
                this.reader.stateStack.add(
                    XMIReader.referenceState);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean linkSubsystemImport(
        String tagName,
        Subsystem pkg) {
        // foundationReader.linkPackage gets the first chance at the end tag. Only unclaimed tags
        // reach the elementImport case below.
        if (XMIReader.foundationReader.linkPackage(
            tagName,
            pkg))
            return true;
        if (tagName.startsWith(
            "Model_Management.Package.")) {
            if (tagName.substring(25).equals(
                "elementImport")) {
                ElementImport res =
                    (ElementImport) this.reader.lastPopped;
                // The Subsystem is cast to UmlPackage to reach getElementImport. A null child
                // returns false, and endSubsystem then passes the tag to ignoreEvent.
                if (null != res) {
                    ((UmlPackage) pkg).getElementImport()
                        .add(res);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean startPackage(String name, AttributeList atts) {
        UmlPackage context =
            (UmlPackage) this.reader.stateStack.get(this.reader.stateStack.size() - 1);
        // The flag and namespace tags are tried before the link tags. A tag claimed by the first
        // helper is never seen by the second.
        if (this
            .applyGeneralizableAttribute(name, atts, context))
            return true;
        if (this
            .applyPackageElementAttribute(name, atts, context))
            return true;
        return this.reader.startIgnored(name, atts);
    }

    public void endPackage(String tagName) {
        UmlPackage pkg =
            (UmlPackage) this.reader.stateStack.get(this.reader.stateStack.size() - 2);

        // The end side starts with checkGeneralizableReference and then linkPackageElement. This
        // pairs with the two helpers used in startPackage.
        if (this.checkGeneralizableReference(tagName, pkg))
            return;
        if (this.linkPackageElement(tagName, pkg))
            return;
        this.reader.ignoreEvent(tagName, pkg);
    }

    public boolean applyGeneralizableAttribute(
        String name,
        AttributeList atts,
        UmlPackage context) {
        // Namespace attributes are tried first through foundationReader. Only after that are the
        // three GeneralizableElement flags below checked.
        if (XMIReader.foundationReader.applyNamespaceAttribute(
            name,
            atts,
            context))
            return true;
        if (name.startsWith(
            "Foundation.Core.GeneralizableElement.")) {
            // 37 is the length of "Foundation.Core.GeneralizableElement.", so
            // "Foundation.Core.GeneralizableElement.isLeaf" gives att "isLeaf".
            String att = name.substring(37);
            if (att.equals("isAbstract")) {
                // Each flag is parsed from xmi.value and set through the GeneralizableElement cast
                // as soon as the tag starts. Pushing context only matches the later end tag in
                // checkGeneralizableReference.
                this.reader.linkMethodName = "setAbstract";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                ((GeneralizableElement) context).setAbstract(
                    this.reader.parseBoolean(
                        atts.getValue("xmi.value")));
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
            if (att.equals("isLeaf")) {
                this.reader.linkMethodName = "setLeaf";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                ((GeneralizableElement) context).setLeaf(
                    this.reader.parseBoolean(
                        atts.getValue("xmi.value")));
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
            if (att.equals("isRoot")) {
                this.reader.linkMethodName = "setRoot";
                this.reader.linkIsSetter = true;
                this.reader.linkTarget = null;
                ((GeneralizableElement) context).setRoot(
                    this.reader.parseBoolean(
                        atts.getValue("xmi.value")));
                this.reader.stateStack.add(context);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean checkGeneralizableReference(
        String tagName,
        UmlPackage pkg) {
        // foundationReader.checkGeneralizableReference is consulted before the local flags, so it
        // takes any tag it recognises.
        if (XMIReader.foundationReader.checkGeneralizableReference(
            tagName,
            pkg))
            return true;
        if (tagName.startsWith(
            "Foundation.Core.GeneralizableElement.")) {
            String att = tagName.substring(37);
            // The three flags were applied at start, so their ends are only claimed here.
            if (att.equals("isAbstract"))
                return true;
            if (att.equals("isLeaf"))
                return true;
            if (att.equals("isRoot"))
                return true;
        }
        return false;
    }

    public boolean applyPackageElementAttribute(
        String name,
        AttributeList atts,
        UmlPackage context) {
        // foundationReader.applyGeneralizableAttribute is tried first. The specialization,
        // generalization and elementImport children are handled only when it declines.
        if (XMIReader.foundationReader.applyGeneralizableAttribute(
            name,
            atts,
            context))
            return true;
        if (name.startsWith(
            "Foundation.Core.GeneralizableElement.")) {
            String att = name.substring(37);
            if (att.equals("specialization")) {
                // Specialization is linked through the core package's AParentSpecialization
                // association rather than a collection on the element. linkTarget names that
                // association and linkParamType is GeneralizableElement.
                this.reader.linkMethodName =
                    "getSpecialization";
                this.reader.linkIsSetter = false;
                this.reader.linkTarget =
                    ModelElementFactory.getInstance().getCorePackage().getAParentSpecialization();
                this.reader.linkParamType = GeneralizableElement.class;
                this.reader.stateStack.add(
                    XMIReader.referenceState);
                this.reader.tagStack.add(name);
                return true;
            }
            if (att.equals("generalization")) {
                // Generalization is a collection on the element itself, so no association target
                // is needed.
                this.reader.linkMethodName = "getGeneralization";
                this.reader.linkIsSetter = false;
                this.reader.linkTarget = null;
                this.reader.stateStack.add(
                    XMIReader.referenceState);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        if (name.startsWith(
            "Model_Management.Package.")) {
            if (name.substring(25).equals("elementImport")) {
                // Same elementImport collection link as for a Subsystem in
                // applyPackageImportAttribute.
                this.reader.linkMethodName = "getElementImport";
                this.reader.linkIsSetter = false;
                this.reader.linkTarget = null;
                this.reader.stateStack.add(
                    XMIReader.referenceState);
                this.reader.tagStack.add(name);
                return true;
            }
        }
        return false;
    }

    public boolean linkPackageElement(
        String tagName,
        UmlPackage pkg) {
        // On the end side, foundationReader.checkNamespaceReference gets the first chance, before
        // the local links are tried.
        if (XMIReader
            .foundationReader
            .checkNamespaceReference(tagName, pkg))
            return true;
        if (tagName.startsWith(
            "Foundation.Core.GeneralizableElement.")) {
            String att = tagName.substring(37);
            if (att.equals("specialization")) {
                // The Generalization completed inside the tag comes back as lastPopped. If it is
                // null, false is returned so the end falls through to ignoreEvent.
                Generalization res =
                    (Generalization) this.reader.lastPopped;
                if (null != res) {
                    // The association's getSpecialization(pkg) collection receives the
                    // Generalization, matching the linkTarget recorded in
                    // applyPackageElementAttribute.
                    this.reader.getFactory().getCorePackage().getAParentSpecialization()
                        .getSpecialization(pkg).add(res);
                    return true;
                }
                return false;
            }
            if (att.equals("generalization")) {
                Generalization res =
                    (Generalization) this.reader.lastPopped;
                if (null != res) {
                    ((GeneralizableElement) pkg).getGeneralization()
                        .add(res);
                    return true;
                }
                return false;
            }
        }
        if (tagName.startsWith(
            "Model_Management.Package.")) {
            if (tagName.substring(25).equals(
                "elementImport")) {
                ElementImport res =
                    (ElementImport) this.reader.lastPopped;
                if (null != res) {
                    // In a package, the popped ElementImport is added to pkg's elementImport
                    // collection, as a Subsystem does in linkSubsystemImport.
                    pkg.getElementImport().add(res);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public Object createElement(
        String name,
        AttributeList atts) {
        // A tag counts as a reference when it carries either xmi.idref or xmi.uuidref. With atts
        // null it stays false.
        boolean isRef = false;
        if (null != atts) {
            isRef =
                null != atts.getValue("xmi.idref")
                    || null != atts.getValue("xmi.uuidref")
                ? true
                : false;
        }
        Object res = null;
        // strip the "Model_Management." prefix
        String className = name.substring(17);
        // After the 17-character "Model_Management." prefix is cut,
        // "Model_Management.ElementImport" gives "ElementImport".
        if (className.equals("ElementImport")) {
            if (isRef) {
                // The reference branch looks up an already known object. If nothing is found, or
                // what is found is a handler rather than a model element, the reference cannot be
                // resolved yet.
                Object tgt =
                    this.reader.findElementByReference(atts);
                if (null == tgt
                    || tgt instanceof XmiElementFactory) {
                    // This handler is registered against the reference. An UnresolvedReference
                    // carrying both id strings is returned, and either string may be null.
                    this.reader.registerReference(atts, this);
                    UnresolvedReference unres =
                        new UnresolvedReference();
                    unres.idRef = atts.getValue("xmi.idref");
                    unres.uuidRef =
                        atts.getValue("xmi.uuidref");
                    return unres;
                } else {
                    res = (ElementImport) tgt;
                    String uuid = atts.getValue("xmi.uuidref");
                    // An ElementImport gets no uuid assignment on either path. Only the reference
                    // or identity is registered with the reader.
                    if (null != uuid) {}
                    this.reader.registerReference(atts, res);
                    return res;
                }
            }
            // The definition branch first checks whether an object was already recorded for these
            // id attributes, so that an object seen before is reused.
            Object src =
                this.reader.findElementByIdAttributes(atts);
            // A fresh ElementImport is created through the factory's ModelManagementPackage only
            // when no model element is found.
            res =
                null == src
                        || src instanceof XmiElementFactory
                    ? this
                        .reader
                        .getFactory()
                        .getModelManagementPackage()
                        .getElementImport()
                        .createElementImport()
                    : (ElementImport) src;
            String uuid = atts.getValue("xmi.uuid");
            if (null != uuid) {}
            // The object is registered under this tag's id attributes, so later idref or uuidref
            // lookups can find it.
            this.reader.registerIdentity(atts, res);
            return res;
        }
        if (className.equals("Subsystem")) {
            if (isRef) {
                Object tgt =
                    this.reader.findElementByReference(atts);
                if (null == tgt
                    || tgt instanceof XmiElementFactory) {
                    this.reader.registerReference(atts, this);
                    UnresolvedReference unres =
                        new UnresolvedReference();
                    unres.idRef = atts.getValue("xmi.idref");
                    unres.uuidRef =
                        atts.getValue("xmi.uuidref");
                    return unres;
                } else {
                    res = (Subsystem) tgt;
                    String uuid = atts.getValue("xmi.uuidref");
                    // When a Subsystem reference is resolved, its xmi.uuidref, if present, is
                    // assigned to the object found.
                    if (null != uuid)
                        this.reader.assignUuid(
                            (Subsystem) res,
                            uuid);
                    this.reader.registerReference(atts, res);
                    return res;
                }
            }
            Object src =
                this.reader.findElementByIdAttributes(atts);
            res =
                null == src
                        || src instanceof XmiElementFactory
                    ? this
                        .reader
                        .getFactory()
                        .getModelManagementPackage()
                        .getSubsystem()
                        .createSubsystem()
                    : (Subsystem) src;
            // A defined Subsystem takes its xmi.uuid when given. Otherwise assignNewUuid gives it
            // a new one, so every Subsystem built or reused here goes through one of the two
            // calls.
            String uuid = atts.getValue("xmi.uuid");
            if (null != uuid) {
                this.reader.assignUuid(
                    (Subsystem) res,
                    uuid);
            } else {
                this.reader.assignNewUuid((Subsystem) res);
            }
            this.reader.registerIdentity(atts, res);
            return res;
        }
        if (className.equals("Package")) {
            if (isRef) {
                Object tgt =
                    this.reader.findElementByReference(atts);
                if (null == tgt
                    || tgt instanceof XmiElementFactory) {
                    this.reader.registerReference(atts, this);
                    UnresolvedReference unres =
                        new UnresolvedReference();
                    unres.idRef = atts.getValue("xmi.idref");
                    unres.uuidRef =
                        atts.getValue("xmi.uuidref");
                    return unres;
                } else {
                    res = (UmlPackage) tgt;
                    String uuid = atts.getValue("xmi.uuidref");
                    // Packages follow the Subsystem pattern. A resolved reference is assigned its
                    // xmi.uuidref, if present, before it is registered.
                    if (null != uuid)
                        this.reader.assignUuid(
                            (UmlPackage) res,
                            uuid);
                    this.reader.registerReference(atts, res);
                    return res;
                }
            }
            Object src =
                this.reader.findElementByIdAttributes(atts);
            res =
                null == src
                        || src instanceof XmiElementFactory
                    ? this
                        .reader
                        .getFactory()
                        .getModelManagementPackage()
                        .getUmlPackage()
                        .createUmlPackage()
                    : (UmlPackage) src;
            // A Package with no xmi.uuid gets one from assignNewUuid before its identity is
            // registered.
            String uuid = atts.getValue("xmi.uuid");
            if (null != uuid) {
                this.reader.assignUuid(
                    (UmlPackage) res,
                    uuid);
            } else {
                this.reader.assignNewUuid((UmlPackage) res);
            }
            this.reader.registerIdentity(atts, res);
            return res;
        }
        if (className.equals("Model")) {
            if (isRef) {
                Object tgt =
                    this.reader.findElementByReference(atts);
                if (null == tgt
                    || tgt instanceof XmiElementFactory) {
                    this.reader.registerReference(atts, this);
                    UnresolvedReference unres =
                        new UnresolvedReference();
                    unres.idRef = atts.getValue("xmi.idref");
                    unres.uuidRef =
                        atts.getValue("xmi.uuidref");
                    return unres;
                } else {
                    res = (Model) tgt;
                    // reader.model is set only while it is still null, so the first Model resolved
                    // or created keeps the slot. Later Models do not replace it.
                    if (null == this.reader.model) {
                        this.reader.model = (Model) res;
                    }
                    String uuid = atts.getValue("xmi.uuidref");
                    if (null != uuid)
                        this.reader.assignUuid(
                            (Model) res,
                            uuid);
                    this.reader.registerReference(atts, res);
                    return res;
                }
            }
            Object src =
                this.reader.findElementByIdAttributes(atts);
            // In the definition branch, only a newly created Model can fill reader.model. A Model
            // found through findElementByIdAttributes leaves reader.model as it was.
            if (null == src
                || src instanceof XmiElementFactory) {
                res =
                    this
                        .reader
                        .getFactory()
                        .getModelManagementPackage()
                        .getModel()
                        .createModel();
                if (null == this.reader.model) {
                    this.reader.model = (Model) res;
                }
            } else {
                res = (Model) src;
            }
            // The Model uuid handling matches Subsystem and Package: xmi.uuid if present,
            // otherwise a new uuid from assignNewUuid.
            String uuid = atts.getValue("xmi.uuid");
            if (null != uuid) {
                this.reader.assignUuid(
                    (Model) res,
                    uuid);
            } else {
                this.reader.assignNewUuid((Model) res);
            }
            this.reader.registerIdentity(atts, res);
            return res;
        }
        // Names other than the four class names handled above give null.
        return null;
    }

}
