package com.belvidex.poseidon.uml.model_management;

import antlr.TokenStreamException;

import com.belvidex.poseidon.ConfigurationKeys;
import com.belvidex.poseidon.PoseidonProjectConnector;
import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.GenerationException;
import com.belvidex.poseidon.generator.Generator;
import com.belvidex.poseidon.generator.GeneratorController;
import com.belvidex.poseidon.generator.GeneratorFactory;
import com.belvidex.poseidon.generator.util.Util;
import com.belvidex.poseidon.model_management.DocumentationManager;
import com.belvidex.poseidon.reveng.java.ArgoToken;
import com.belvidex.poseidon.reveng.java.JavaLexer;
import com.belvidex.poseidon.ui.WrappedTextArea;
import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.generator.DefaultUMLGenerator;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;
import com.belvidex.services.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.ProfileJava;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.omg.uml.foundation.core.ATypedFeatureType;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.BehavioralFeature;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.modelmanagement.Model;

/**
 * @stereotype singleton
 */
public final class AccessorMethodsHelper implements MDRChangeListener, ActionListener, TargetManager.BulkUpdateListener {
    // static

    private static final AccessorMethodsHelper instance = new AccessorMethodsHelper();

    private boolean bulkUpdating = false;

    /**
     * the revengModeller that creates new accessors
     */
    private static OperationModellerIF revengModeller = null;

    /**
     * confirmation-dialog values
     */
    private static String confirmMessage = null;

    /**
     * confirmMessage and confirmTitle are shared static state, overwritten by every
     * confirmDeletion call.
     */
    private static String confirmTitle = null;

    /**
     * @stereotype singleton
     */
    private AccessorMethodsHelper() {
        // Being a creation listener makes actionPerformed run for new or loaded projects, where
        // all attribute listeners are re-registered.
        Project.addCreationListener(this);
        // Lets TargetManager toggle bulkUpdating, which silences change() during bulk updates.
        TargetManager.get().addBulkUpdateListener(this);
    }

    // static methods

    public static AccessorMethodsHelper get() {
        return instance;
    }

    public static void registerReveng(OperationModellerIF revengModeller) {
        AccessorMethodsHelper.revengModeller = revengModeller;
    }

    public static void deregisterReveng() {
        AccessorMethodsHelper.revengModeller = null;
    }

    public void bulkUpdateHandler(boolean switchOn) {
        bulkUpdating = switchOn;
    }

    /**
     * @param owner
     *            of attribute
     * @return the new attribute
     */
    public static Attribute createAttribute(Classifier owner) {
        return createAttribute(owner, false);
    }

    /**
     * central method to create an attribute
     * 
     * @param owner
     *            of attribute
     * @param invertAccessorGeneration
     *            true if accessor generation should be inverted: if true,
     *            the accessor-generation flag in preferences is inverted
     * @return the new attribute
     */
    public static Attribute createAttribute(Classifier owner, boolean invertAccessorGeneration) {
        // A null owner yields null and creates nothing.
        if (owner == null) {
            return null;
        }
        Attribute attr = ModelElementFactory.getInstance().createAttribute(owner);
        // Accessor generation is off by default. invertAccessorGeneration flips whatever the
        // preference says.
        boolean createAccessors = Configuration.getBoolean(ConfigurationKeys.KEY_ACCESSOR_GENERATION, false);
        if (invertAccessorGeneration) {
            createAccessors = !createAccessors;
        }
        if (createAccessors) {
            createAutoAccessors(attr);
        }
        return attr;
    }

    /**
     * Invokes createDependency(artifact, supplier, false/false).
     * 
     * @param artifact
     *            the attribute
     * @param supplier
     *            the accessor operation
     * @return a newly created dependencyrelationship
     */
    public static Dependency createDependency(Attribute artifact, Operation supplier) {
        return createDependency(artifact, supplier, false, false);
    }

    /**
     * Creates a new Dependency between an attribute and it's accessor, adds a
     * Poseidon listener for it and optionally copies down the attribute's
     * documentation to it's accessor.
     * 
     * @param artifact
     *            the attribute
     * @param supplier
     *            the accessor operation
     * @param skipDocCopyQuery
     *            if true, the Preference-Settings are ignored, and the
     *            copyDocAnswer is used instead.
     * @param copyDocAnswer
     *            if previous param is true, the doc is copied down only if
     *            this is false
     * @return a newly created dependencyrelationship
     */
    public static Dependency createDependency(Attribute artifact, Operation supplier, boolean skipDocCopyQuery, boolean copyDocAnswer) {
        // Strips every existing accessor dependency from the operation with delete and checkAsk
        // both false, so the operation is kept and no dialog appears. Afterwards the operation is
        // an accessor of this attribute only.
        deleteAccessorProperty(supplier, false, false); // remove existing accessor dependencies

        Dependency dep = ModelElementFactory.getInstance().createAccessorDependency(artifact, supplier);
        if (dep != null) {
            // listen for name-changes
            ModelElementHelpers.getInstance().removeModelEventListener(artifact, AccessorMethodsHelper.get());
            ModelElementHelpers.getInstance().addModelEventListener(artifact, AccessorMethodsHelper.get());

            // copy down documentation of attribute
            boolean confirmed = false;
            // The meaning is inverted here: the doc is copied only when copyDocAnswer is false.
            // The preference check and the dialog in confirmCopyJavadoc are both skipped.
            if (skipDocCopyQuery) {
                confirmed = !copyDocAnswer;
            } else {
                confirmed = confirmCopyJavadoc();
            }
            if (confirmed) {
                copyDownJavadoc(supplier, artifact);
            }
        }

        return dep;
    }

    /**
     * @param accessor
     * @return the accessed attribute, or null
     */
    public static Attribute getAccessedAttribute(Operation accessor) {
        if (accessor == null) {
            return null;
        }
        // The first dependency whose first stereotype is "accessor" decides. Only its first
        // supplier is returned.
        for (Iterator i = ((ModelElement) accessor).getClientDependency().iterator(); i.hasNext();) {
            Dependency depxyz = (Dependency) i.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(depxyz);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                Collection col = depxyz.getSupplier();
                if (col != null && col.size() > 0) {
                    return (Attribute) col.iterator().next();
                }
            }
        }
        return null;
    }

    /**
     * asks the user to confirm the deletion of the given elements
     * 
     * @param elementsToRemove
     * @return true if all accessors may be removed
     */
    private static boolean confirmDeletion(List elementsToRemove) {
        // An empty list counts as confirmed and shows no dialog. Below this point, index 0 always
        // exists.
        if (elementsToRemove.size() < 1) {
            return true; // nothing to do.
        }

        final String menuBundle = "UMLMenu";
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(10, 10));
        final boolean areSeveral = elementsToRemove.size() > 1;
        // With several entries, the signatures are listed one per line.
        StringBuffer confirmString = new StringBuffer((String) elementsToRemove.get(0));
        if (areSeveral) {
            confirmMessage = Localizer.get(menuBundle, "confirm_delete_several"); // $NON-NLS-1$
            confirmTitle = Localizer.get(menuBundle, "confirm_title_several"); // $NON-NLS-1$
            for (int i = 1; i < elementsToRemove.size(); i++) {
                confirmString.append("\n"); // $NON-NLS-1$
                confirmString.append((String) elementsToRemove.get(i));
            }
        } else {
            confirmMessage = Localizer.get(menuBundle, "confirm_delete_single"); // $NON-NLS-1
            confirmTitle = Localizer.get(menuBundle, "confirm_title_single"); // $NON-NLS-1
        }
        panel.add(new WrappedTextArea(confirmString.toString()), BorderLayout.NORTH);
        panel.add(new JLabel(confirmMessage), BorderLayout.CENTER);
        int answer = JOptionPane.showConfirmDialog(ProjectBrowser.getInstance(), panel, confirmTitle, JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.YES_OPTION;
    }

    /**
     * Removes the "accessor" Dependency-property from an Operation. Be sure
     * you have confirmed this with the user, and 'he' confirmed it! This is a
     * convenience method:
     * deleteAccessorProperty(op, pref == ASK || YES, pref == ASK).
     * 
     * @param op
     *            the operation
     */
    public static void deleteAccessorProperty(Operation op) {
        // An unknown preference value is treated like "no": only the dependencies are removed. The
        // default "ask" means delete with confirmation.
        String preference = Configuration.getString(ConfigurationKeys.KEY_ACCESSOR_DELETION, "accessor_deletion_ask"); // $NON-NLS-1$
        boolean ask = "accessor_deletion_ask".equals(preference); // $NON-NLS-1$
        boolean delete = ask || "accessor_deletion_yes".equals(preference); //$NON-NLS-1$
        deleteAccessorProperty(op, delete, ask);
    }

    /**
     * Removes the "accessor" Dependency-property from an Operation, or the
     * operation itself.
     * 
     * @param op
     *            the operation
     * @param delete
     *            true if the operation itself should be deleted
     * @param checkAsk
     *            if true, the user is asked to confirm the deletion of the
     *            operation
     */
    public static void deleteAccessorProperty(Operation op, boolean delete, boolean checkAsk) {
        // When deletion is requested and not declined, the operation is removed and the method
        // returns without touching its dependencies. If the user declines, it falls through and
        // only the accessor dependencies are removed.
        if (delete) { // delete has priority: operation might be removed irrespective return value.
            List elementsToRemove = Collections.singletonList(NameGenerator.getInstance().generateOperation(op, Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PARAMETERS)));
            delete = (checkAsk && !confirmDeletion(elementsToRemove)) ? false : true;
            if (delete) {
                ModelElementDestructor.getInstance().remove(op);
                return; // Attention, shortcut! Bypasses rest!
            }
        }

        // remove dependencies
        for (Iterator i = new ArrayList(((ModelElement) op).getClientDependency()).iterator(); i.hasNext();) {
            Dependency depxyz = (Dependency) i.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(depxyz);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                Collection col = depxyz.getSupplier();
                if (!col.isEmpty()) {
                    Attribute a = (Attribute) col.iterator().next();
                    depxyz.refDelete();
                    // remove listener if no longer used
                    removeListenerIfUnused(a);

                }
            }
        }
    }

    /**
     * Removes this helper from the listeners of the attribute if the attribute
     * has no accessor dependency left.
     * 
     * @param supplier
     *            the attribute that could be unused as a dependency supplier
     */
    private static void removeListenerIfUnused(Attribute supplier) {
        // remove listener if no longer used
        int supplierCount = 0;
        // Stops at the first accessor dependency, so supplierCount is only ever 0 or 1.
        Collection dependencies = ModelElementAccessory.getSupplierDependency(supplier);
        for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
            Dependency dxyz = (Dependency) iter.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dxyz);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                supplierCount++;
                break;
            }
        }

        if (supplierCount == 0) {
            ModelElementHelpers.getInstance().removeModelEventListener(supplier, AccessorMethodsHelper.get());
        }
    }

    /**
     * Removes all accessor-methods without asking for the user's permission,
     * including their documentation, and then removes the accessor-dependency!
     * Be sure you have asked this with the user, and 'he' said you should do
     * this!
     * 
     * @param attr
     *            the attribute to which the accessor methods belong
     */
    public static void silentlyRemoveAllAccessors(Attribute attr) {
        // Deletes the accessor operations without reading the deletion preference or asking the
        // user.
        if (!hasAccessors(attr)) {
            return;
        }
        // method that ignores any preferences:
        removeAccessors(attr, true);
    }

    /**
     * removes accessor-methods from attribute, deleting the dependency between
     * accessors and attribute.
     * 
     * @param attr
     *            attribute to remove accessors of
     */
    public static void removeAllAccessors(Attribute attr) {
        if (!hasAccessors(attr)) {
            return;
        }

        // get preference
        // ask: asks if the accessor operations should be deleted
        // no: keeps the accessor operations, removes only the dependencies
        // yes: deletes the accessor operations without asking
        boolean delete = false;
        // With the default "ask", declining keeps the operations and removes only their accessor
        // dependencies. An unknown value behaves like "no".
        String preference = Configuration.getString(ConfigurationKeys.KEY_ACCESSOR_DELETION, "accessor_deletion_ask"); // $NON-NLS-1$
        if ("accessor_deletion_ask".equals(preference)) { // $NON-NLS-1$
            // ask
            delete = confirmDeletion(collectAccessorSignatures(attr));
        } else if ("accessor_deletion_no".equals(preference)) { // $NON-NLS-1$
            // don't delete
            delete = false;
        } else if ("accessor_deletion_yes".equals(preference)) { // $NON-NLS-1$
            // delete always
            delete = true;
        }
        removeAccessors(attr, delete);
    }

    /**
     * @param attr
     *            the to-be-tested attribute
     * @return true if attribute has an accessor dependency.
     */
    private static boolean hasAccessors(Attribute attr) {
        for (Iterator iter = ModelElementAccessory.getSupplierDependency(attr).iterator(); iter.hasNext();) {
            Dependency dep = (Dependency) iter.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param op
     *            the operation to be tested.
     * @return true if this operation is an accessor-operation, else false
     */
    public static boolean isAccessor(Operation op) {
        for (Iterator iter = ((ModelElement) op).getClientDependency().iterator(); iter.hasNext();) {
            Dependency dep = (Dependency) iter.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param attr
     *            the guarded attribute
     * @return name+params-list of all accessor-operations to guarded attribute
     */
    private static List collectAccessorSignatures(Attribute attr) {
        List idlist = new ArrayList(5);
        Collection dependencies = ModelElementAccessory.getSupplierDependency(attr);
        for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
            Dependency dep = (Dependency) iter.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                Collection col = dep.getClient();
                if (col != null && col.size() > 0) {
                    Operation op = (Operation) col.iterator().next();
                    idlist.add(NameGenerator.getInstance().generateOperation(op, Configuration.getBoolean(ConfigurationKeys.KEY_HIDE_PARAMETERS)));
                }
            }
        }
        return idlist;
    }

    /**
     * Removes accessor-methods from attr.
     * 
     * @param attr
     *            attribute to remove accessors of
     * @param permanently
     *            true deletes methods, false removes only the accessordependent
     *            stereotype
     */
    private static void removeAccessors(Attribute attr, boolean permanently) {
        // Iterates over a copy because deleting operations or dependencies changes the attribute's
        // supplier dependencies.
        Collection coll = new ArrayList(ModelElementAccessory.getSupplierDependency(attr));
        for (Iterator iter = coll.iterator(); iter.hasNext();) {
            Dependency dep = (Dependency) iter.next();

            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                // When permanent, only the client operation is removed. refDelete is called on the
                // dependency only in the other branch.
                if (permanently) {
                    Collection col = dep.getClient();
                    if (col != null && col.size() > 0) {
                        Operation op = (Operation) col.iterator().next();
                        ModelElementDestructor.getInstance().remove(op);
                    }
                } else {
                    // break only useless dependency-stereotype:
                    dep.refDelete();
                }
            }
        }
        // remove listener
        ModelElementHelpers.getInstance().removeModelEventListener(attr, AccessorMethodsHelper.get());
    }

    /**
     * Opens a confirm Dialog about copying the attribute's documentation to the
     * accessor-methods if it is set to ask or yes in preferences. Returns the
     * user's decision.
     * 
     * @return false if user doesn't want to copy doc-string to accessor
     */
    public static boolean confirmCopyJavadoc() {
        // The copy preference defaults to true. When it is off, the method returns false without
        // any dialog.
        boolean ok = Configuration.getBoolean(ConfigurationKeys.KEY_COPY_DOWN_JAVADOC, true);
        if (!ok) {
            return false;
        }
        int answer = JOptionPane.YES_OPTION;
        // When asking is switched off, the answer stays YES and the doc is copied.
        if (Configuration.getBoolean(ConfigurationKeys.KEY_ASK_COPY_DOWN_JAVADOC, true)) {
            String srMenu = "UMLMenu"; // $NON-NLS-1$
            String confirmMessage = Localizer.get(srMenu, "sureOverwriteJavadoc"); // $NON-NLS-1$
            answer = JOptionPane.showConfirmDialog(ProjectBrowser.getInstance(), confirmMessage, Localizer.get("Menu", "AskSure"), JOptionPane.YES_NO_OPTION); // $NON-NLS-1$ // $NON-NLS-1$
        }
        return answer == JOptionPane.YES_OPTION;
    }

    /**
     * Copies doc from attribute to operation
     * 
     * @param supplier
     *            destination
     * @param artifact
     *            source
     */
    public static void copyDownJavadoc(Operation supplier, Attribute artifact) {
        DocumentationManager mgr = ArgoRegistry.getInstance().getProject().getDocManager();
        LogManager.log.debug("copying doc: " + mgr.getDocs(artifact)); // $NON-NLS-1$
        // Overwrites any existing documentation of the operation with the attribute's
        // documentation.
        mgr.setDocs(supplier, mgr.getDocs(artifact));
    }

    /**
     * Call this if you create an attribute via revengmodeller to create
     * accessors for it
     * 
     * @param attr_
     *            the attribute that gets new accessor-operations.
     */
    private static void createAccessorDependencies(Attribute attr_) {
        // Without a registered modeller nothing is created. Called from createAutoAccessors, the
        // old accessors have already been removed by then.
        if (revengModeller == null) {
            LogManager.log.info("No Reverse engineering available. Returning without doing anything."); // $NON-NLS-1$
            return;
        }

        Operation op;
        // Negated on purpose: createDependency copies when copyDocAnswer is false, so the copy
        // follows KEY_COPY_DOWN_JAVADOC directly. No dialog is shown for any of the generated
        // accessors.
        boolean copyDocAnswer = !Configuration.getBoolean(ConfigurationKeys.KEY_COPY_DOWN_JAVADOC);

        // create operations:
        op = generateAccessor(attr_, 2);
        if (op != null) {
            createDependency(attr_, op, true, copyDocAnswer);
        }

        op = generateAccessor(attr_, 1);
        if (op != null) {
            createDependency(attr_, op, true, copyDocAnswer);
        }

        op = generateAccessor(attr_, 4);
        if (op != null) {
            createDependency(attr_, op, true, copyDocAnswer);
        }

        op = generateAccessor(attr_, 8);
        if (op != null) {
            createDependency(attr_, op, true, copyDocAnswer);
        }

        op = generateAccessor(attr_, 16);
        if (op != null) {
            createDependency(attr_, op, true, copyDocAnswer);
        }

    }

    /**
     * Creates one accessor via Reveng
     * 
     * @param attr
     *            the parsed attribute
     * @param visibility
     *            the accessor flag passed to the accessor container
     * @return the new Operation created, or null if something has gone wrong
     */
    private static Operation generateAccessor(Attribute attr, int visibility) {
        // On a generation failure the text is "" and is still handed to the modeller. initClass
        // and cleanClass bracket every single parse, and the parsed operation may be null.
        String javatext = generateAccessorCode(new DefaultUMLGenerator.JavaAccessorContainer(attr, visibility));
        revengModeller.initClass(attr);
        revengModeller.createAccessor(javatext);
        Operation op = revengModeller.getParsedOperation();
        revengModeller.cleanClass();
        return op;
    }

    /**
     * automatically create and register accessors for given attribute
     * 
     * @param attr
     *            the attribute that needs accessors
     */
    public static void createAutoAccessors(Attribute attr) {
        // first, delete old accessors:
        removeAllAccessors(attr);
        // create dependencies:
        createAccessorDependencies(attr);
    }

    /**
     * generates accessor for pelvilix operation and returns that operation's
     * string
     * 
     * @param ac
     *            contains attribute to generate accessor for and it's
     *            configuration
     * @return Java code for that accessor
     */
    private static String generateAccessorCode(DefaultUMLGenerator.JavaAccessorContainer ac) {
        // Returns "" when generation fails, including the case of a missing controller. Only the
        // first generated target is used.
        String result = ""; // $NON-NLS-1$
        try {
            GeneratorController gc = GeneratorFactory.getInstance().getGeneratorController("java"); // $NON-NLS-1$
            if (gc == null) {
                throw new GenerationException("No GeneratorController was set - internal confusion."); // $NON-NLS-1$
            }
            Generator _generator = gc.getGenerator();
            ElementPreparator _elementPreparator = _generator.getPreparator();
            // The preparator is initialised and prepared with the referred element before
            // generateTargets runs.
            _elementPreparator.init();
            _elementPreparator.prepare(ac.getReferred());

            List code = _generator.generateTargets(ac, null, "java"); // $NON-NLS-1$
            result = (String) code.get(0);
        } catch (GenerationException e) {
            LogManager.log.error("AccessorMethods: caught an exception while generating code for " + ac, e); // $NON-NLS-1$
            result = ""; // $NON-NLS-1$
        }
        return result;
    }

    // Poseidon listener:

    /**
     * last handled old/new elements and changed element; an event with the
     * same old and new elements on the same element is ignored.
     */
    private Object lastOldElement = null;

    private Object lastNewElement = null;

    private Object lastChangedElement = null;

    public void change(MDRChangeEvent mee) {
        // All model changes are ignored while TargetManager reports a bulk update.
        if (bulkUpdating) {
            return;
        }

        // initialize vars
        Object oldElement = null;
        Object newElement = null;
        String propertyName = ""; // $NON-NLS-1$
        final Object source = mee.getSource();

        // get name-change events:
        if (mee instanceof AttributeEvent && (source instanceof Attribute)) {
            // get AttributeEvent and attribute-names
            AttributeEvent ae = (AttributeEvent) mee;
            propertyName = ae.getAttributeName();
            oldElement = ae.getOldElement();
            newElement = ae.getNewElement();
        } else if (mee instanceof AssociationEvent && (source instanceof ATypedFeatureType)) {
            // get AssociationEvent and end name
            AssociationEvent ae = (AssociationEvent) mee;
            propertyName = ae.getEndName();
            oldElement = ae.getOldElement();
            newElement = ae.getNewElement();
        } else {
            return;
        }

        // ignore events whose old and new elements equal the last handled ones on the same element
        boolean sameOld = oldElement == null && (lastOldElement == null);
        if (oldElement != null) {
            sameOld = oldElement.equals(lastOldElement);
        }
        boolean sameNew = newElement == null && (lastNewElement == null);
        if (newElement != null) {
            sameNew = newElement.equals(lastNewElement);
        }
        Object changedElement = mee instanceof AssociationEvent ? ((AssociationEvent) mee).getFixedElement() : source;
        if (sameOld && sameNew && changedElement == lastChangedElement) {
            return;
        }
        lastOldElement = oldElement;
        lastNewElement = newElement;
        lastChangedElement = changedElement;

        // check for AttributeEvent:
        if (mee instanceof AttributeEvent && (newElement != null)) { // $NON-NLS-1$
            // handle changes to name, scope, multiplicity
            if ("name".equals(propertyName)) { // $NON-NLS-1$
                // name-change, change accessors!
                // rename accessor but leave rest unchanged:
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        renameAccessors((Attribute) source, (AttributeEvent) mee);
                    }
                });
            } else {
                // only react on (allocation) scope- or multiplicity-change
                if ("ownerScope".equals(propertyName) || "multiplicity".equals(propertyName)) { // $NON-NLS-1$ // $NON-NLS-1$
                    // remove old and add new accessors:
                    final Attribute attr = (Attribute) source;
                    // Only attributes that already have accessors are rebuilt, so a scope or
                    // multiplicity change never adds accessors to an attribute without them.
                    if (hasAccessors(attr)) {
                        // defers this code one 'round':

                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                // 1. delete accessors
                                ModelElementHelpers.beginTrans();
                                silentlyRemoveAllAccessors(attr);
                                ModelElementHelpers.endTrans();
                                // 2. create new dependencies

                                ModelElementHelpers.beginTrans();
                                createAccessorDependencies(attr);
                                ModelElementHelpers.endTrans();
                            }
                        });

                    }
                }
            }
        } else if (mee instanceof AssociationEvent && (newElement != null) && "typedFeature".equals(propertyName)) { // $NON-NLS-1$
            // rebuild accessors
            final Attribute fixedElement = (Attribute) ((AssociationEvent) mee).getFixedElement();
            if (hasAccessors(fixedElement)) {
                // defers this code one 'round':
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // 1. delete accessors
                        ModelElementHelpers.beginTrans();
                        silentlyRemoveAllAccessors(fixedElement);
                        ModelElementHelpers.endTrans();
                        // 2. create new dependencies
                        ModelElementHelpers.beginTrans();
                        createAccessorDependencies(fixedElement);
                        ModelElementHelpers.endTrans();
                    }
                });
            }
        }
    }

    /**
     * renames the accessors of the changed attribute.
     * 
     * @param attr_I
     *            the attribute
     * @param ae_I
     *            the attribute event
     */
    private void renameAccessors(Attribute attr_I, AttributeEvent ae_I) {

        String on = (String) ae_I.getOldElement();
        String nn = (String) ae_I.getNewElement();

        // handle old/new name, fix empty names
        if ("".equals(on)) {
            on = "Unnamed"; // $NON-NLS-1$ // $NON-NLS-1$
        }
        if ("".equals(nn)) {
            nn = "Unnamed"; // $NON-NLS-1$ // $NON-NLS-1$
        }

        // collect dependencies that have the given attribute as supplier
        Collection collectedDependencies = ModelElementFactory.getInstance().getCorePackage().getASupplierSupplierDependency().getSupplierDependency(attr_I);

        for (Iterator iter = collectedDependencies.iterator(); iter.hasNext();) {
            Dependency dep = (Dependency) iter.next();
            ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
            if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                // Takes the first client and assumes every accessor dependency has at least one.
                Operation op = (Operation) dep.getClient().iterator().next();

                // change the operation's name
                String operationName = ((ModelElement) op).getName();
                // Uppercased again on every loop pass, which has no further effect after the
                // first. Example: renaming "count" to "total" gives on "Count", nn "Total", oldlon
                // "count", newlon "total".
                on = Util.convertFirstCharToUpperCase(on);
                nn = Util.convertFirstCharToUpperCase(nn);
                String oldlon = Util.convertFirstCharToLowerCase(on); // $NON-NLS-1$
                String newlon = Util.convertFirstCharToLowerCase(nn); // $NON-NLS-1$
                String rep = replaceName(operationName, on, nn, oldlon, newlon);
                // The name is set only when it differs, so an unchanged operation gets no model
                // change.
                if (!rep.equals(operationName)) {
                    ((ModelElement) op).setName(rep);
                }

                // change the dependency's name
                ((ModelElement) dep).setName("accessor " + ((ModelElement) op).getName() + "()"); // $NON-NLS-1$ // $NON-NLS-1$

                // change the parameters' names, if any:
                Collection parameters = ((BehavioralFeature) op).getParameter();
                if (parameters != null && parameters.size() > 0) {
                    for (Iterator iter2 = parameters.iterator(); iter2.hasNext();) {
                        Parameter parameter = (Parameter) iter2.next();
                        String newName = replaceName(parameter.getName(), on, nn, oldlon, newlon);
                        if (!parameter.getName().equals(newName)) {
                            parameter.setName(newName);
                        }
                    }
                }
            }
        }
    }

    /**
     * renames *varname* in method-body of op to newvarname
     * 
     * @param op
     *            the operation
     * @param varname
     *            the variable's name
     * @param newvarname
     *            the variable's new name
     */
    private void renameInMethodBody(Operation op, String varname, String newvarname) {
        // plan: create a new stringbuffer, lex and read the method, comparing
        // tokens with given name

        // lex the method body of op:
        StringBuffer newMethodBody = new StringBuffer();
        String methodBody = ModelElementAccessory.getInstance().getMethodBody(op, ProfileJava.getJavaLowercase());
        JavaLexer parser = new JavaLexer(new StringReader(methodBody));
        parser.setTokenObjectClass("com.belvidex.poseidon.reveng.java.ArgoToken"); // $NON-NLS-1$
        final int IDENT_TYPE = 59;
        ArgoToken token = null;
        // parse, compare, build:
        do {
            try {
                token = (ArgoToken) parser.nextToken();
            } catch (TokenStreamException e) {
                LogManager.log.warn("Catched TokenStreamException while handling name change", e); // $NON-NLS-1$
                break;
            } catch (Exception e) {
                LogManager.log.warn("Catched Exception while handling name change", e); // $NON-NLS-1$
                break;
            }

            if (token.getText() != null) {
                String newBit = token.getText();
                // Only tokens whose type equals IDENT_TYPE are renamed. Both the exact name and
                // its underscore-prefixed form are matched, e.g. "count" becomes "total" and
                // "_count" becomes "_total".
                if (token.getType() == IDENT_TYPE) {
                    if (newBit.equals(varname)) {
                        newBit = newvarname;
                    } else if (newBit.equals("_" + varname)) {
                        newBit = "_" + newvarname;
                    }
                }

                // append the token with its leading whitespace:
                newMethodBody.append(token.getWhitespace() + newBit);
            }
        } while (token.getText() != null);

        // store the new body into the model:
        String bodytext = newMethodBody.toString();
        // avoid setting a new body if unnecessary.
        if (!bodytext.equals(methodBody)) {
            LogManager.log.debug("new method body: " + bodytext); // $NON-NLS-1$

            ModelElementHelpers.getInstance().setOperationBody(op, ProfileJava.getJavaLowercase(), bodytext);
        }
    }

    /**
     * Replaces old name with new name. Includes more care for camel-case
     * mappings.
     * 
     * @param operationName
     *            the old operation name
     * @param on
     *            renaming origin, uppercase variant
     * @param nn
     *            renaming target, uppercase variant
     * @param oldlon
     *            renaming origin, lowercase variant
     * @param newlon
     *            renaming target, lowercase variant
     * @return the name after replacement
     */
    private String replaceName(String operationName, String on, String nn, String oldlon, String newlon) {
        // Every occurrence is replaced, not just a whole word. The lowercase variant is tried only
        // when the uppercase one changed nothing. Example: "getCount" becomes "getTotal", and the
        // parameter "count" becomes "total" via the lowercase pair.
        String rep = StringUtils.replaceAll(operationName, on, nn);
        if (rep.equals(operationName)) { // try variant with starting small letters
            rep = StringUtils.replaceAll(operationName, oldlon, newlon);
        }
        return rep;
    }

    /**
     * re-registers AccessorMethodsHelper with all valid accessor-dependencies
     * in model to cope with model-reloads.
     */
    public void actionPerformed(ActionEvent e) {
        // Clears the duplicate-event state whenever a project is created or loaded.
        lastOldElement = null;
        lastNewElement = null;
        lastChangedElement = null;

        Object rootModel = PoseidonProjectConnector.getModel();
        // A root that is not a Model leaves all listeners as they are.
        if (rootModel instanceof Model) {
            // walk through entire tree to find dependencies:
            refreshListeners(collectChildren((Model) rootModel));
        } else {
            return;
        }
    }

    /**
     * @param obj
     * @return the collection containing the children of obj: features,
     *         owned elements
     */
    private Collection collectChildren(ModelElement obj) {
        Collection coll = new ArrayList();

        // check for feature- or owned-element-collection
        if (obj instanceof Classifier) {
            // A classifier is also a namespace, so both its features and its owned elements are
            // collected.
            coll.addAll(((Classifier) obj).getFeature());
        }
        if (obj instanceof Namespace) {
            coll.addAll(((Namespace) obj).getOwnedElement());
        }
        return coll;
    }

    /**
     * registers this helper anew on the supplier attribute of every accessor
     * dependency that has exactly one supplier, walking the given elements
     * recursively.
     * 
     * @param coll
     */
    private void refreshListeners(Collection coll) {
        for (Iterator iter = coll.iterator(); iter.hasNext();) {
            ModelElement mee = (ModelElement) iter.next();
            if (mee instanceof Dependency) {
                // check if it's an accessor-dep
                Dependency dep = (Dependency) mee;
                ModelElement firstStereotype = ModelElementAccessory.getInstance().getFirstStereotype(dep);
                if (firstStereotype != null && "accessor".equals(firstStereotype.getName())) {
                    // accessor-dep
                    Collection col = dep.getSupplier();
                    // Only accessor dependencies with exactly one supplier re-register a listener.
                    if (col != null && col.size() == 1) {
                        // register on attribute
                        Attribute attr = (Attribute) col.iterator().next();
                        // Removing before adding prevents duplicate registration when this runs
                        // repeatedly.
                        ModelElementHelpers.getInstance().removeModelEventListener(attr, AccessorMethodsHelper.get());
                        ModelElementHelpers.getInstance().addModelEventListener(attr, AccessorMethodsHelper.get());
                    }
                }
            } else if (mee instanceof ModelElement) {
                // Every element that is not a dependency is searched recursively for nested
                // accessor dependencies.
                refreshListeners(collectChildren(mee));
            }
        }
    }
}
