package org.pelvilix.uml.reveng.java.operation;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.OperationModellerIF;
import com.belvidex.services.logging.LogManager;

import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;

import org.pelvilix.kernel.ArgoRegistry;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.datatypes.ScopeKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

/**
 * OperationModeller is used for the reverse engineering of code. It creates
 * Operation objects (and the exceptions they throw) for the accessor methods
 * of an attribute. The parsing of the source code is done through the parser
 * generated with antlr.
 */
public class OperationModeller implements OperationModellerIF {
    /**
     * Owner source for new operations. It is null outside an initClass/cleanClass pair, and
     * addOperation then creates nothing.
     */
    private Attribute attribute = null;

    /**
     * Result of the latest addOperation. initClass and cleanClass clear it, so an operation from a
     * previous attribute is never returned.
     */
    private Operation operation = null;

    /**
     * Inform the modeller which Attribute is about to be parsed. Must be called
     * before any of the other methods.
     *
     * @param attr
     *            Attribute to be parsed
     */
    public void initClass(Attribute attr) {
        attribute = attr;
        operation = null;
    }

    /**
     * Informs the modeller that we finished parsing the current class.
     */
    public void cleanClass() {
        attribute = null;
        operation = null;
    }

    /**
     * Parses the accessor's source and, if everything goes well, adds the
     * resulting operation to the object model.
     *
     * @param argoCRC
     *            accessor operation's source.
     */
    public void createAccessor(String argoCRC) {
        // Parse errors are logged at info level and swallowed, so callers only see failure through
        // getParsedOperation. operation is not reset here, so after a failed second parse for the
        // same attribute the earlier result is still returned.
        StringReader sr = new StringReader(argoCRC);
        OperationLexer lex = new OperationLexer(sr);
        // The token class is given by name, so moving or renaming it fails only at run time, not
        // at compile time.
        lex.setTokenObjectClass("com.belvidex.poseidon.reveng.java.ArgoToken");

        OperationParser parser = new OperationParser(lex);
        try {
            parser.operation(this, lex);
        } catch (RecognitionException re) {
            LogManager.log.info("Recognition exception while generating; ", re);
        } catch (TokenStreamException tse) {
            LogManager.log.info("Token stream exception while generating; ", tse);
        }
    }

    /**
     * @return The Operation object resulted from the last call to
     *         addOperation().
     */
    public Operation getParsedOperation() {
        return operation;
    }


    /**
     * Creates a new operation for the current Attribute, where Operation can
     * be either a getter or a setter. The new Operation is added to the
     * object model.
     *
     * @param flags
     *            the Java modifiers for the method
     * @param name
     *            the name of the operation
     * @param returnType
     *            the return type of the operation
     * @param parameters
     *            the parameters of the operation
     * @param exceptions
     *            the list of exceptions that the operation throws
     * @param javadoc
     *            the documentation of the operation
     * @param body
     *            the body of the operation's method
     * @return The new Operation object.
     */
    public Operation addOperation(short flags, String name,
        String returnType, Collection parameters, Collection exceptions,
        String javadoc, String body) {
        // Without initClass there is no owner. Null is returned and the last operation is left
        // untouched.
        if(attribute == null) {
        	return null;
        }
        // The operation goes into the attribute's owner, not the attribute. If the factory returns
        // null, no property below is set and null is returned.
        operation = ModelElementFactory.getInstance()
                .createOperationWithMethod(((Feature) attribute).getOwner(),
                name, returnType, parameters, body);
        if (operation != null) {
            //Set documentation
            ArgoRegistry.getInstance().getProject().getDocManager().
                    setDocs(operation, javadoc);
            // Add the exceptions
            addExceptions(operation, exceptions);
            // Set abstract
            operation.setAbstract((flags & Modifier.ABSTRACT) > 0);
            // Set final
            operation.setLeaf((flags & Modifier.FINAL) > 0);
            // Root doesn't apply to Java
            operation.setRoot(false);
            // Set owner scope
            if ((flags & Modifier.STATIC) > 0) {
                ((Feature) operation)
                        .setOwnerScope(ScopeKindEnum.SK_CLASSIFIER);
            } else {
                ((Feature) operation).setOwnerScope(ScopeKindEnum.SK_INSTANCE);
            }
            // Set visibility
            if ((flags & Modifier.PRIVATE) > 0) {
                ((ModelElement) operation)
                        .setVisibility(VisibilityKindEnum.VK_PRIVATE);
            } else if ((flags & Modifier.PROTECTED) > 0) {
                ((ModelElement) operation)
                        .setVisibility(VisibilityKindEnum.VK_PROTECTED);
            } else if ((flags & Modifier.PUBLIC) > 0) {
                ((ModelElement) operation)
                        .setVisibility(VisibilityKindEnum.VK_PUBLIC);
            } else {
                ((ModelElement) operation)
                        .setVisibility(VisibilityKindEnum.VK_PACKAGE);
            }
        }
        return operation;
    }

    /**
     * Adds exceptions to the given operation
     *
     * @param oper the operation that throws the exceptions
     * @param list the names of the exception types
     */
    private void addExceptions(Operation oper, Collection list) {
        // A null list means no throws clause, and nothing is added.
        if (list == null) {
            return;
        }
        Iterator it = list.iterator();
        int index = 0;
        while (it.hasNext()) {
            String exceptionName = (String) it.next();
            UmlException ex = (UmlException) ModelElementFactory.getInstance()
                    .createElement(ModelElementFactory.getInstance()
                    .getCommonBehaviorPackage().getUmlException());

            // If the name does not resolve to a Classifier, the exception gets no namespace but is
            // still linked to the operation and named.
            Object exceptionClass = ArgoRegistry.getInstance().getProject()
                .findType(exceptionName);
            ModelElementAccessory.getContext(ex).add(oper);
            if (exceptionClass instanceof Classifier) {
                ((ModelElement) ex).setNamespace((Classifier) exceptionClass);
            }
            ((ModelElement) ex).setName("e" + index);
            index++;
        }
    }
}
