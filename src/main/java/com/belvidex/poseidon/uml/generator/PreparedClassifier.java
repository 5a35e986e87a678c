/*
 * Wraps a UML classifier and precomputes, once in init, the prepared attributes, opposite
 * association ends, operations and nested classifiers, plus the package path, realized interfaces,
 * parents, imports and state vertices that a code generator reads back through getters. Children
 * are prepared through the shared preparator, so preparing one classifier recursively prepares its
 * named inner classes and interfaces. The precomputed lists and strings are then served unchanged,
 * except that getSpecificationList appends to the interface list and rebuilds its text. check
 * walks this whole prepared tree and joins every warning into one message headed by the class
 * name.
 */
package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.activitygraphs.ObjectFlowState;
import org.omg.uml.behavioralelements.activitygraphs.SubactivityState;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlClass;

/**
 * Holds precomputed state that is valid only after init has run; fields whose step never ran stay
 * null.
 */
public class PreparedClassifier extends PreparedModelElement {

    /**
     * collection of PreparedAttribute objects
     */
    private List<PreparedAttribute> preparedAttributes;

    /**
     * collection of PreparedAssociationEnd objects
     */
    private List<PreparedAssociationEnd> preparedOppositeEnds;

    /**
     * collection of PreparedOperation objects
     */
    private List<PreparedOperation> preparedOperations;

    /**
     * list with the Interface elements realized by this classifier
     */
    private List<Interface> specificationElements;
    /**
     * Parent classifiers as returned by the accessor's getParents, copied into a list; input for
     * generalizationText.
     */
    private List<Classifier> generalizationElements;

    /**
     * State vertices of this classifier other than action, object flow and subactivity states.
     */
    private List<StateVertex> stateVertices;

    /**
     * List with PreparedClassifier objects
     */
    private List<PreparedClassifier> innerClassifierList;

    /**
     * Dot-joined enclosing namespaces, outermost model namespace left out.
     */
    private String packageName;
    /**
     * Comma-joined names of specificationElements, rebuilt whenever that list changes.
     */
    private String specificationText;
    private String generalizationText;


    /**
     * Sorted, de-duplicated import strings, including those of all prepared inner classifiers.
     */
    private Set<String> importSet;

	/**
	 * Order matters here: each list is created just before the step that fills it, prepareImports
	 * reads innerClassifierList so it must follow prepareInnerClassifiers, and the two text fields
	 * need their element lists first. A PreparationException is logged, not rethrown, so every
	 * field after the failing step stays null and its getter returns null.
	 */
	public void init(Classifier element, ModelElementPreparator preparator) {
        super.init(element, preparator);
        try {
			preparedAttributes = new Vector<PreparedAttribute>();
			prepareAttributes();
			preparedOppositeEnds = new Vector<PreparedAssociationEnd>();
			prepareOppositeAssociationEnds();
			preparedOperations = new Vector<PreparedOperation>();
			prepareOperations();
            packageName = generatePackageString();
			specificationElements = generateSpecifications();
            innerClassifierList = new Vector<PreparedClassifier>();
			prepareInnerClassifiers();
			importSet = prepareImports();
			generalizationElements = generateGeneralizations();
			specificationText = generateSpecificationString();
			generalizationText = generateGeneralizationString();
			stateVertices = generateStates();
		}
		catch (PreparationException ex) {
			LogManager.log.error("exception caught while preparing classifier!", ex);
		}
    }

	public List<PreparedAttribute> getPreparedAttributes() {
        return preparedAttributes;
    }

	public List<PreparedAssociationEnd> getPreparedOppositeAssociationEnds() {
        return preparedOppositeEnds;
    }

	public List<PreparedOperation> getPreparedOperations() {
        return preparedOperations;
    }

	public String getSpecifications() {
        return specificationText;
    }

	/**
	 * Despite the getter name, each call creates a new interface named ename, appends it to the
	 * live specification list, refreshes specificationText and returns that same list, so two
	 * calls with one name add two entries.
	 */
	public List<Interface> getSpecificationList(final String ename) {

		Interface newInterface = ModelElementFactory.getInstance().createInterface(ename); 
			
		specificationElements.add(newInterface);
			
		specificationText = generateSpecificationString();
        return specificationElements;
    }

	public String getGeneralizations() {
        return generalizationText;
    }

	public boolean isInterface() {

        return (getElement() instanceof Interface) ? true : false;
    }

	public boolean isAbstract() {

        return ((Classifier) getElement()).isAbstract();
    }
    
    /**
     * Only the exact tagged value "true" counts as static; any other value, a null value or a
     * NullPointerException from the lookup (which is logged) gives false.
     */
    public boolean isStatic()
    {
        String staticTVString = "";
        try  {
            staticTVString = ModelElementAccessory.getInstance().getTaggedValue((Classifier) getElement(), "static");
        } catch (NullPointerException ex) {
            LogManager.log.error("Tagged value read error: classifier " + getNameAsString());
		}
        return (staticTVString != null && "true".equals(staticTVString));
    }

	public String getAbstractAsString() {

        if (isAbstract()) {
            return "abstract ";
        }

        return "";
    }

	/**
	 * Elements that are not classifiers are reported as not leaf, so getLeafAsString yields "" for
	 * them.
	 */
	public boolean isLeaf() {

        if (!(getElement() instanceof Classifier)) {
            return false;
        }
        return ((Classifier) getElement()).isLeaf();
    }

    public String getOwnerScopeAsString()
    {
        if (isStatic()) {
            return "static ";
        }
        return "";
    }

    public String getLeafAsString() {

        if (isLeaf()) {
            return "final ";
        }

        return "";
    }

    public Collection getAssociationEnds()
    {
        return ModelElementAccessory.getInstance().getAssociateEnds((Classifier) getElement());
    }

    /**
     * Returns a new empty table on every call.
     */
    public Hashtable getEndRoles() {
        return new Hashtable();
    }

    public Set<String> getImports() {

        return importSet;
    }

    public List<PreparedClassifier> getInnerClassifiers() {
        return innerClassifierList;
    }

    public String getPackageString() {

        return packageName;
    }

    /**
     * When the owning namespace is a classifier whose name equals packageName, the part of this
     * element's name up to and including one separator after packageName is removed. Example:
     * packageName "Outer", name "Outer.Inner": packageStart 0, 11 > 0+5+1, so substring(6) gives
     * "Inner"; for "Outer." nothing follows the separator and the name is kept.
     */
    public String getNameAsString(final String packageName, final String className)
    {
        String nameString = getNameAsString();

        ModelElement elem = ((ModelElement) getElement()).getNamespace();
        String namespaceName = elem.getName();

        if (packageName.equals(namespaceName) && elem instanceof Classifier)
        {
            int packageStart = nameString.indexOf(packageName);
            // strip the name of the enclosing classifier
            if (packageStart > (-1))
            {
                // also remove the separator after it
                if (nameString.length() > ((packageStart + packageName.length()) + 1))
                    nameString = nameString.substring((packageStart + packageName.length()) + 1);
            }
        }

        return nameString;
    }

    public String getSpecificationString() {
        return specificationText;
    }

    public String getGeneralizationString() {
        return generalizationText;
    }

    /**
     * Scans the prepared operations and stops at the first one reporting itself as a constructor.
     */
    public boolean hasConstructor()
    {
        Iterator i = preparedOperations.iterator();
        boolean res = false;
        while (i.hasNext() && !res)
        {
            PreparedOperation po = (PreparedOperation) i.next();
            if (po.isConstructor())
                res = true;
        }
        return res;
    }

    public List<StateVertex> getStates()
    {
        return stateVertices;
    }

    /**
     * Vertices with a null or empty name are left out, so the result can be shorter than
     * getStates.
     */
    public List<String> getStateNames()
    {
        List<String> stateNames = new ArrayList<String>();
        for(StateVertex vertex : this.stateVertices)
        {
            String name = getStateName(vertex);
            if(name != null)
                stateNames.add(name);
        }
        return stateNames;
    }

    private String getStateName(StateVertex vertex)
    {
        if(vertex == null)
            return null;
        String oldname = vertex.getName();
        if(oldname == null || oldname.length() == 0)
            return null;
        // Capitalizes only the first character and keeps the rest; for example "wait for input"
        // becomes "Wait for input" before escaping.
        String newname = oldname.substring(0, 1).toUpperCase() +
            oldname.substring(1, oldname.length());

        return escapeName(newname);
    }

    /**
     * Replaces spaces, colons and hyphens with underscores, so "on-hold: x" becomes "on_hold__x".
     */
    private static String escapeName(String s)
    {
    	s = s.replace(' ', '_');
    	s = s.replace(':', '_');
    	s = s.replace('-', '_');
    	return s;
    }

    protected Set<String> prepareImports()
    {
        Set<String> importSet = new TreeSet<String>();
        // Always present, whatever the model says.
        importSet.add("java.util.*");

        importSet.addAll(ModelElementAccessory.getInstance().getImports((Classifier) getElement()));

        // add imports of inner classifiers
        Iterator innerClassifiers = innerClassifierList.iterator();
        // Inner classifiers computed their own import sets during their init, so this merge pulls
        // in imports from all nesting depths; a nested classifier whose init failed earlier has a
        // null set, which is skipped.
        while (innerClassifiers.hasNext()) {
            PreparedClassifier cls = (PreparedClassifier) innerClassifiers.next();

            Set imports = cls.getImports();

            if (imports != null) {
                importSet.addAll(imports);
            }
        }

        return importSet;
    }

    /**
     * prepare the collection of PreparedAttribute objects, taking the data
     * from this classifier element.
     *
     * @throws PreparationException if a model element cannot be prepared successfully
     */
    protected void prepareAttributes() throws PreparationException {

        // retrieve the attributes from the UML model
        Collection attributes =
            ModelElementAccessory.getInstance().getAttributes(
                (Classifier) getElement());

        // A null collection means no attributes; a null entry inside it aborts preparation with a
        // PreparationException, leaving earlier attributes already in the list.
        if (attributes != null) {
            // if attributes exist loop through all Attribute objects
            Iterator i = attributes.iterator();
            while (i.hasNext()) {
                Attribute attribute = (Attribute) i.next();

                if (attribute == null) {


                    throw new PreparationException(
                        "attribute of classifier "
                            + getElement()
                            + "  to prepare is null",
                        getElement());
                }

                // prepare the attribute
                PreparedAttribute preAttribute =
                    (PreparedAttribute) getPreparator().prepare(attribute);

                // add the prepared attribute to the collection
                preparedAttributes.add(preAttribute);
            }
        }

    }

    /**
     * prepare the collection of PreparedAssociationEnd objects, taking the
     * data from this classifier element.
     *
     * @throws PreparationException if a model element cannot be prepared successfully
     */
    protected void prepareOppositeAssociationEnds() throws PreparationException {

        // retrieve the association ends from the UML model that are associated
        // with this classifier
        Collection associationEnds =
            ModelElementAccessory.getInstance().getAssociateEnds(
                (Classifier) getElement());

        // Same pattern as attributes: a null collection is skipped, a null end throws, and each
        // end is prepared through the preparator before being added.
        if (associationEnds != null) {
            // if associationEnds exist loop through all AssociationEnd objects
            Iterator i = associationEnds.iterator();
            while (i.hasNext()) {
                AssociationEnd associationEnd = (AssociationEnd) i.next();

                if (associationEnd == null) {


                    throw new PreparationException(
                        "opposite association end of classifier "
                            + getElement()
                            + "  to prepare is null",
                        getElement());
                }

                // prepare the association end
                PreparedAssociationEnd preAssociationEnd =
                    (PreparedAssociationEnd) getPreparator().prepare(
                        associationEnd);

                // add the prepared association end to the collection
                preparedOppositeEnds.add(preAssociationEnd);
            }
        }

    }

    /**
     * prepare the collection of PreparedOperation objects, taking the data
     * from this classifier element.
     *
     * @throws PreparationException if a model element cannot be prepared successfully
     */
    protected void prepareOperations() throws PreparationException {

        // retrieve the ModelElement objects from the UML model
        Collection operations =
            ModelElementAccessory.getInstance().getOperations(
                (Classifier) getElement());

        // Null collection means no operations; a null entry throws and stops init before any later
        // step.
        if (operations != null) {
            // if operations exist loop through all Operation objects
            Iterator i = operations.iterator();
            while (i.hasNext()) {
                Operation operation = (Operation) i.next();

                if (operation == null) {


                    throw new PreparationException(
                        "operation of classifier "
                            + getElement()
                            + "  to prepare is null",
                        getElement());
                }

                // prepare the operation
                PreparedOperation preOperation =
                    (PreparedOperation) getPreparator().prepare(operation);

                // add the prepared operation to the collection
                preparedOperations.add(preOperation);
            }
        }

    }

    /**
     * prepare the string with packages of this classifier element.
     */
    protected String generatePackageString()
    {
    	// getParentNamespaces lists namespaces from the immediate owner up to the outermost one,
    	// so walking from size-2 down reverses the order and drops the outermost. Example: parents
    	// [pkgB, pkgA, model] gives i=1 "pkgA." then i=0 "pkgB", so "pkgA.pkgB"; a classifier
    	// owned directly by the model gives "". For an inner class the enclosing classifier is the
    	// first parent and so ends up last in the string.
    	List parents = getParentNamespaces((Classifier) getElement());

    	StringBuffer packageString = new StringBuffer();
        // reverse order and skip the outermost namespace.
    	for (int i = parents.size() - 2; i >= 0; i--)
    	{
    		String elementName = getNameAsString(((Namespace)parents.get(i)).getName());

    		packageString.append(elementName);
    		if (i > 0) packageString.append(".");
    	}

        return packageString.toString();
    }
    /**
     * generate a list with the Interface elements realized by
     * this classifier element.
     */
    protected List<Interface> generateSpecifications() {

    	// Copies the accessor's collection into a new list, so later additions through
    	// getSpecificationList change only this list.
    	return new ArrayList<Interface>(ModelElementAccessory.getInstance().getSpecifications((Classifier) getElement()));
    }

    /**
     * generate a list with the parent Classifier elements of
     * this classifier element.
     */
	protected List<Classifier> generateGeneralizations()
	{
		Collection generalizations = ModelElementAccessory.getInstance().getParents((Classifier) getElement());

		return new ArrayList<Classifier>(generalizations);
	}

    /**
     * generate a list of the state vertices of this classifier element,
     * skipping action, object flow and subactivity states.
     */
	protected List<StateVertex> generateStates()
	{
		// Uses a raw list because vertex types are tested with instanceof rather than by generic
		// type.
		Iterator it = ModelElementAccessory.getInstance().getStates((Classifier) getElement()).iterator();
		List res = new ArrayList();

		while(it.hasNext())
		{
			Object o = it.next();
			if(!(o instanceof ActionState ||
				 o instanceof ObjectFlowState ||
				 o instanceof SubactivityState))
				res.add(o);
		}
		return res;
	}

    /**
     * prepare innerclass sets.
     */
    protected void prepareInnerClassifiers() throws PreparationException
    {
        // Only owned classes and interfaces are prepared; names containing '$' are treated as
        // anonymous and skipped, while a null name is not treated as anonymous.
        Collection ownedElements = ((Classifier) getElement()).getOwnedElement();
        if(ownedElements==null)
        	return;
        else
        {
	        Iterator innerElements = ownedElements.iterator();
	
	        while (innerElements.hasNext()) {
	            ModelElement elem = (ModelElement) innerElements.next();
	
	            if (elem instanceof UmlClass
	                || elem instanceof Interface) {
	
	                String innerClassName = elem.getName();
	                boolean isAnonymous =
	                    (innerClassName != null)
	                        && (innerClassName.indexOf("$") > (-1));
	
	                if (!isAnonymous) {
	
	                    // Preparing the inner element runs its own init, so nesting is prepared
	                    // depth first while this classifier is still being initialized.
	                    PreparedClassifier pcls =
	                        (PreparedClassifier) getPreparator().prepare(elem);
	
	                    // add to inner classifiers
	                    innerClassifierList.add(pcls);
	                }
	            }
	        }
        }
    }

    /**
     * prepare the string with specifications of this classifier element.
     */
	protected String generateSpecificationString()
	{
		Iterator specificationElementsIterator = specificationElements.iterator();
		StringBuffer tmp = new StringBuffer();
	
		// The separator depends only on whether more elements follow, so a null element or name
		// still produces one: [A, null, B] becomes "A, , B".
		while(specificationElementsIterator.hasNext())
		{
			ModelElement element = (ModelElement)specificationElementsIterator.next();
			if(element != null)
			{
				if(element.getName() != null)
					tmp.append(getNameAsString(element.getName()));
			}
			if(specificationElementsIterator.hasNext())
				tmp.append(", ");
		}
		return tmp.toString();
	}

    /**
     * prepare the string with generalizations of this classifier element.
     */
	protected String generateGeneralizationString()
	{
		Iterator it = generalizationElements.iterator();
		StringBuffer tmp = new StringBuffer();
	
		// Same joining rule as the specification string, applied to the parent list.
		while(it.hasNext())
		{
			ModelElement element = (ModelElement)it.next();
			if(element != null)
			{
				if(element.getName() != null)
					tmp.append(getNameAsString(element.getName()));
			}
			if(it.hasNext())
				tmp.append(", ");
		}
		return tmp.toString();
	}
    /**
     * <p>
     * get the description of this model element.
     * </p>
     */
	public String getDescription()
    {
    	// Reads the "documentation" tagged value; a NullPointerException during the lookup is
    	// logged and turns into "".
    	try
    	{
        	return getTaggedValue("documentation");
    	}
    	catch(java.lang.NullPointerException ex)
    	{
    		LogManager.log.error("Tagged value read error: classifier " + this.getNameAsString());
		}
    	return "";
    }

	/**
     * Checks this classifier for errors.
     *
     * @return String that is non-empty when this classifier contains errors.
     */
    @Override
	public String check()
    {
        // Joins the superclass checks (name and this class's overridden visibility check), the
        // package, import, specification and generalization checks, then each attribute, each
        // opposite end together with the end on its far side, each operation with its parameters,
        // and each inner classifier recursively.
        StringBuffer buf = new StringBuffer();
        buf.append(super.check());
        buf.append(this.checkPackage());
        buf.append(this.checkImports());
        buf.append(this.checkSpecifications());
        buf.append(this.checkGeneralizations());

        Iterator it = getPreparedAttributes().iterator();
        while (it.hasNext())
        {
            PreparedAttribute pa = (PreparedAttribute) it.next();
            buf.append(pa.check());
        }

        it = getPreparedOppositeAssociationEnds().iterator();
        while (it.hasNext())
        {
            PreparedAssociationEnd pae = (PreparedAssociationEnd) it.next();
            buf.append(pae.check());
            buf.append(pae.getPreparedOppositeEnd().check());
        }

        it = getPreparedOperations().iterator();
        while (it.hasNext())
        {
            PreparedOperation pop = (PreparedOperation) it.next();
            buf.append(pop.check());

            Iterator pit = pop.getPreparedParameters().iterator();
            while (pit.hasNext())
            {
                PreparedParameter ppar = (PreparedParameter) pit.next();
                buf.append(ppar.check());
            }
        }

        // check inner classes
        it = getInnerClassifiers().iterator();
        while (it.hasNext())
        {
            buf.append(((PreparedClassifier) it.next()).check());
        }

        // Output that is only whitespace counts as no error, so the method returns "" instead of a
        // header with nothing under it.
        if ("".equals(buf.toString().trim())) return "";

        String elementName = "";
        // Falls back to the element's toString when the formatted name is empty.
        if (!(getNameAsString("", "").equals("")))
        {
            elementName = getNameAsString("", "");
        }
        else
        {
            elementName = getElement().toString();
        }
        String s = "Error in class " + elementName + ":\n" + buf.toString();

        return s;
    }

    /**
     * <p>
     * check the visibility of this prepared classifier.
     *
     * A classifier nested in an interface has to be public.
     * </p>
     */
    @Override
	public String checkVisibility()
    {
        StringBuffer buf = new StringBuffer();

        buf.append(super.checkVisibility());

        // Any message from the superclass check is returned alone, without the interface-nesting
        // test.
        if (!"".equals(buf.toString())) return buf.toString();

        ModelElement owner = ((ModelElement) getElement()).getNamespace();
        // getVisibilityAsString yields "public " with a trailing space for public elements, so the
        // comparison includes the space; package visibility yields "" and so also triggers the
        // warning.
        if ((owner instanceof Interface) &&
                (!"public ".equals(getVisibilityAsString())))
        {
            buf.append("Warning on " + getElement());
            buf.append(": An inner class in an interface may only be public\n");
        }

        return buf.toString();
    }

    /**
     * Returns an empty string, adding nothing to check().
     */
    protected String checkImports()
    {
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }

    protected String checkPackage()
    {
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }

    protected String checkSpecifications()
    {
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }

    /**
     * Only classes are limited to one parent; interfaces may list several without a warning.
     */
    protected String checkGeneralizations()
    {
        StringBuffer buf = new StringBuffer();

        Classifier classifier = (Classifier) getElement();

        if ((classifier instanceof UmlClass) &&
                (ModelElementAccessory.getInstance()
                .getParents(classifier).size() > 1))
        {
            buf.append("Warning on " + getElement());
            buf.append(": A class may only have one super class\n");
        }

        return buf.toString();
    }
}
