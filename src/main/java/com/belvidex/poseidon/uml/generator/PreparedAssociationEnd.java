package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.poseidon.generator.util.Util;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.util.Iterator;

import javax.jmi.reflect.RefBaseObject;
import javax.jmi.reflect.RefEnum;

import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.datatypes.ChangeableKind;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.MultiplicityRange;
import org.omg.uml.foundation.datatypes.OrderingKindEnum;
import org.omg.uml.foundation.datatypes.ScopeKind;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * Encapsulates a model element to provide additional information of particular interst
 * for the code generator. Internal use. Users should not access these methods directly. 
 */
public class PreparedAssociationEnd extends PreparedModelElement
{
	/**
	 * Stays null until setPreparedOppositeEnd is called. Neither constructor nor init sets it.
	 */
	private PreparedAssociationEnd oppositeEnd = null;
	/** The multiplicity. */
	private PreparedMultiplicity multiplicity = null;

	/** The first part of the name of accessor methods of this element. */
	private String baseName;

	/** Usually the type of the element, but a Collection for multiplicity n:m */
	private String elementType;

	/** The name of this element. */
	private String elementName;

	/** An index for disambiguation. */
	private int index = -1;

	/**
	 * Low level constructor. Do not use it directly. Runes in one with the other constructor.
	 */
	public PreparedAssociationEnd()
	{
		// nothing to do here
	}

	/**
	 * Creates a new prepared object for the given model element. Initializes the important members.
	 * Be sure to call this method only once.
	 * @param associationEnd the model element
	 * @param preparator the element preparator, since objects of this kind can themselves be part
	 * of large object graphs 
	 * @param index an index for disambiguation for the element's position in its surrounding. Typically set to 
	 * 1 for the first element with a particular type and so on.
	 */
	public PreparedAssociationEnd(
		AssociationEnd associationEnd,
		ModelElementPreparator preparator,
		int index)
	{
			init(associationEnd, preparator, index);
	}

	/**
	 * Initializes a prepared object for the given model element. Used internally. Use some
	 * other method to initialize the element.
	 * @param associationEnd the actual model element. I.e. an association end
	 * @param preparator the preparator object this element belongs to
	 * @param index an index for disambiguation for the element's position in its surrounding. Typically set to 
	 * 1 for the first element with a particular type and so on.
	 */
	public void init(
		AssociationEnd associationEnd,
		ModelElementPreparator preparator,
		int index)
	{
		// Must run first: every resolve step below reads the element through getElement().
		super.init(associationEnd, preparator);
		// Set before resolveElementName, which reads index to pick the suffix. The no-arg
		// constructor leaves it at -1, which means no suffix.
		this.index = index;

		// Without a multiplicity the field stays null, and every check below then treats the end
		// as single-valued.
		if (associationEnd.getMultiplicity() != null)
		{
			multiplicity =
				new PreparedMultiplicity(associationEnd.getMultiplicity(), preparator);
		}

		// Needs multiplicity assigned already, otherwise a multi-valued end would resolve to its
		// plain type instead of "Collection".
		elementType = resolveElementType();

		elementName = resolveElementName();
		// Must follow elementName, because resolveCapitalizedName reads that field.
		baseName = resolveCapitalizedName();
	}
	
	/**
	 * Method to retrieve the prepared object of the opposite end of the association.
	 * This methods returns null when setPreparedOppositeEnd() is not called before.
	 * @return the prepared opposite end, or null if setPreparedOppositeEnd() was not called before
	 * on this element
	 */
	public PreparedAssociationEnd getPreparedOppositeEnd()
	{
		return oppositeEnd;
	}

	/**
	 * Sets the prepared opposite end of this association end. It is protected
	 * and not to be called by the user.
	 */
	protected void setPreparedOppositeEnd(PreparedAssociationEnd oppositeElement)
	{
		this.oppositeEnd = oppositeElement;
	}

	/**
	 * Method to get the name of the element. The following set of rules should apply:
	 * <ul>
	 *   <li>Try to get the name of this association end</li>
	 *   <li>If this does not exist, derive it from the type name, starting with a lower case character</li>
	 *   <li>If an index greater than 0 is set, append it, separated by _</li>
	 * </ul>
	 * 
	 * <p>In addition, .s in the type names are substituted with _s, since .s are not allowed in method names.</p>
	 * @return the element name
	 */
	public String getElementName()
	{
		return elementName;
	}

	/**
	 * Method to get the name of the element type of this association end. The following set of rules should apply:
	 * <ul>
	 *   <li>If multiplicity is single or there is no multiplicity, the
	 * type of the element will be returned </li>
	 *   <li>otherwise Collection is returned</li>
	 * </ul>
	 * Use {@link #isArray()} and {@link #isCollection()} to determine which one it is. 
	 * @return the type name of the element, based on its type and its multiplicity
	 */
	public String getElementType()
	{
		return elementType;
	}


	/**
	 * Returns the multiplicity as a prepared multiplicity object.
	 * @return the object 
	 */
	public PreparedMultiplicity getPreparedMultiplicity()
	{
		return this.multiplicity;
	}

	/**
	 * Method to determine whether the association end is navigatable.
	 * @return whether the association end is navigatable
	 */
	public boolean isNavigable()
	{
		// Non-association elements report false rather than failing on the cast.
		if (!(getElement() instanceof AssociationEnd))
		{
			return false;
		}
		return ((AssociationEnd) getElement()).isNavigable();
	}

	/**
	 * Method to determine the target scope.
	 * @return the target scope of this element
	 */
	public ScopeKind getTargetScope()
	{
		if (!(getElement() instanceof AssociationEnd))
		{
			return null;
		}

		return ((AssociationEnd) getElement()).getTargetScope();
	}

	/**
	 * Method to determine the changeability (frozen or not) of this 
	 * association end.
	 * 
	 * @return the changeability, e.g. CK_FROZEN for final. ChangeableKindEnum.CK_FROZEN
	 */
	public ChangeableKind getChangeability()
	{
		if (!(getElement() instanceof AssociationEnd))
		{
			return null;
		}

		return ((AssociationEnd) getElement()).getChangeability();
	}

	/**
	 * Helper method to return the changability as string. Returns final when the 
	 * feature is frozen. Use this method when the generated element should not be writable.
	 * @return either the string final, or the empty string
	 */
	public String getChangeabilityAsString()
	{
		// A null changeability never equals CK_FROZEN, so it yields the empty string.
		if (ChangeableKindEnum.CK_FROZEN.equals(getChangeability()))
		{
			return "final ";
		}
		return "";
	}
	
	/**
	 * Method to determine whether this feature is writable, i.e. can be written outside
	 * of the class it belongs to.
	 * @return whether the feature is writable
	 */
	public boolean isWritable()
	{
		// With no changeability in the model the end counts as writable.
		if (getChangeability() == null)
		{
			return true;  // the code uses java language defaults here
		}
		return !ChangeableKindEnum.CK_FROZEN.equals(getChangeability());
	}	

	/**
	 * Returns the target scope string. Makes only sense for 
	 * attributes and allows for generation of static attributes etc.
	 * @return a string containing the scoping operator for static
	 * features, the empty string for instance features
	 */
	public String getTargetScopeAsString()
	{
		return isStatic() ? "static " : "";
	}

	/**
	 * Returns whether this is a static feature. 
	 * @return true when this is static
	 */
	public boolean isStatic()
	{
		// A null target scope is not SK_CLASSIFIER, so the end is treated as an instance feature.
		return ScopeKindEnum.SK_CLASSIFIER.equals(getTargetScope());
	}

	/**
	 * Method to determine whether the association end is part of a collection.
	 * @return whether this association end is a collection
	 */
	public boolean isCollection()
	{
		if (multiplicity != null)
		{
			// Limited sets count as collections too, so isCollection is true whenever isArray is.
			return multiplicity.isUnlimitedSet() || isArray();
		}
		return false;
	}

	/**
	 * Method to determine whether the association end is part of an array.
	 * @return whether the association end is a array
	 */
	public boolean isArray()
	{
		if (multiplicity != null)
		{
			return multiplicity.isLimitedSet();
		}
		return false;
	}

	/**
	 * Method to get a string representation of the type of this end. 
	 * If the type name starts with the type name of the opposite end followed
	 * by a dot (i.e. it is an inner class of it), that prefix is removed.
	 * @return a representation of the type of the association end
	 */
	public String getTypeAsString()
	{
		if (!(getElement() instanceof AssociationEnd))
		{
			return null;
		}
		
		AssociationEnd thisAssociationEnd = (AssociationEnd) getElement();

		Classifier thisType = thisAssociationEnd.getParticipant();
		
		if (thisType == null)
		{
			// this can (almost?) only happen when the model is defect
			return "";
		}

		// Full name of the participant. It is only shortened below when it is nested in the
		// opposite type.
		String typeName = getNameOfElementAsString(thisType);
		try
		{
			// the other end has opposite type.
			AssociationEnd oppositeEnd = ModelElementAccessory.getInstance().getOppositeEnd(thisAssociationEnd);
			String otherTypeName =
			getNameOfElementAsString(oppositeEnd.getParticipant().getName());
	
			// The trailing "." keeps unrelated prefixes intact. With opposite "Outer",
			// "Outer.Inner" becomes "Inner", but "OuterX" is kept.
			if (typeName.startsWith(otherTypeName + "."))
			{
				typeName = typeName.substring(otherTypeName.length() + 1);
			}
		}
		catch (IllegalStateException e)
		{
			LogManager.log.info("association from " + thisType + " has a broken association: " + thisAssociationEnd);
			LogManager.log.info("offending association: " + 
				((RefBaseObject) thisAssociationEnd.getAssociation()).refMofId());
		}

		return typeName;
	}

	/**
	 * Tells whether the element type starts with the name of the participant's type.
	 * @return true when the element type starts with the participant's type name
	 */
	public boolean isTypePreparedModelElement()
	{
		if (!(getElement() instanceof AssociationEnd))
		{
			return false;
		}

		String otherTypeName =
			getNameOfElementAsString(
				((ModelElement) ((AssociationEnd) getElement()).getParticipant()).getName());

		// For multi-valued ends the element type is "Collection", so this only matches when that
		// string starts with the participant name.
		return getElementType().startsWith(otherTypeName);
	}

	/**
	 * Method to get the prepared definition of the type for this association end.
	 * In case the type is not part of the model, it returns also null.
	 * @return null when the type is not part of the model, or the corresponding representative object
	 */
	public PreparedClassifier getPreparedType()
	{
		if (!(getElement() instanceof AssociationEnd))
		{
			return null;
		}

		Classifier thisEnd = ((AssociationEnd) getElement()).getParticipant();
		if (thisEnd == null)
		{
			return null;
		}

		// Null when the preparator holds no prepared element for the participant, e.g. a type
		// outside the model.
		return (PreparedClassifier) getPreparator().getPreparedElement(thisEnd);
	}

	/**
	 * Gets the standard getter access method for methods. There dependent on
	 * multiplicity a naming concattenation with an added s should be done
	 * for plural.
	 * <p>This is the get method for single element and the getXYYZs for
	 * collections (1:n or m:n).
	 */
	public String getGetAccessMethod()
	{
		// Only a multiplicity that is present and not single adds the plural "s". Base name
		// "Order" gives "getOrders", otherwise "getOrder".
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
			return "get" + baseName + 's';
		else
			return "get" + baseName;
	}
	/**
	 * Gets the standard setter access method for methods. This is the
	 * set for a single value and the setXYYZs for collections (1:n or m:n).
	 */
	public String getSetAccessMethod()
	{
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
			return "set" + baseName + 's';
		else
			return "set" + baseName;
	}

	/**
	 * Gets the method that adds a single element to a collection.
	 */
	public String getAddAccessMethod()
	{
		// Unlike get/set, add and remove names do not depend on multiplicity.
		return "add" + baseName;
	}

	/**
	 * Gets the method that removes a single element from a collection.
	 */
	public String getRemoveAccessMethod()
	{
		return "remove" + baseName;
	}


	/**
	 * Method to get a suitable parameter for an access method. This should be the
	 * name of the type starting with a lower case character. If that does not change
	 * the name, a _ is prepended.
	 * @see {@link #getTypeAsString()}
	 * @return a string containing an identifier for an access method
	 */
	public String getParameterNameForAccessMethod()
	{
		// The prefix keeps the parameter distinct from its type. "Order" gives "order", while
		// "int" or "_x" stay unchanged and get "_" prepended. An empty type gives "_".
		String firstCharToLowerCase = Util.convertFirstCharToLowerCase(getTypeAsString());
		if (firstCharToLowerCase.equals(getTypeAsString()))
		{
			// type is primitive, let us use a different method parameter name
			return "_" + firstCharToLowerCase;
		}
		else
		{
			return firstCharToLowerCase;
		}
	}

	/**
	 * Method to resolve the initial value for an association end with a multiple multiplicity.
	 * The collection type is taken from the configuration, depending on the ordering.
	 * @return the initial value, completed by the assignation operator plus an expression of the collection type,
	 * or the empty string
	 */
	public String getInitialValueExpression()
	{

		// Stays empty for single or missing multiplicity, so callers can append the result
		// unconditionally.
		StringBuffer initalValue = new StringBuffer("");

		// when we reach this, multiplicity is something like m:n.
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			RefEnum ordering = ((AssociationEnd) getElement()).getOrdering();
			// A missing ordering is treated like OK_ORDERED.
			if ((ordering == null) || ordering.equals(OrderingKindEnum.OK_ORDERED)){
				String implement = Configuration.getString(KEY_TYPE_ORDERED_MULTI, "ArrayList");
				// A blank configured class falls back to the default. Without this the generated
				// code would read " = new ()".
				if (implement.trim().equals("")){
					implement = "ArrayList";
				}
				// E.g. " = new ArrayList()". The leading space and "=" let it follow a declaration
				// directly.
				initalValue.append(" = new ").append(implement).append("()");
			}else if (ordering.equals(OrderingKindEnum.OK_UNORDERED)){
				String implement = Configuration.getString(KEY_TYPE_UNORDERED_MULTI, "TreeSet");
				if (implement.trim().equals("")){
					implement = "TreeSet";
				}
				initalValue.append(" = new ").append(implement).append("()");
			}
		}
		return initalValue.toString();
	}


	/**
	 * Method to get a suitable default value for defined return data type. This should only be 
	 * used when a function should simply return a value of a particular type. The return value is
	 * then constructed by the return type.
	 * @return a string containing the corresponding return item
	 */
	public String getDefaultValue()
	{
		String resultType = getElementType();

		// Keyed by elementType. Any type without an entry, e.g. "Collection" unless it is mapped,
		// yields the literal "null".
		String returnValue =
			(String) PreparedOperation.getJavaDefaultReturnValues().get(resultType);
		if (returnValue == null)
			{
				returnValue = "null";
			}
		return returnValue;
	}

	// Operations "too high" for the user
	/**
	 * @see #getElementName
	 */ 
	private String resolveElementName()
	{
		// Only an explicit, non-blank end name is used as is. Otherwise the name is derived from
		// the type, with its first character lowered and dots replaced by "_".
		if (!(getElement() instanceof AssociationEnd))
		{
			return "";
		}

		AssociationEnd thisAssociationEnd = (AssociationEnd) getElement();

		// If there is a name, just take it.
		if (((ModelElement) thisAssociationEnd).getName() == null
			|| ((ModelElement) thisAssociationEnd).getName().trim().equals(""))
		{
			// With no name and no participant this falls through to getNameAsString.
			if (thisAssociationEnd.getParticipant() != null)
			{
				// With index 2, type "Order" gives "order_2". An index of 0 or -1 gives "order".
				if (index > 0)
				{
					if (!"".equals(getTypeAsString()))
					{
						// so far the name starts with an uppercase character.
						return Util.convertFirstCharToLowerCase(
							getTypeAsString()).replace('.', '_')
							+ "_"
							+ index;
					}
					else
					{
						// The type name is empty, so only the index remains, e.g. "_2".
						return "_" + index;
					}
				}
				else // just get a lower case character
				{
					if (!"".equals(getTypeAsString()))
					{
						return Util.convertFirstCharToLowerCase(
							getTypeAsString()).replace('.', '_');
					}
					else
					{
						return "";
					}
				}
			} // a type is set there
		} // no name is set

		return getNameAsString();
	}
	/**
	 * @see #getElementType
	 */

	private String resolveElementType()
	{
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			return "Collection";
		} 
		else
		{
			return getTypeAsString();
		}
	}

	/**
	 * Method to resolve a capitalized name of the element which can be used
	 * for the accessor methods.
	 * Relies on the already resolved element name.
	 * @return a capitalized version, or an empty string when the element name is empty
	 */
	private String resolveCapitalizedName()
	{
		// An empty element name gives an empty base name, so the accessor names shrink to bare
		// "get", "set", "add" and "remove".
		if ("".equals(elementName))
		{
			return "";
		}
		else
		{
			return Util.convertFirstCharToUpperCase(elementName);
		}

	}

	/**
	 * Method to check whether the underlying element is well-formed. It
	 * insists that:
	 * <ul>
	 *   <li>Name and type name of the association end may not both be missing</li>
	 *   <li>The type of the association end may not be null</li>
	 *   <li>The multiplicity, if set, may not be invalid</li>
	 *   <li>An interface may not have outgoing navigable association ends</li>
	 * </ul>
	 * @return an empty string when the association end seems to be well-formed, a hint in natural text otherwise
	 */
	public String check()
	{
		// Each check returns "" or a message ending in "\n". The concatenation is therefore empty
		// exactly when all checks pass, and otherwise lists one problem per line.
		StringBuffer errorMessage = new StringBuffer();
		errorMessage.append(checkName());
		errorMessage.append(checkType());
		errorMessage.append(checkMultiplicity());
		errorMessage.append(checkInterfaceVariables());
		
		return errorMessage.toString();
	}

	/**
	 * Checks the name. Can be overwritten in subclasses
	 */
	protected String checkName(){
		String errorMessage = "";
		AssociationEnd associationEnd = (AssociationEnd) getElement();
		// If there is a name, just take it.
		if ((associationEnd.getName() == null || associationEnd.getName().trim().equals("")))
		{
			// Only an error when neither an end name nor a non-blank participant name can supply
			// the element name.
			if (associationEnd.getParticipant() == null
				|| ((ModelElement) associationEnd.getParticipant()).getName() == null
				|| ((ModelElement) associationEnd.getParticipant()).getName().trim().equals(""))
					{
						errorMessage = "Illegal name or type name of association end " + associationEnd + "\n";
					}
		}
		return errorMessage;
	}

	/**
	 * Checks the type. Can be overwritten in sublcasses.
	 */
	protected String checkType()
	{
		String errorMessage = "";
		AssociationEnd associationEnd = (AssociationEnd) getElement();

		if (associationEnd.getParticipant() == null)
		{
			errorMessage = "Type of association end " + associationEnd + " is null\n";
		}
		return errorMessage;
	}

	/**
	 * Checks the multiplicity. Can be overwritten in subclasses.
	 */
	protected  String checkMultiplicity()
	{
		String errorMessage = "";
		AssociationEnd associationEnd = (AssociationEnd) getElement();

		if (associationEnd.getMultiplicity() != null)
		{
			// Only the first range is examined. Further ranges are never checked.
			Iterator ranges = associationEnd.getMultiplicity().getRange().iterator();
			if (ranges.hasNext())
			{
				MultiplicityRange multiplicityRange = (MultiplicityRange) ranges.next();

				// An upper of -1 marks an unbounded end and is exempt, so "1..*" passes while
				// "3..2" is flagged.
				if (multiplicityRange.getUpper() != -1)
				{
					if (multiplicityRange.getLower() > multiplicityRange.getUpper())
					{
						errorMessage = "Warning: Illegal multiplicity of " + associationEnd + "\n";
					}
				}
			}
		}
		return  errorMessage;
	}

	/**
	 * Checks for non-navigable relation from interace end.
	 */
	protected String checkInterfaceVariables()
	{
		String errorMessage = "";
		AssociationEnd associationEnd = (AssociationEnd) getElement();
		try 
		{
			AssociationEnd oppositeEnd = ModelElementAccessory.getInstance().getOppositeEnd(associationEnd);
			/* use the getInitialValueExpression as an indicator, because this
			 * value is use in the generation of association, when we leave this way,
			 * we have the same behaviour  */
			if (isNavigable() && "".equals(getInitialValueExpression()))
			{
				if (oppositeEnd.getParticipant() instanceof Interface)
				{
					errorMessage = "An interface may not have outgoing association ends; please set it to non-navigable.\n";
				}
			}
		}
		catch (IllegalStateException e)
		{
			LogManager.log.info("association from " + associationEnd.getParticipant() + " has a broken association: " + associationEnd);
			LogManager.log.info("offending association: " + 
				((RefBaseObject) associationEnd.getAssociation()).refMofId());
			errorMessage = "The association end has no opposite end. You have to remove the association.\n";
		}
		return errorMessage;
	}

}
