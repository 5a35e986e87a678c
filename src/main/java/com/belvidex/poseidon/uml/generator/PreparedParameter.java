package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;

/**
 * Class PreparedParameter
 * 
 * 
 */
public class PreparedParameter extends PreparedModelElement {

	/**
	 * Constructor for PreparedParameter.
	 */
	public PreparedParameter() {
	}

	/**
	 * Constructor for PreparedParameter.
	 * 
	 * @param p
	 */
	public PreparedParameter(Parameter p,
			ModelElementPreparator preparator) {
		init(p, preparator);
	}

	public void init(Parameter parameter, ModelElementPreparator preparator) {
		super.init(parameter, preparator);
	}

	/**
	 * Retrieve Java type declaration configured for this
	 * <code>PreparedParameter</code>.
	 * 
	 * @return type declaration
	 */
	public String getElementType() {
		return getTypeAsString();
	}

	/**
	 * <code>isFinal</code> checks if the "final" tagged value is set to
	 * "true".
	 * 
	 * @return Parameter is final if its "final" tagged value is set to "true".
	 */
	public boolean isFinal() {
		if (!(this.getElement() instanceof Parameter)) {
			return false;
		}
		String isFinal = "";
		// A NullPointerException while reading the tagged value is only logged. isFinal then stays
		// "", so the parameter counts as not final.
		try {
			isFinal = ModelElementAccessory.getInstance().getTaggedValue(
					(Parameter) this.getElement(), "final");
		} catch (NullPointerException e) {
			LogManager.log.error("Tagged value read error: parameter "
					+ this.getNameAsString());
		}
		// Only the exact lowercase "true" makes the parameter final; a null tagged value gives
		// false.
		return "true".equals(isFinal);
	}

	/**
	 * Returns "final " if the parameter is final as specified by the "final"
	 * tagged value
	 * 
	 * @return String
	 */

	public String getFinalAsString() {
		return isFinal() ? "final " : "";
	}

	/**
	 * Is a return parameter
	 * 
	 * @return boolean
	 */

	public boolean isReturnParameter() {
		if (!(this.getElement() instanceof Parameter)) {
			return false;
		}
		return ParameterDirectionKindEnum.PDK_RETURN
				.equals(((Parameter) this.getElement()).getKind());
	}

	/**
	 * Gets the signature of this parameter. That is the type (programming code
	 * (?) reference to the parameter((final modifier?)) followed by parameter
	 * name or just a return type if it is a return parameter.
	 * 
	 * @return signature of the parameter or return type.
	 */
	public String getSignature() {
		if (!isReturnParameter()) {
			LogManager.log.debug("Parameter name = " + this.getNameAsString());
			// For a non-return parameter this gives e.g. "final int count"; for a return parameter
			// it gives only the type, e.g. "int".
			return getFinalAsString() + getElementType() + " "
					+ this.getNameAsString();
		} else {
			return getElementType();
		}

	}

	/**
	 * Gets whether the type of this prepared parameter is a prepared model
	 * element.
	 * 
	 * @return always <code>true</code>.
	 */
	public boolean isTypePreparedModelElement() {
		// This answers true for every parameter, even one without a type.
		return true;
	}

	/**
	 * Gets the prepared element of the parameter type.
	 * 
	 * @return prepared element of the parameter type or <code>null</code> if
	 *         the parameter's type is not a prepared element of current
	 *         preparator type.
	 * 
	 * @pre parameter != null
	 */
	public PreparedClassifier getPreparedType() {
		if (!(this.getElement() instanceof Parameter)) {
			return null;
		}
		Classifier parameterType = ((Parameter) this.getElement()).getType();
		if (parameterType == null) {
			return null;
		} else {
			return (PreparedClassifier) getPreparator().getPreparedElement(
					parameterType);
		}
	}

	/**
	 * Check preparation status of this element and represents it in text form.
	 */
	public String check() {
		StringBuffer result = new StringBuffer();

		result.append(super.check());

		result.append(checkTypeName());

		return result.toString();
	}

	public String checkVisibility() {
		// there is no such concept in Java as visibility of parameters
		return "";
	}

	/**
	 * Checks the name of the type of the parameter. It must have model name for
	 * it to be successfully prepared.
	 * 
	 * @return error text in case of error status. It can also be empty string
	 *         for success conditions.
	 */
	protected String checkTypeName() {
		if (!(this.getElement() instanceof Parameter)) {
			return "";
		}
		String result = "";
		Parameter parameter = (Parameter) this.getElement();
		// Return parameters are exempt from this check. Other parameters are reported when the
		// type is missing or its name is null or blank.
		if (!isReturnParameter()
				&& (parameter.getType() == null
						|| parameter.getType().getName() == null || parameter
						.getType().getName().trim().equals(""))) {
			result += "Illegal type or type name of parameter " + parameter
					+ "\n";
		}
		return result;
	}

	public String getTypeAsString() {
		if (!(this.getElement() instanceof Parameter)) {
			return "";
		}
		Parameter parameter = (Parameter) this.getElement();
		Classifier type = parameter.getType();
		if (type != null) {
			// The owner's name plus "." is stripped from the front of the type name. Example: type
			// "Order.Item" on an operation owned by "Order" gives "Item". "OrderLine" is left as
			// it is, because the dot is required.
			String typeName = getNameOfElementAsString(type);
			// The parameter must belong to a behavioral feature that has an owner, or this line
			// throws.
			String namespace = getNameOfElementAsString(((Feature) parameter
					.getBehavioralFeature()).getOwner().getName());
			if (typeName.startsWith(namespace + ".")) {
				typeName = typeName.substring(namespace.length() + 1);
			}
			return typeName;
		} else {
			return "";
		}
	}

}
