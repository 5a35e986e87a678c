package com.belvidex.poseidon.uml.generator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.omg.uml.modelmanagement.UmlPackage;

public class PreparedPackage extends PreparedModelElement {

	/**
	 * List of prepared classifiers that have been selected from the package for
	 * preparation.
	 */

	private List selectedClassifiers = new ArrayList();

	/**
	 * List of prepared subpackages that have been selected from the package for
	 * preparation.
	 */

	private List selectedSubPackages = new ArrayList();

	/**
	 * Get the list of selected classifiers.
	 * 
	 * @return List of selected prepared classifiers.
	 */

	public List getSelectedPreparedClassifiers() {
		// This is the live list; changes made through it or through addSelectedPreparedClassifier
		// are seen by all holders.
		return this.selectedClassifiers;
	}

	/**
	 * Get the list of selected subpackages.
	 * 
	 * @return List of selected prepared subpackages.
	 */

	public List getSelectedPreparedSubPackages() {
		return this.selectedSubPackages;
	}

	/**
	 * Set the selected prepared classifiers field.
	 * 
	 * @param preparedElements
	 *            Set of prepared elements.
	 */

	public void setSelectedPreparedClassifiers(Collection preparedElements) {
		// The argument is copied, so later changes to the passed collection do not reach this
		// package.
		this.selectedClassifiers = new ArrayList(preparedElements);
	}

	/**
	 * Set the selected prepared subpackages field.
	 * 
	 * @param preparedElements
	 *            Set of prepared elements.
	 */

	public void setSelectedPreparedSubPackages(Collection preparedElements) {
		// The argument is copied here too, so the caller's collection stays separate.
		this.selectedSubPackages = new ArrayList(preparedElements);
	}

	/**
	 * Add a selected prepared classifier.
	 * 
	 * @param preparedClassifier
	 *            The prepared classifier to add.
	 */

	public void addSelectedPreparedClassifier(
			PreparedClassifier preparedClassifier) {
		this.selectedClassifiers.add(preparedClassifier);
	}

	/**
	 * Add a selected prepared subpackage.
	 * 
	 * @param preparedPackage
	 *            The prepared package to add.
	 */

	public void addSelectedPreparedSubPackage(PreparedPackage preparedPackage) {
		this.selectedSubPackages.add(preparedPackage);
	}

	/**
	 * Returns whether the package has more than one parent namespace, i.e. is
	 * a subpackage.
	 * 
	 * @return <code>true</code> if this is subpackage otherwise
	 *         <code>false</code>.
	 */
	public boolean isSubPackage() {
		// The element must be a UmlPackage or the cast fails. The package counts as a subpackage
		// only with at least two parent namespaces.
		return getParentNamespaces((UmlPackage) getElement()).size() > 1;
	}

	/**
	 * Initializes this <code>PreparedPackage</code> object using the
	 * specified pelvilix object and the preparator object.
	 * 
	 * @param pkg
	 *            The package.
	 * @param preparator
	 *            The static element preparator.
	 */

	public void init(UmlPackage pkg, ModelElementPreparator preparator) {
		super.init(pkg, preparator);
	}
}
