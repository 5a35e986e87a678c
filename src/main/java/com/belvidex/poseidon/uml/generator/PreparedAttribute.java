package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.poseidon.generator.util.Util;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefBaseObject;

import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.StructuralFeature;
import org.omg.uml.foundation.datatypes.ChangeableKind;
import org.omg.uml.foundation.datatypes.ChangeableKindEnum;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.ScopeKind;

/**
 * Encapsulates an attribute to provide additional information of particular interst
 * for the code generator. Internal use. Users should not access these methods directly. 
 */
public class PreparedAttribute extends PreparedFeature
{


	/** The multiplicity. */
	private PreparedMultiplicity multiplicity = null;

	/** Usually the type of the element, but an array or a Collection for multiple multiplicities */
	private String elementType;

	/** The first part of the name of accessor methods of this element. */
	private String baseName;

	/** The accessor methods of this attribute. */
	private List accessorMethods;

	/**
	 * Initializes a prepared object for the given model element. Used internally. Use some
	 * other method to initialize the element.
	 * @param attribute the actual model element.
	 * @param preparator the preparator object this element belongs to
	 */
	public void init(Attribute attribute, ModelElementPreparator preparator)
	{
		// Must run first: the steps below read the element through getElement().
		super.init(attribute, preparator);

		if (((StructuralFeature) attribute).getMultiplicity() != null)
		{
			// Without a multiplicity the field stays null, and every accessor below treats the
			// attribute as single-valued.
			this.multiplicity =
				new PreparedMultiplicity(
					((StructuralFeature) attribute).getMultiplicity(),
					preparator);
		}

		// Needs multiplicity set already, to choose between the plain type, "[]" and "Collection".
		elementType = resolveElementType();

		baseName = resolveCapitalizedName();

		// Runs last. It may prepare further operations through the preparator while this attribute
		// is being initialised.
		accessorMethods = collectAccessorMethods();
	}


	/**
	 * Returns the list of accessor methods of this attribute as prepared operations.
	 * @return the accessor methods, an empty list if no accessor methods exists (yet).
	 */
	public List getAccessorMethods()
	{
		return accessorMethods;
	}

	/**
	 * Iterates over the accessor methods for an attribute. Thus it iterates all methods
	 * and filters out the methods which access this attribute.
	 * @return a list of operations which are accessor methods of this attribute, empty list when there are none.
	 */
	private List collectAccessorMethods()
	{
		if (!(getElement() instanceof Attribute))
		{
			// Yields null rather than an empty list, so getAccessorMethods can return null.
			return null;
		}
		Attribute attribute = (Attribute) getElement();
		List operations = ModelElementAccessory.getInstance().getOperations(((Feature) attribute).getOwner());
		List accessorOperations = new ArrayList(operations.size());

		for (Iterator iterator = operations.iterator(); iterator.hasNext();)
		{
			Operation operation = (Operation) iterator.next();
			Attribute accessedAttribute =
				AccessorMethodsHelper.getAccessedAttribute(operation);
			// Operations that access no attribute, or another one, do not match and are skipped.
			if (((RefBaseObject) attribute).equals(accessedAttribute))
			{
				// accept. Mind it that the accessor methods have to be prepared elements again.
				PreparedElement counterPart = getPreparator().getPreparedElement(operation);
				// however, it may happen that this element did not exist yet. So we have to
				// check whether this element already exists or must be prepared, too.
				if (counterPart != null && counterPart instanceof PreparedOperation)
				{
					accessorOperations.add(counterPart);
				}
				else if (counterPart == null)
				{
					try
					{
						// Operations not yet prepared are prepared here. A PreparationException
						// only drops that operation from the list.
						accessorOperations.add(getPreparator().prepare(operation));
					}
					catch (PreparationException pe)
					{
						LogManager.log.info("Exception when trying to collect accessor methods: ", pe);
					}
				}
				
			}
		}
		return accessorOperations;
	}

	/**
	 * Method to get a string representation of the type of this attribute. 
	 * @return a representation of the type of the attribute, stripping the owner's name prefix
	 */
	public String getTypeAsString()
	{
		if (!(getElement() instanceof Attribute))
		{
			return null;
		}

		Attribute thisAttribute = (Attribute) getElement();

		Classifier thisType = thisAttribute.getType();
		if (thisType == null)
		{
			return "";
		}

		String typeName = getNameOfElementAsString(thisType);

		String otherTypeName =
			getNameOfElementAsString(((Feature) thisAttribute).getOwner());

		// With owner "Outer", "Outer.Inner" becomes "Inner". The "." keeps names like "OuterX"
		// unchanged.
		if (typeName.startsWith(otherTypeName + "."))
		{
			typeName = typeName.substring(otherTypeName.length() + 1);
		}

		return typeName;
	}

	/**
	 * @see PreparedAttribute#getElementType
	 */
	public String getElementType()
	{
		return elementType;
	}

	/**
	 * @return the attribute name without any prefix up to the last dot
	 */ 
	public String getElementName()
	{
		if (!(getElement() instanceof Attribute))
		{
			return "";
		}

		String attributeName = ((Attribute) getElement()).getName();

		// "Outer.count" gives "count". A name without a dot is returned unchanged.
		int classNamePos = attributeName.lastIndexOf(".");
		if (classNamePos != -1)
		{
			return attributeName.substring(classNamePos + 1);
		}
		else
		{
			return attributeName;
		}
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
	 * Method to determine whether this attribute is part of a collection.
	 * @return whether this attribute is a collection
	 */
	public boolean isCollection()
	{
		if (multiplicity != null)
		{
			// Unlike association ends, limited sets are not collections here: they are arrays
			// only.
			return multiplicity.isUnlimitedSet();
		}
		return false;
	}

	/**
	 * Method to determine whether this element attribute part of an array.
	 * @return whether this attribute is a array, can also be the case when the
	 * attribute name ends with []
	 */
	public boolean isArray()
	{
		if (multiplicity != null)
		{
			// A name ending in "[]" makes the attribute an array whatever the multiplicity says.
			return multiplicity.isLimitedSet() || getNameAsString().endsWith("[]");
		}
		return getNameAsString().endsWith("[]");
	}

	/**
	 * Method to create the initialization part of an array so that you can
	 * simply define an array variable like
	 * <pre>
	 * public Class[] myarray = new Class[100];
	 * </pre>
	 * or similar. In this case, the method returns "new Class [100]". 
	 * 
	 * <p>This method should only be called when isArray() returns true,
	 * otherwise undefined results may appear.</p>
	 * @return an empty string if the multiplicity is single or missing, otherwise a String beginning with "new "
	 */
	private String buildArrayCreationExpression()
	{
		String initializer = "";
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			// This must be done based on an int because we cannot get the length.
			initializer =
				"new "
					+ getTypeAsString()
					+ " ["
					+ multiplicity.getUpper()
					+ "]";
		}
		return initializer;
	}

	/**
	 * Method to get a suitable parameter for an access method. This should be the
	 * element type starting with a lower case character. If that does not change
	 * the name, a _ is prepended.
	 * @see {@link #getElementType()}
	 * @return a string containing an identifier for an access method
	 */
	public String getParameterNameForAccessMethod()
	{
		// Built from the element type rather than the type name. "Order" gives "order", while
		// "int" stays unchanged and becomes "_int".
		String firstCharToLowerCase = Util.convertFirstCharToLowerCase(getElementType());
		if (firstCharToLowerCase.equals(getElementType()))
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
	 * Returns the array creation expression prepended by " = ", if the attribute
	 * has a multiple multiplicity.
	 * @return the empty string when the multiplicity is single or missing
	 */
	public String getArrayInitialValueExpression()
	{
		// E.g. " = new Order [5]". It stays empty for single or missing multiplicity.
		String initialValue = buildArrayCreationExpression();
		if (!initialValue.equals(""))
		{
			return " = " + initialValue;
		}
		else
		{
			return "";
		}
	}


	/**
	 * Method to determine the target scope.
	 * @return the target scope of this element
	 */
	private ScopeKind resolveTargetScope()
	{
		if (!(getElement() instanceof Attribute))
		{
			return null;
		}
		return ((Attribute) getElement()).getTargetScope();
	}

	/**
	 * Method to determine the changeability (frozen or not) of this 
	 * attribute.
	 *
	 * @return the changeability, e.g. CK_FROZEN for final. ChangeableKindEnum.CK_FROZEN
	 */
	protected ChangeableKind getChangeability()
	{
		if (!(getElement() instanceof Attribute))
		{
			return null;
		}

		return ((Attribute) getElement()).getChangeability();
	}

	/**
	 * Helper method to return the changability as string. Returns final when the 
	 * feature is frozen. Use this method when the generated element should not be writable.
	 * @return either the string final, or the empty string
	 */
	public String getChangeabilityAsString()
	{
		// A null changeability never equals CK_FROZEN, so no "final " is generated.
		if (ChangeableKindEnum.CK_FROZEN.equals(getChangeability()))
		{
			return "final ";
		}
		return "";
	}

	/**
	 * Method to determine whether a tagged value transient was set for this 
	 * object.
	 * @return the string value of tag transient as in Java code, e.g. either "transient " or the empty string. The
	 * returned string includes a trailing space. Note that this means a tag transient had to be set for this attribute. 
	 * otherwise, the transient modifier is not generated.
	 */
	public String getTransientAsString()
	{
		String isTransient = null;
		try
		{
			// A NullPointerException while reading the tag is logged and handled like a missing
			// tag.
			isTransient = getTaggedValue("transient");
		}
		catch(java.lang.NullPointerException e)
		{
			LogManager.log.error("Tagged value read error: attribute " + 
				getNameAsString());
			isTransient = null; // proceed
		}
		if (isTransient == null)
		{
			return "";
		}
		else if ("true".equals(isTransient))
		{
			return "transient ";
		}
		else
		{
			return "";
		}
	}

	/**
	 * Method to determine whether a tagged value volatile was set for this 
	 * object.
	 * @return the string value of tag volatile as in Java code, i.e. either "volatile " or the empty string. The
	 * returned string includes a trailing space. Note that this means a tag volatile had to be set for the attribute, 
	 * otherwise, the volatile modifier is not generated.
	 */
	public String getVolatileAsString()
	{
		String isVolatile = null;

		try
		{
			// A NullPointerException while reading the tag is logged. isVolatile stays null, so no
			// modifier is emitted.
			isVolatile = getTaggedValue("volatile");
		}
		catch(java.lang.NullPointerException e)
		{
			LogManager.log.error("Tagged value read error: attribute " + 
				getNameAsString());
		}

		if (isVolatile == null)
		{
			return "";
		}
		else if ("true".equals(isVolatile))
		{
			return "volatile ";
		}
		else 
		{
			return "";
		}
	}

	/**
	 * Method to resolve the initial value of an attribute.
	 * @return the trimmed body of the initial value expression, e.g. a value such that
	 * <pre>public static final int mySweetFixnum = 4711;</pre>
	 * can be generated, or the empty string when there is none
	 */
	private String resolveInitialValue()
	{
		if (!(getElement() instanceof Attribute))
		{
			return "";
		}

		Expression expressionInitialValue = ((Attribute) getElement()).getInitialValue();

		String initalValue = "";
		// A missing expression or body gives "". A body of " 4711 " becomes "4711".
		if (expressionInitialValue != null && expressionInitialValue.getBody() != null)
		{
			initalValue = expressionInitialValue.getBody().trim();
		}

		return initalValue;
	}


	/**
	 * Exactly the same as {@link #resolveInitialValue()}, but it prepends the =. It 
	 * is intended to be embedded in single-line statements like
	 * <pre>
	 * public int value = ...
	 * </pre>
	 * @return see {@link #resolveInitialValue()} when isn't empty
	 */
	public String getInitialValueExpression()
	{
		String initialValue = resolveInitialValue();
		if (!initialValue.equals(""))
		{
			// E.g. " = 4711". The leading space lets it follow a declaration directly.
			return " = " + initialValue;
		}
		else
		{
			return "";
		}
	}


	/**
	 * Tells whether the type string starts with the name of the attribute's type.
	 * @return true when the type string starts with the type name
	 */
	public boolean isTypePreparedModelElement()
	{
		if (!(getElement() instanceof Attribute))
		{
			return false;
		}

		if (((Attribute) getElement()).getType() == null)
		{
			return false;
		}

		String otherTypeName =
			getNameOfElementAsString(
				((ModelElement) ((Attribute) getElement()).getType()).getName());

		return getTypeAsString().startsWith(otherTypeName);
	}


	/**
	 * Method to get the prepared definition of the type for this attribute.
	 * In case the type is not part of the model, it returns also null.
	 * @return null when the type is not part of the model, or the corresponding representative object
	 */
	public PreparedClassifier getPreparedType()
	{
		if (!(getElement() instanceof Attribute))
		{
			return null;
		}

		Classifier thisAttribute = ((Attribute) getElement()).getType();
		if (thisAttribute == null)
		{
			return null;
		}

		return (PreparedClassifier) getPreparator().getPreparedElement(
			thisAttribute);
	}


	/**
	 * Gets the standard getter access method for methods. There dependent on
	 * multiplicity a naming concattenation with an added s should be done
	 * for plural.
	 * <p>This is the get method (or is method for boolean) for single element and the getXYYZs for
	 * collections (1:n or m:n).
	 */
	public String getGetAccessMethod()
	{
		String isAccessMethod = "";
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			isAccessMethod = "get" + baseName + 's';
		}
		else
		{
			// Only single-valued boolean attributes use "is": "active" gives "isActive". A
			// multi-valued boolean gives "getActives".
			if ("boolean".equals(getElementType()))
			{
				isAccessMethod = "is" + baseName;
			}	
			else
			{
				isAccessMethod = "get" + baseName;
			}
		}
		return isAccessMethod;
	}


	/**
	 * Gets the getter access method for a single object of a multiple attribute.
	 * @return "get" followed by the capitalized name when the multiplicity is multiple,
	 * "" when multiplicity is single or there is no multiplicity.
	 */
	public String getSingleGetAccessMethod()
	{
		// Names the accessor for one element, without the plural "s". It is empty for
		// single-valued attributes.
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			return "get" + baseName;
		}
		else
		{
			return "";
		}
	}
	/**
	 * Gets the standard setter access method for methods. This is the
	 * set for a single value and the setXYYZs for collections (1:n or m:n).
	 */
	public String getSetAccessMethod()
	{
		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			return "set" + baseName + 's';
		}
		else
		{
			return "set" + baseName;
		}
	}
	/**
	 * Gets the method that adds a single element to a collection. For
	 * limited sets this is the set method.
	 */
	public String getAddAccessMethod()
	{
		// Limited sets are filled through the set method, so base name "Item" gives "setItem"
		// instead of "addItem".
		if (multiplicity != null && multiplicity.isLimitedSet())
		{
			return "set" + baseName;
		}
		else
		{
			return "add" + baseName;
		}
	}
	/**
	 * Gets the method that removes a single element from a collection. This 
	 * method returns the empty string for single elements and limited sets.  
	 */
	public String getRemoveAccessMethod()
	{
		// Only attributes with a multiplicity that is neither single nor a limited set get a
		// remove method.
		if (multiplicity == null // 1:1
				|| multiplicity.isSingleMultiplicity() // 1:0, 1:1
				|| multiplicity.isLimitedSet()) // 1:x.
		{
			return "";
		}
		else
		{
			return "remove" + baseName;
		}
	}

	/**
	 * Method to determine whether this feature is writable, i.e. can be written outside
	 * of the class it belongs to.
	 * @return whether the feature is writable
	 */
	public boolean isWritable()
	{
		if (getChangeability() == null)
		{
			// With no changeability in the model the attribute counts as writable.
			return true;  // the code uses java language defaults here
		}
		return !ChangeableKindEnum.CK_FROZEN.equals(getChangeability());
	}


	/**
	 * Method to get a suitable default value for defined return data type. This should only be 
	 * used when a function should simply return a value of a particular type. The return value is
	 * then constructed by the return type.
	 * @return a string containing the corresponding return item
	 */
	public String getDefaultValue()
	{
		// Keyed by the plain type name rather than elementType. A type without an entry yields the
		// literal "null".
		String resultType = getTypeAsString();

		String returnValue =
			(String) PreparedOperation.getJavaDefaultReturnValues().get(resultType);
		if (returnValue == null)
		{
			returnValue = "null";
		}
		return returnValue;
	}

	/**
	 * Method to check whether the underlying element is well-formed. It
	 * insists that:
	 * <ul>
	 *   <li>The checks of the superclass pass</li>
	 *   <li>The type and the type name of the attribute may not be null or empty</li>
	 *   <li>The multiplicity, if set, may not be invalid</li>
	 * </ul>
	 * @return an empty string when the attribute seems to be well-formed, a hint in natural text otherwise
	 */
	public String check()
	{
		StringBuffer errorMessage = new StringBuffer();
		// Superclass messages come first. Each check contributes "" or a line ending in "\n".
		errorMessage.append(super.check());
		errorMessage.append(checkType());
		errorMessage.append(checkMultiplicity());
		return errorMessage.toString();
	}

	/**
	 * Checks the type. Can be overwritten in sublcasses.
	 */
	protected String checkType()
	{
		String errorMessage = "";
		if (!(getElement() instanceof Attribute))
		{
			return "";
	    }

		StructuralFeature attribute = (Attribute) getElement();

		if (attribute.getType() == null
			|| ((ModelElement) attribute.getType()).getName() == null
			|| "".equals(((ModelElement) attribute.getType()).getName().trim()))
		{
			errorMessage = "Illegal type of model element " + attribute + "\n";
		}
		return errorMessage;
	}

	/**
	 * Checks the multiplicity. Can be overwritten in subclasses.
	 * @return an empty string for valid multiplicities, an error text for invalid ones,
	 * e.g. when the upper end of the range is less than the lower end
	 */
	protected String checkMultiplicity()
	{
		String errorMessage = "";
		PreparedMultiplicity multiplicity = getPreparedMultiplicity();
		// An upper of -1 marks an unbounded end and is exempt, so "0..*" passes and "3..2" is
		// flagged.
		if (multiplicity != null 
			&& multiplicity.getUpper() != -1
			&& multiplicity.getLower() > multiplicity.getUpper())
		{
				errorMessage =
					"Illegal multiplicity of " + getNameAsString() + "\n";
		}
		return errorMessage;
	}


	// Operation "too high" for the user
	/**
	 * @see PreparedAttribute#getElementType
	 */

	private String resolveElementType()
	{
		String elementType = getTypeAsString();

		if (multiplicity != null && !multiplicity.isSingleMultiplicity())
		{
			// Unlimited sets become "Collection", and limited sets append "[]", e.g. "Order[]".
			if (multiplicity.isUnlimitedSet())
			{
				elementType = "Collection";
			} 
			else if (multiplicity.isLimitedSet())
			{
				elementType = elementType + "[]";
			} 
			else
			{
				// this should not happen
				elementType = "unknown";
			}
		}
		return elementType;
	}

	/**
	 * Method to resolve a capitalized name of the attribute which can be used
	 * for the accessors methods. Relies on the getNameAsString method.
	 */
	private String resolveCapitalizedName()
	{
		// Uses the raw model name, so any dotted prefix that getElementName strips is kept here.
		return Util.convertFirstCharToUpperCase(getNameAsString());

	}
}
