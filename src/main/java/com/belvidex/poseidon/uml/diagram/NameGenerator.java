/*
 * Turns model elements into their display text. generate(Object) picks a formatter by the
 * element's kind. The formatters build on a few shared pieces: the String overload of generate,
 * generateVisibility, generateStereotype, generateClassifierRef and generateExpression, each of
 * which turns a missing value into empty text rather than null. getInstance hands out one lazily
 * made shared instance. Besides the notation texts, the class also makes fallback names and
 * tooltips, using the element's metaclass name as its kind.
 */
package com.belvidex.poseidon.uml.diagram;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.MultiplicityWrapper;

import java.util.Iterator;

import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.Feature;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.datatypes.Expression;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKind;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

/**
 * Makes the texts that diagrams, lists and trees show for model
 * elements, in UML notation: "+name : Type = value" for attributes,
 * "+name(p : Type) : Result" for operations, "0..*" for multiplicities.
 * NameParser reads the same notation back.
 */
public class NameGenerator {

    /**
     * Made on the first call of getInstance and kept for all later calls.
     */
    private static NameGenerator instance;

    /**
     * Synchronized so that threads making their first call at the same time still get the same
     * single instance.
     */
    public static synchronized NameGenerator getInstance() {
        if (instance == null) instance = new NameGenerator();
        return instance;
    }

    protected NameGenerator() { }

    /** A name as shown: a missing name is shown as empty text. */
    public String generate(String name) {
        return name == null ? "" : name;
    }

    public String generate(Multiplicity m) {
        // generateAttribute compares this text with "1..1" to decide whether to show it.
        return MultiplicityWrapper.formatMultiplicity(m);
    }

    /** The text of any model element, in the notation of its kind. */
    public String generate(Object o) {
        // The checks run from specific kinds to general ones. Attributes, operations, parameters
        // and the rest are ModelElements too, so the ModelElement test must stay below them or
        // they would show only their bare name. Operations are shown with their parameters, and an
        // object of any other class falls back to toString.
        if (o == null) return "";
        if (o instanceof String) return generate((String) o);
        if (o instanceof Multiplicity) return generate((Multiplicity) o);
        if (o instanceof Expression) return generateExpression((Expression) o);
        if (o instanceof Attribute) return generateAttribute((Attribute) o);
        if (o instanceof Operation) return generateOperation((Operation) o, true);
        if (o instanceof Parameter) return generateParameter((Parameter) o);
        if (o instanceof Message) return generateMessage((Message) o);
        if (o instanceof ClassifierRole) return generateClassifierRole((ClassifierRole) o);
        if (o instanceof Instance) return generateInstance((Instance) o);
        if (o instanceof ExtensionPoint) return generateExtensionPoint((ExtensionPoint) o);
        // An association end shows its visibility mark and name, such as "-items", and no type or
        // multiplicity.
        if (o instanceof AssociationEnd) {
            AssociationEnd end = (AssociationEnd) o;
            return generateVisibility(end.getVisibility()) + generate(end.getName());
        }
        if (o instanceof ModelElement) return generate(((ModelElement) o).getName());
        return o.toString();
    }

    public String generateVisibility(VisibilityKind v) {
        // A null or unrecognised kind matches none of the constants and gives no mark, so the text
        // then starts straight with the name.
        if (VisibilityKindEnum.VK_PUBLIC.equals(v)) return "+";
        if (VisibilityKindEnum.VK_PRIVATE.equals(v)) return "-";
        if (VisibilityKindEnum.VK_PROTECTED.equals(v)) return "#";
        if (VisibilityKindEnum.VK_PACKAGE.equals(v)) return "~";
        return "";
    }

    /** "«name» " for the first stereotype, or nothing. */
    public String generateStereotype(ModelElement me) {
        Stereotype st = ModelElementAccessory.getInstance().getFirstStereotype(me);
        // A stereotype without a name counts as none. The trailing space keeps the mark apart from
        // the text after it, as in "«create» +init()".
        if (st == null || st.getName() == null || st.getName().length() == 0) return "";
        return "\u00AB" + st.getName() + "\u00BB ";
    }

    /** The name of a classifier as a type reference. */
    public String generateClassifierRef(Classifier c) {
        return c == null ? "" : generate(c.getName());
    }

    public String generateExpression(Expression e) {
        // A missing expression and one without a body both give empty text, which callers test
        // with length() to leave out their " = " part.
        return (e == null || e.getBody() == null) ? "" : e.getBody();
    }

    /** "+name [0..*] : Type = initial". */
    public String generateAttribute(Attribute a) {
        StringBuffer sb = new StringBuffer();
        // Worked example: visibility private, name count, multiplicity 0..*, type int and initial
        // value 5 give "-count [0..*] : int = 5". With multiplicity 1..1 and no initial value, the
        // same attribute gives "-count : int".
        sb.append(generateVisibility(a.getVisibility()));
        sb.append(generate(a.getName()));
        String m = generate(a.getMultiplicity());
        // The multiplicity is left out when it is empty or exactly "1..1".
        if (m.length() > 0 && !"1..1".equals(m)) sb.append(" [").append(m).append(']');
        if (a.getType() != null) sb.append(" : ").append(generateClassifierRef(a.getType()));
        String init = generateExpression(a.getInitialValue());
        if (init.length() > 0) sb.append(" = ").append(init);
        return sb.toString();
    }

    /** "name : Type", with "out"/"inout" in front for those directions. */
    public String generateParameter(Parameter p) {
        StringBuffer sb = new StringBuffer();
        // Only out and inout get a word. In, return and a missing kind show none, so "out x : int"
        // and "x : int" differ only by that prefix.
        if (ParameterDirectionKindEnum.PDK_OUT.equals(p.getKind())) sb.append("out ");
        else if (ParameterDirectionKindEnum.PDK_INOUT.equals(p.getKind())) sb.append("inout ");
        sb.append(generate(p.getName()));
        if (p.getType() != null) sb.append(" : ").append(generateClassifierRef(p.getType()));
        String def = generateExpression(p.getDefaultValue());
        if (def.length() > 0) sb.append(" = ").append(def);
        return sb.toString();
    }

    public String generateOperation(Operation op, boolean showParameters) {
        // This shorter form always shows the stereotype and the visibility.
        return generateOperation(op, true, true, showParameters);
    }

    /** "«stereo» +name(a : int, b : String) : Result". */
    public String generateOperation(Operation op, boolean showVisibility,
                                    boolean showStereotype, boolean showParameters) {
        StringBuffer sb = new StringBuffer();
        if (showStereotype) sb.append(generateStereotype(op));
        if (showVisibility) sb.append(generateVisibility(op.getVisibility()));
        sb.append(generate(op.getName())).append('(');
        Parameter result = null;
        boolean first = true;
        // Return parameters are never listed between the brackets. The return parameter found is
        // kept for the ": Result" part, and if there are several, the last one wins.
        for (Iterator it = op.getParameter().iterator(); it.hasNext();) {
            Parameter p = (Parameter) it.next();
            if (ParameterDirectionKindEnum.PDK_RETURN.equals(p.getKind())) {
                result = p;
                continue;
            }
            // This check comes after the return test, so the result type is shown even when
            // parameters are hidden, as in "+getTotal() : int".
            if (!showParameters) continue;
            // The separator goes before every parameter but the first, so "a : int, b : String"
            // has no trailing comma.
            if (!first) sb.append(", ");
            first = false;
            sb.append(generateParameter(p));
        }
        sb.append(')');
        // A return parameter without a type adds nothing, just as no return parameter does:
        // "+run()".
        if (result != null && result.getType() != null) {
            sb.append(" : ").append(generateClassifierRef(result.getType()));
        }
        return sb.toString();
    }

    /** "name : Class" of an instance. */
    public String generateInstance(Instance i) {
        StringBuffer sb = new StringBuffer(generate(i.getName()));
        Iterator it = i.getClassifier().iterator();
        // Only the first classifier is shown, however many the instance has. With none, the text
        // is the bare name.
        if (it.hasNext()) sb.append(" : ").append(generateClassifierRef((Classifier) it.next()));
        return sb.toString();
    }

    /** "/name : Base" of a classifier role. */
    public String generateClassifierRole(ClassifierRole cr) {
        StringBuffer sb = new StringBuffer();
        // An unnamed role gets no slash, so it shows as " : Base", with only its base.
        if (cr.getName() != null && cr.getName().length() > 0) sb.append('/').append(cr.getName());
        Iterator it = cr.getBase().iterator();
        if (it.hasNext()) sb.append(" : ").append(generateClassifierRef((Classifier) it.next()));
        return sb.toString();
    }

    /** "name : script" of a message, with the called operation when its action calls one. */
    public String generateMessage(Message m) {
        String name = generate(m.getName());
        String action = m.getAction() == null ? "" : generateAction(m.getAction());
        // There are four cases: name and action give "m1 : doIt()", only an action gives "doIt()",
        // only a name gives "m1", and neither gives empty text.
        if (action.length() == 0) return name;
        return name.length() == 0 ? action : name + " : " + action;
    }

    public String generateAction(Action a) {
        // Call actions show the operation they call. Other actions show their script, or their
        // name when the script is empty.
        if (a instanceof CallAction) return generateActionWithOperation((CallAction) a);
        String script = generateExpression(a.getScript());
        return script.length() > 0 ? script : generate(a.getName());
    }

    /** The called operation with its arguments, or the script when it calls none. */
    public String generateActionWithOperation(CallAction a) {
        Operation op = a.getOperation();
        if (op == null) {
            String script = generateExpression(a.getScript());
            return script.length() > 0 ? script : generate(a.getName());
        }
        // Called operations appear without stereotype or visibility but with their parameter list,
        // as in "getTotal(x : int) : int".
        return generateOperation(op, false, false, true);
    }

    /** "name : location" of an extension point. */
    public String generateExtensionPoint(ExtensionPoint ep) {
        // A missing location counts as empty, which leaves only the name.
        String loc = ep.getLocation() == null ? "" : ep.getLocation();
        String name = generate(ep.getName());
        if (loc.length() == 0) return name;
        return name + " : " + loc;
    }

    /**
     * The name, or for an unnamed element "(unnamed Kind)"; for an unnamed association with the
     * classes at its ends, "(unnamed Association A-B)".
     */
    public String generateDefaultName(Object o) {
        if (o instanceof ModelElement) {
            ModelElement me = (ModelElement) o;
            // A non-empty name is returned as it is, with no kind or brackets.
            if (me.getName() != null && me.getName().length() > 0) return me.getName();
            StringBuffer sb = new StringBuffer("(unnamed " + kindName(me));
            if (me instanceof UmlAssociation) {
                // the classes at its ends tell unnamed associations apart
                Iterator it = ((UmlAssociation) me).getConnection().iterator();
                // An unnamed association between classes Order and Item becomes "(unnamed
                // Association Order-Item)". A space goes before the first end's class and a hyphen
                // before each later one, in connection order.
                for (int i = 0; it.hasNext(); i++) {
                    sb.append(i == 0 ? " " : "-").append(generateClassifierRef(((AssociationEnd) it.next()).getParticipant()));
                }
            }
            return sb.append(')').toString();
        }
        // Objects that are not model elements give their toString, and null gives empty text.
        return o == null ? "" : o.toString();
    }

    /** Kind and name of an element, with its owner for features. */
    public String generateTooltip(ModelElement me) {
        // Example: an operation total owned by class Order gives "Operation total (Order)". The
        // owner is added only for features that have one.
        String s = kindName(me) + " " + generateDefaultName(me);
        if (me instanceof Feature && ((Feature) me).getOwner() != null) {
            s += " (" + generateDefaultName(((Feature) me).getOwner()) + ")";
        }
        return s;
    }

    /** The metaclass name: "UmlClass" becomes "Class". */
    private static String kindName(ModelElement me) {
        // The name is read reflectively from the element's metaclass. Only a leading "Uml" is cut,
        // so "UmlAssociation" gives "Association" and "Operation" stays as it is.
        String n = (String) me.refMetaObject().refGetValue("name");
        return n.startsWith("Uml") ? n.substring(3) : n;
    }
}
