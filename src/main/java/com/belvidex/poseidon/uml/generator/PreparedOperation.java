package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.PreparationException;
import com.belvidex.poseidon.uml.model_management.AccessorMethodsHelper;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.uml.ProfileJava;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.CallConcurrencyKindEnum;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;

/**
 * 
 * Preparation of a Operation model element.
 * 
 */
public class PreparedOperation extends PreparedFeature {

	/**
	 * Method body as array of strings (lines).
	 */

	private List methodBody;

	/**
	 * The prepared return parameter.
	 */

	private PreparedParameter returnParameter;

	/**
	 * The vector of parameters of the operation.
	 */

	private Vector preparedParameters = new Vector();

	/**
	 * Mapping of the Java default return values.
	 */

	private static final Hashtable javaDefaultReturnValues = new Hashtable();

	/**
	 * Initializes this <code>PreparedOperation</code> object using the
	 * specified pelvilix object and the preparator object.
	 * 
	 * @param operation
	 *            The operation model element.
	 * @param preparator
	 *            The <i>static</i> preparator.
	 */
	public void init(Operation operation, ModelElementPreparator preparator) {
		// super.init must run first so getElement() returns the operation for the calls below. A
		// PreparationException is only logged, so the object can be left with no parameters.
		try {
			super.init(operation, preparator);
			// Abstract operations get no body; methodBody stays null for them.
			if (!isAbstract())
				this.methodBody = dedentMethodBody();
			prepareParameters();
		} catch (PreparationException pe) {
			LogManager.log.error(
					"exception caught while preparing classifier!", pe);
		}
	}

	/**
	 * Gets vector of prepared parameters.
	 * 
	 * @return vector of parameters
	 */

	public List getPreparedParameters() {
		// This is the live vector, and it includes the return parameter.
		return preparedParameters;
	}

	/**
	 * Is operation abstract
	 * 
	 * @return boolean
	 */

	public boolean isAbstract() {
		if (!(this.getElement() instanceof Operation)) {
			return false;
		}
		return ((Operation) this.getElement()).isAbstract();
	}

	/**
	 * Returns "abstract" if the operation is abstract.
	 * 
	 * @return String
	 */

	public String getAbstractAsString() {
		return isAbstract() ? "abstract " : "";
	}

	/**
	 * Is a leaf operation
	 * 
	 * @return boolean
	 */

	public boolean isLeaf() {
		if (!(this.getElement() instanceof Operation)) {
			return false;
		}
		return ((Operation) this.getElement()).isLeaf();
	}

	/**
	 * Returns "final" if the operation is leaf
	 * 
	 * @return String
	 */

	public String getLeafAsString() {
		return isLeaf() ? "final " : "";
	}

	/**
	 * Returns "static " if the operation has a scope kind of classifier
	 * 
	 * @return String
	 */

	public String getOwnerScopeAsString() {
		if (!(this.getElement() instanceof Operation)) {
			return "";
		}
		return ScopeKindEnum.SK_CLASSIFIER == ((Operation) this.getElement())
				.getOwnerScope() ? "static " : "";
	}

	/**
	 * Returns "synchronized " if the operation has a concurrency kind of
	 * guarded
	 * 
	 * @return String
	 */

	public String getConcurrencyAsString() {
		if (!(this.getElement() instanceof Operation)) {
			return "";
		}
		return CallConcurrencyKindEnum.CCK_GUARDED.equals(((Operation) this
				.getElement()).getConcurrency()) ? "synchronized " : "";
	}

	/**
	 * Check if operation stereotype is initializer
	 * 
	 * @return boolean
	 */

	public boolean isInitializer() {
		ModelElement stereo = ModelElementAccessory.getInstance()
				.getFirstStereotype((Operation) this.getElement());
		return (stereo != null && stereo.getName().equals("initializer"));
	}

	/**
	 * Gets throws clause of this element. The throws clause, if it exists,
	 * contains a leading " throws " followed by the comma-separated list of
	 * names of exceptions or errors which a given operation may thrown upon
	 * invocation.
	 * 
	 * @return java throws clause. Returns a throws clause or an empty string if
	 *         no exceptions needs to be thrown.
	 */
	public String getThrownExceptionsSignature() {
		if (!(this.getElement() instanceof Operation)) {
			return "";
		}
		List exceptions = ModelElementAccessory.getInstance()
				.getThrownExceptions((Operation) this.getElement());

		if (exceptions == null || exceptions.isEmpty()) {
			return "";
		}

		String throwsClause = " throws ";
		for (int i = 0; i < exceptions.size(); i++) {
			UmlException exception = (UmlException) exceptions.get(i);
			ModelElement exceptionModelElement = exception;
			// An exception with no namespace is skipped.
			if (exceptionModelElement.getNamespace() == null) {
				continue; // the exception cannot be resolved, skip it
			}
			// add comma
			if (!throwsClause.equals(" throws "))
				throwsClause += ", ";
			// The name written is the name of the exception's namespace, not of the exception
			// element itself.
			throwsClause += getNameAsString(((ModelElement) exceptionModelElement
					.getNamespace()).getName());

		}

		return throwsClause.equals(" throws ") ? "" : throwsClause;
	}

	/**
	 * Get a vector of prepared parameters of kind pdk_in or pdk_inout.
	 * 
	 * @return vector prepared parameters, this may also be an empty vector
	 */
	public Vector getPreparedInOutParameters() {
		// A copy is made so that removing the return parameter leaves the stored vector unchanged.
		Vector parameters = new Vector(preparedParameters);
		if (this.returnParameter != null) {
			parameters.remove(this.returnParameter);
		}
		return parameters;
	}

	/**
	 * @return PreparedParameter
	 */

	private PreparedParameter returnParameterField() {
		return returnParameter;
	}

	/**
	 * Get prepared return parameter signature.
	 * 
	 * @return string of return parameter
	 */
	public String getReturnParameterSignature() {
		// Constructors never get a return type in their signature.
		return (this.returnParameter != null && !isConstructor()) ? this.returnParameter
				.getSignature()
				: "";
	}

	/**
	 * Gets parameters signature.
	 * 
	 * @return java comma-separated parameter types, names and direction.
	 */
	public String getParametersSignature() {
		Vector parameters = getPreparedInOutParameters();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < parameters.size(); i++) {
			s.append(((PreparedParameter) parameters.elementAt(i))
					.getSignature());
			if (i < parameters.size() - 1)
				s.append(", ");
		}
		return s.toString();
	}

	/**
	 * Gets parameter types signature.
	 * 
	 * @return java comma-separated parameter types.
	 */
	public String getParameterTypes() {
		Vector parameters = getPreparedInOutParameters();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < parameters.size(); i++) {
			s.append(((PreparedParameter) parameters.elementAt(i)).getElementType());
			if (i < parameters.size() - 1)
				s.append(", ");
		}
		return s.toString();
	}

	/**
	 * Gets parameters names
	 * 
	 * @return list of comma separated parameter names, no parentheses
	 */

	public String getParameterNames() {
		Vector parameters = getPreparedInOutParameters();
		String s = "";
		for (int i = 0; i < parameters.size(); i++) {
			PreparedParameter parameter = (PreparedParameter) parameters
					.elementAt(i);
			s += parameter.getNameAsString();
			if (i < parameters.size() - 1)
				s += ", ";
		}
		return s;
	}

	/**
	 * Gets the method body as array of strings.
	 * 
	 * @return method body
	 */
	public List getMethodBody() {
		return methodBody;
	}

	/**
	 * Return default value if applicable
	 * 
	 * @return java default value.
	 */
	public String getDefaultReturnValue() {
		// Gives "" when there is no return type (constructor, void or empty). A type name found in
		// the map gets its literal, e.g. "int" gives "0". Any other name, such as "String", gives
		// "null".
		String defaultReturnValue = "";
		if (hasReturnType()) {
			String type = returnParameterField().getElementType();
			defaultReturnValue = (String) getJavaDefaultReturnValues()
					.get(type);
			if (defaultReturnValue == null)
				defaultReturnValue = "null";
		} // has return type
		return defaultReturnValue;
	}

	/**
	 * Gets whether this operation is constructor or not.
	 * 
	 * @return <code>true</code> if this operation is a constructor for an
	 *         class, or <code>false</code> otherwise.
	 */
	public boolean isConstructor() {
		boolean result = false;

		if (!(this.getElement() instanceof Operation)) {
			return false;
		}

		Operation operation = (Operation) this.getElement();

		// An operation is a constructor when its name equals its owner's name and its return type
		// is absent, empty or the owner's name. It is also one when its first stereotype is
		// "create", but that check only runs when the owner has a name.
		ModelElement owner = operation.getOwner();
		if (owner != null && owner.getName() != null && operation != null) {
			if (owner.getName().equals(operation.getName())) {
				if (returnParameter == null)
					result = true;
				else {
					String ret = returnParameter.getElementType();
					if (ret.equals("") || ret.equals(owner.getName()))
						result = true;
				}
			}

			ModelElement constructorStereo = ModelElementAccessory
					.getInstance().getFirstStereotype(operation);
			if (constructorStereo != null
					&& constructorStereo.getName().equals("create")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Gets whether this operation has a return type. By this means whether the
	 * operation is a constructor, return type void, or return type empty.
	 * 
	 * @return <code>true</code> if operation has a return type defined,
	 *         otherwise <code>false</code>.
	 */
	public boolean hasReturnType() {
		boolean result = false;
		// isConstructor reads returnParameter, so this answer is only right after
		// prepareParameters has run.
		if (!isConstructor() && returnParameter != null) {
			String signature = returnParameter.getSignature();
			if (!(signature.equals("") || signature.equals("void"))) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Check by name whether this operation is accessor for given property, that
	 * is whether getter or setter.
	 * 
	 * @param attributeName
	 *            name of the attribute to be checked against.
	 * @return <code>true</code> if this method is accessor for given
	 *         attribute, otherwise <code>false</code>.
	 */
	public boolean isAccessorFor(String attributeName) {

		if (attributeName == null) {
			return false;
		}

		ModelElement accessedAttribute = AccessorMethodsHelper
				.getAccessedAttribute((Operation) this.getElement());
		if (accessedAttribute == null) {
			return false;
		} else {
			return attributeName.equals(accessedAttribute.getName());
		}
	}

	/**
	 * Gets the prepared return parameter of this operation.
	 * 
	 * @return the return parameter or <code>null</code> if none exists.
	 */
	public PreparedParameter getPreparedReturnParameter() {
		return this.returnParameter;
	}

	/**
	 * Adds global parameter list a given prepared parametar.
	 * 
	 * @param preparedParam
	 */
	protected void addPreparedParameter(PreparedParameter preparedParam) {
		preparedParameters.add(preparedParam);
	}

	/**
	 * Sets return prepared parameter.
	 * 
	 * @param preparedParam
	 */
	protected void setPreparedReturnParameter(PreparedParameter preparedParam) {
		this.returnParameter = preparedParam;
	}

	/**
	 * Prepares all parameters of this operation.
	 * 
	 * @pre operation != null
	 */
	private void prepareParameters() throws PreparationException {
		Iterator parametersIterator = ((Operation) this.getElement())
				.getParameter().iterator();
		while (parametersIterator.hasNext()) {
			Parameter nextParameter = (Parameter) parametersIterator.next();
			if (nextParameter != null) {
				PreparedParameter preparedParam = (PreparedParameter) getPreparator()
						.prepare(nextParameter);
				// A return parameter is stored as returnParameter and also added to
				// preparedParameters; callers wanting only in/inout parameters must use
				// getPreparedInOutParameters. If there are several return parameters, the last one
				// wins. Null entries are skipped.
				if (preparedParam.isReturnParameter()) {
					setPreparedReturnParameter(preparedParam);
				}
				preparedParameters.add(preparedParam);
			}
		} // end while
	}

	/**
	 * Get Java method body. Dedent the method body (remove the first level
	 * identation and initial empty lines).
	 * 
	 * @return List of method body lines (dedented).
	 */
	private List dedentMethodBody() {
		List methodBody = new ArrayList();
		if (!(this.getElement() instanceof Operation)) {
			return methodBody;
		}
		String operationBody = ModelElementAccessory.getInstance()
				.getMethodBody((Operation) this.getElement(),
						ProfileJava.getJavaLowercase());
		// The tokenizer uses both "\n" and "\r" as delimiters, and runs of them collapse. So blank
		// lines are dropped everywhere, not just at the start, and CRLF endings never leave stray
		// characters.
		StringTokenizer tokenizer = new StringTokenizer(operationBody, "\n\r");

		// This is the terminology I use:
		// body.........all the lines of the method body
		// line.........a single line of the method body
		// indentLevel..level of current identation of the currently
		// examined line

		String lineSeparator = "\n\r";
		// The smallest leading-space count over all lines is cut from every line. Example: lines
		// indented 4 and 8 become indented 0 and 4. Only spaces count; a line starting with a tab
		// has level 0 and blocks any dedent. An empty body adds no lines, so 999 is never applied.
		int bodyIndentLevel = 999; // start value for the minimum search
		while (tokenizer.hasMoreElements()) {
			String line = tokenizer.nextToken(); // get line
			int lineIndentLevel = 0;
			// skip identation of current line until first non-space character
			// is encountered.
			while (lineIndentLevel < line.length()
					&& line.charAt(lineIndentLevel) == ' ') {
				lineIndentLevel++;
			}
			// get the minimum indent level of all lines in the method body
			bodyIndentLevel = Math.min(bodyIndentLevel, lineIndentLevel);
			// I am returning the method body in a list of strings, therefore I
			// also put the current line into it.
			methodBody.add(line);
		}

		// now prune first indentLevel characters from each line
		for (int i = 0; i < methodBody.size(); i++) {
			methodBody
					.set(i, ((String) methodBody.get(i)).substring(bodyIndentLevel));
		}

		return methodBody;
	}

	/**
	 * Gets the mapping of the Java default return values.
	 * 
	 * @return Java default return values.
	 */
	public static Hashtable getJavaDefaultReturnValues() {
		// The map is filled on the first call, keyed by type name. Types not listed fall back to
		// "null" in getDefaultReturnValue.
		if (javaDefaultReturnValues.isEmpty()) {
			javaDefaultReturnValues.put("int", "0");
			javaDefaultReturnValues.put("char", "'\\0'");
			javaDefaultReturnValues.put("boolean", "false");
			javaDefaultReturnValues.put("byte", "0");
			javaDefaultReturnValues.put("long", "0");
			javaDefaultReturnValues.put("float", "0.0");
			javaDefaultReturnValues.put("double", "0.0");
		}
		return javaDefaultReturnValues;
	}
}
