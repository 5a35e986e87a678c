package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import org.pelvilix.uml.comparator.ChainedComparator;
import org.pelvilix.uml.comparator.FallbackComparator;
import org.pelvilix.uml.comparator.TypeOrderComparator;
import org.omg.uml.foundation.core.ModelElement;

public class UMLBehaviorTreeView extends UMLTreeView {
	protected static Comparator sortComparator;
	static Class umlClassType;
	static Class interfaceType;
	static Class attributeType;
	static Class operationType;
	static Class umlAssociationType;
	static Class generalizationType;
	static Class dependencyType;
	protected static final String behaviorKey = "behavior";

	protected Vector initChildren2() {
		ModelElement thisElement = (ModelElement) getViewedObject();
		// Children are the element's behaviors, ordered by the comparator given to the
		// constructor.
		addViews(ModelElementAccessory.getBehavior(thisElement).iterator());
		return getChildVector();
	}

	public UMLBehaviorTreeView() {
		// Uses the shared type-rank comparator from the static block, which class initialization
		// sets before any instance exists.
		this(sortComparator);
	}

	protected UMLBehaviorTreeView(Comparator comparator) {
		super(comparator);
		endNames.add(behaviorKey);
	}

	// Children are ordered by element type rank first (other types rank -11)
	static {
		// Ranks run from -10 for classes to -4 for dependencies; the fallback comparator orders
		// elements of equal rank.
		Hashtable classHash = new Hashtable();
		classHash.put((umlClassType == null ? (umlClassType =
				classForName("org.omg.uml.foundation.core.UmlClass")) : umlClassType), new Integer(-10));
		classHash.put((interfaceType == null ? (interfaceType =
				classForName("org.omg.uml.foundation.core.Interface")) : interfaceType), new Integer(-9));
		classHash.put((attributeType == null ? (attributeType =
				classForName("org.omg.uml.foundation.core.Attribute")) : attributeType), new Integer(-8));
		classHash.put((operationType == null ? (operationType =
				classForName("org.omg.uml.foundation.core.Operation")) : operationType), new Integer(-7));
		classHash.put((umlAssociationType == null ? (umlAssociationType =
				classForName("org.omg.uml.foundation.core.UmlAssociation")) : umlAssociationType), new Integer(-6));
		classHash.put((generalizationType == null ? (generalizationType =
				classForName("org.omg.uml.foundation.core.Generalization")) : generalizationType), new Integer(-5));
		classHash.put((dependencyType == null ? (dependencyType =
				classForName("org.omg.uml.foundation.core.Dependency")) : dependencyType), new Integer(-4));
		sortComparator =
			new ChainedComparator(new TypeOrderComparator(classHash,
					new Integer(-11)), FallbackComparator.getInstance());
	}

	/**
	 * Turns a missing model class into an error, so class initialization fails instead of keying
	 * the table with null.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
