/*
 * Tree node showing a model element's behaviors as children, read through ModelElementAccessory.
 * Children are sorted by a comparator shared by all instances. That comparator ranks elements by
 * type and passes ties to a fallback comparator.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.pelvilix.uml.comparator.ChainedComparator;
import org.pelvilix.uml.comparator.FallbackComparator;
import org.pelvilix.uml.comparator.TypeOrderComparator;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;

public class UMLBehaviorTreeView extends UMLTreeView {
	protected static Comparator sortComparator;
	protected static final String behaviorKey = "behavior";

	protected Vector initChildren2() {
		ModelElement thisElement = (ModelElement) getViewedObject();
		addViews(ModelElementAccessory.getBehavior(thisElement).iterator());
		return getChildVector();
	}

	public UMLBehaviorTreeView() {
		// The static initializer runs before any instance is built, so the shared comparator is
		// already set here.
		this(sortComparator);
	}

	/**
	 * Lets subclasses supply their own ordering while still registering the behavior end name.
	 */
	protected UMLBehaviorTreeView(Comparator comparator) {
		super(comparator);
		endNames.add(behaviorKey);
	}

	// Children are ordered by element type rank first (other types rank -11)
	static {
		Hashtable classHash = new Hashtable();
		classHash.put(UmlClass.class, new Integer(-10));
		classHash.put(Interface.class, new Integer(-9));
		classHash.put(Attribute.class, new Integer(-8));
		classHash.put(Operation.class, new Integer(-7));
		classHash.put(UmlAssociation.class, new Integer(-6));
		classHash.put(Generalization.class, new Integer(-5));
		classHash.put(Dependency.class, new Integer(-4));
		// Elements with the same type rank, including all unlisted types, are ordered by the
		// fallback comparator's singleton.
		sortComparator =
			new ChainedComparator(new TypeOrderComparator(classHash,
					new Integer(-11)), FallbackComparator.getInstance());
	}

}
