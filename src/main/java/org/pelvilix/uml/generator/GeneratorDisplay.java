/*
 * Gives the short text a diagram shows for model elements of both the program's own model and the
 * older library. Each kind has its own overload. Transitions produce "trigger [guard] / effect",
 * with empty parts left out. State bodies list their actions and then their internal transitions,
 * one per line. Most other elements show just their name. The private name and body helpers turn
 * missing names and expressions into empty strings, so the public methods can join parts without
 * null checks.
 */
package org.pelvilix.uml.generator;

import java.util.Iterator;

import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.Expression;

import ru.novosoft.uml.behavior.collaborations.MMessage;
import ru.novosoft.uml.behavior.common_behavior.MAction;
import ru.novosoft.uml.behavior.state_machines.MEvent;
import ru.novosoft.uml.behavior.state_machines.MGuard;
import ru.novosoft.uml.behavior.state_machines.MState;
import ru.novosoft.uml.behavior.state_machines.MTransition;
import ru.novosoft.uml.foundation.core.MAssociation;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MAttribute;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MExpression;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;
import ru.novosoft.uml.foundation.extension_mechanisms.MStereotype;
import ru.novosoft.uml.foundation.extension_mechanisms.MTaggedValue;
import ru.novosoft.uml.model_management.MPackage;

/**
 * Gives the text a diagram shows for a model element: a transition's
 * "trigger [guard] / effect" label, a state's body with its entry, exit and do actions and
 * internal transitions, and the names of the other elements.
 */
public class GeneratorDisplay extends Generator {

    /**
     * A single shared instance; the class keeps no state, so Generate and other callers can reuse
     * it.
     */
    public static final GeneratorDisplay SINGLETON = new GeneratorDisplay();

    public static String Generate(Object o) {
        return SINGLETON.generate(o);
    }

    private static String name(MModelElement me) {
        return me == null || me.getName() == null ? "" : me.getName();
    }

    /**
     * A body is trimmed, so an effect script such as "  go() " shows as "go()".
     */
    private static String body(MExpression e) {
        return e == null || e.getBody() == null ? "" : e.getBody().trim();
    }

    private static String name(ModelElement me) {
        return me == null || me.getName() == null ? "" : me.getName();
    }

    private static String body(Expression e) {
        return e == null || e.getBody() == null ? "" : e.getBody().trim();
    }

    /** The state diagrams' elements of the program's model, then those of the older library. */
    public String generate(Object o) {
        // The base class only knows the older library's types, so transitions of the program's own
        // model are routed here first. Its other element kinds end up in the base class's toString
        // fallback.
        if (o instanceof Transition) return generateTransition((Transition) o);
        return super.generate(o);
    }

    /** The lines of a state's body: entry, exit and do actions, then its internal transitions. */
    public String generateStateBody(State m) {
        StringBuffer s = new StringBuffer();
        // appendLine skips empty actions. A state with entry "a", do "b" and an internal
        // transition "t / x" gives "entry / a\ndo / b\nt / x".
        appendLine(s, "entry", generateAction(m.getEntry()));
        appendLine(s, "exit", generateAction(m.getExit()));
        appendLine(s, "do", generateAction(m.getDoActivity()));
        for (Iterator it = m.getInternalTransition().iterator(); it.hasNext();) {
            // A newline is added only when earlier text exists, so the body never starts with an
            // empty line.
            if (s.length() > 0) s.append('\n');
            s.append(generateTransition((Transition) it.next()));
        }
        return s.toString();
    }

    /** "trigger [guard] / effect". */
    public String generateTransition(Transition m) {
        // The guard is checked for null first because its body is read through getExpression.
        return transition(generateEvent(m.getTrigger()), m.getGuard() == null ? "" : body(m.getGuard().getExpression()),
                          generateAction(m.getEffect()));
    }

    public String generateAction(Action m) {
        return m == null ? "" : body(m.getScript());
    }

    public String generateEvent(Event m) {
        if (m == null) return "";
        // An event without parameters shows just its name, with no empty parentheses.
        if (m.getParameter().isEmpty()) return name(m);
        StringBuffer s = new StringBuffer(name(m)).append('(');
        for (Iterator it = m.getParameter().iterator(); it.hasNext();) {
            Parameter p = (Parameter) it.next();
            // Each parameter shows as "name", or as "name : type" when it has a type. This matches
            // generateParameter, which is used for the older library's events.
            s.append(p.getType() == null ? name(p) : name(p) + " : " + name(p.getType()));
            if (it.hasNext()) s.append(", ");
        }
        return s.append(')').toString();
    }

    public String generateOperation(MOperation op) {
        return name(op) + "()";
    }

    public String generateAttribute(MAttribute attr) {
        return name(attr);
    }

    public String generateParameter(MParameter param) {
        return param.getType() == null ? name(param) : name(param) + " : " + name(param.getType());
    }

    public String generatePackage(MPackage p) {
        return name(p);
    }

    public String generateClassifier(MClassifier cls) {
        return name(cls);
    }

    public String generateStereotype(MStereotype s) {
        return s == null ? "" : "<<" + name(s) + ">>";
    }

    public String generateTaggedValue(MTaggedValue s) {
        // Tag and value are joined by string concatenation, so a missing value shows as "null".
        return s.getTag() + " = " + s.getValue();
    }

    public String generateAssociation(MAssociation a) {
        return name(a);
    }

    public String generateAssociationEnd(MAssociationEnd ae) {
        return name(ae);
    }

    public String generateMultiplicity(MMultiplicity m) {
        return m == null ? "" : m.toString();
    }

    public String generateState(MState m) {
        return name(m);
    }

    /** The lines of a state's body: entry, exit and do actions, then its internal transitions. */
    public String generateStateBody(MState m) {
        StringBuffer s = new StringBuffer();
        appendLine(s, "entry", generateAction(m.getEntry()));
        appendLine(s, "exit", generateAction(m.getExit()));
        appendLine(s, "do", generateAction(m.getDoActivity()));
        for (Iterator it = m.getInternalTransitions().iterator(); it.hasNext();) {
            if (s.length() > 0) s.append('\n');
            s.append(generateTransition((MTransition) it.next()));
        }
        return s.toString();
    }

    private void appendLine(StringBuffer s, String kind, String text) {
        // Empty text adds nothing, so missing actions leave no "entry / " line.
        if (text.length() == 0) return;
        if (s.length() > 0) s.append('\n');
        s.append(kind).append(" / ").append(text);
    }

    public String generateTransition(MTransition m) {
        return transition(generateEvent(m.getTrigger()), generateGuard(m.getGuard()), generateAction(m.getEffect()));
    }

    /**
     * For example, trigger "", guard "x>0" and effect "go()" give "[x>0] / go()", while trigger
     * "tick" alone gives "tick".
     */
    private static String transition(String trigger, String guard, String effect) {
        StringBuffer s = new StringBuffer(trigger);
        // The leading space is added only when a trigger comes before the guard.
        if (guard.length() > 0) s.append(s.length() > 0 ? " [" : "[").append(guard).append(']');
        // With nothing before it, the effect starts as "/ " without a leading space.
        if (effect.length() > 0) s.append(s.length() > 0 ? " / " : "/ ").append(effect);
        return s.toString();
    }

    public String generateAction(MAction m) {
        return m == null ? "" : body(m.getScript());
    }

    public String generateGuard(MGuard m) {
        return m == null ? "" : body(m.getExpression());
    }

    public String generateMessage(MMessage m) {
        return name(m);
    }

    public String generateEvent(MEvent m) {
        if (m == null) return "";
        if (m.getParameters().isEmpty()) return name(m);
        StringBuffer s = new StringBuffer(name(m)).append('(');
        for (Iterator it = m.getParameters().iterator(); it.hasNext();) {
            // Parameters of the older library's events go through generateParameter, so they take
            // the same "name : type" form.
            s.append(generateParameter((MParameter) it.next()));
            if (it.hasNext()) s.append(", ");
        }
        return s.append(')').toString();
    }
}
