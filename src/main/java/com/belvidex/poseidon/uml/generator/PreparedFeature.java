package com.belvidex.poseidon.uml.generator;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.datatypes.ScopeKind;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * Base for prepared features. Scope and name are read from the wrapped Feature, so the element
 * must be one.
 */
public abstract class PreparedFeature extends PreparedModelElement {

    /**
     * return the owner scope kind of this model element
     *
     * @return ScopeKind the owner scope kind
     */
    private ScopeKind getOwnerScopeKind() {
        return ((Feature) getElement()).getOwnerScope();
    }

    /**
     * return a string representing the owner scope,
     * in a format that can be used by the Java language.
     *
     * <pre>
     *  [1..0:1]
     *  null -&gt; ""
     *  ownerScope="classifier" -&gt; "static "
     *  ownerScope="instance" -&gt; ""
     * </pre>
     *
     * @return String owner scope string in Java language format
     */
    public String getOwnerScopeAsString() {

        if (isStatic()) {
            return "static ";
        }

        return "";
    }

    /**
     * return true if the owner scope kind of this model element
     * is &quot;static&quot;
     *
     * @return boolean is the owner scope static?
     */
    public boolean isStatic() {

        // A null owner scope does not equal SK_CLASSIFIER, so it counts as instance scope and
        // gives "".
        return ScopeKindEnum.SK_CLASSIFIER.equals(getOwnerScopeKind());
    }

    /**
     * return the name entity of this feature.
     * the return string is in a format that can be used by the java language.
     *
     * @return String the name string
     */
    public String getNameAsString() {
        return getNameAsString(((Feature) getElement()).getName());
    }

    /**
     * Checks the owner scope of this model element.
     *
     * @return String that is non-empty when this model element is inconsistent.
     */
    protected String checkOwnerScope()
    {
        String errorMessage = "";

        ScopeKind scope = getOwnerScopeKind();
        // Only a missing scope is reported; any defined scope kind passes.
        if (scope == null)
        {
            errorMessage = "Illegal ownerScope of model element " + getElement() + "\n";
        }

        return errorMessage;
    }

    protected Classifier getOwnerClassifier() {
		return ((Feature)getElement()).getOwner();
	}

	public String getOwnerAsString() {
		// The owner's name is qualified with its enclosing classifier when it is nested, as in
		// "Outer.Inner".
		return getNameOfElementAsString(getOwnerClassifier());
	}


}
