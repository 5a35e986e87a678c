/*
 * Parses display text and writes the parts into existing model elements, changing them in place.
 * Each parse method peels pieces off the text: usually stereotype, then visibility, then the parts
 * after '=' or ':' or inside brackets, and sets what is left as the name. Parameters and extension
 * points are matched to the text by position: existing ones are reused, extra ones are made with
 * ModelElementFactory, and left-over ones are deleted through refDelete. A state's internal
 * transitions are deleted and made anew instead. Type names are resolved through findType on the
 * current project from ArgoRegistry.
 */
package com.belvidex.poseidon.uml.diagram;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefObject;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.uml.UMLProject;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.CallAction;
import org.omg.uml.behavioralelements.commonbehavior.Stimulus;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.behavioralelements.usecases.ExtensionPoint;
import org.omg.uml.behavioralelements.usecases.UseCase;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ParameterDirectionKind;
import org.omg.uml.foundation.datatypes.ParameterDirectionKindEnum;
import org.omg.uml.foundation.datatypes.VisibilityKindEnum;

/**
 * Reads the texts users type into diagrams back into the model, in the
 * notation NameGenerator writes: "+name [0..1] : Type = value" into an
 * attribute, "+name(a : int) : Result" into an operation, and so on.
 * Types are looked up by name in the project, which makes them when
 * they are not there.
 */
public class NameParser {

    /**
     * Made on the first call of getInstance and kept for all later calls.
     */
    private static NameParser instance;

    /**
     * Synchronized so that threads making their first call at the same time still get the same
     * single instance.
     */
    public static synchronized NameParser getInstance() {
        if (instance == null) instance = new NameParser();
        return instance;
    }

    /** The parser the state diagrams use. */
    public static final NameParser SINGLETON = getInstance();

    protected NameParser() { }

    ////////////////////////////////////////////////////////////////
    // pieces of the notation

    /** The text before the first of the given characters, or all of it. */
    protected static String before(String s, String chars) {
        // Example: before("x : int = 3", ":=") gives "x ", the text up to the colon, untrimmed.
        int i = indexOfAny(s, chars);
        return i < 0 ? s : s.substring(0, i);
    }

    protected static int indexOfAny(String s, String chars) {
        // Returns the first position holding any character of chars, or -1 when none does or s is
        // empty.
        for (int i = 0; i < s.length(); i++) if (chars.indexOf(s.charAt(i)) >= 0) return i;
        return -1;
    }

    /** Strips a leading visibility mark and sets it; without one the visibility stays. */
    protected String parseVisibility(ModelElement me, String s) {
        s = s.trim();
        if (s.length() == 0) return s;
        // Only the first character is looked at, and it is dropped only when it is one of + - # ~.
        // Text starting with anything else, such as a letter, is returned trimmed but otherwise
        // untouched.
        switch (s.charAt(0)) {
        case '+': me.setVisibility(VisibilityKindEnum.VK_PUBLIC); break;
        case '-': me.setVisibility(VisibilityKindEnum.VK_PRIVATE); break;
        case '#': me.setVisibility(VisibilityKindEnum.VK_PROTECTED); break;
        case '~': me.setVisibility(VisibilityKindEnum.VK_PACKAGE); break;
        default: return s;
        }
        // The rest is trimmed, so "+ name" and "+name" both give "name".
        return s.substring(1).trim();
    }

    /** Strips a leading "«name»" and sets it as the stereotype. */
    protected String parseStereotype(ModelElement me, String s) {
        s = s.trim();
        // Both the guillemets NameGenerator writes and a typed "<<" are accepted, and the closing
        // mark must match the opening one.
        String open = s.startsWith("<<") ? "<<" : s.startsWith("\u00AB") ? "\u00AB" : null;
        if (open == null) return s;
        int end = s.indexOf(open.equals("<<") ? ">>" : "\u00BB");
        // Without a matching closing mark the text is returned whole, so the half-typed stereotype
        // stays in the text.
        if (end < 0) return s;
        String st = s.substring(open.length(), end).trim();
        // An empty stereotype such as "«»" is stripped but does not change the element's
        // stereotype.
        if (st.length() > 0) ModelElementHelpers.setStereotype(me, st);
        // The offset skips the closing mark: two characters for ">>" and one for the guillemet.
        return s.substring(end + (open.equals("<<") ? 2 : 1)).trim();
    }

    /** The classifier of the given name, made when the project has none. */
    protected Classifier findType(String name) {
        name = name.trim();
        // Blank text gives null, which callers treat as "no type given", leaving the existing type
        // as it is.
        if (name.length() == 0) return null;
        return (Classifier) ((UMLProject) ArgoRegistry.getInstance().getProject()).findType(name);
    }

    ////////////////////////////////////////////////////////////////
    // features

    /** "[vis] name [mult] [: type] [= initial]" into the attribute. */
    public void parseAttribute(Attribute a, String s) {
        if (a == null || s == null) return;
        // The stereotype is taken first because it stands before the visibility mark in the
        // notation.
        s = parseVisibility(a, parseStereotype(a, s));
        // Pieces are cut off in the order '=', ':', brackets, so each is gone before the next
        // search. "-count [0..*] : int = 5" gives initial value 5, then type int, then
        // multiplicity 0..*, leaving the name count.
        int eq = s.indexOf('=');
        if (eq >= 0) {
            String init = s.substring(eq + 1).trim();
            // An '=' with nothing after it clears the initial value. With no '=' at all, the
            // initial value stays unchanged.
            a.setInitialValue(init.length() == 0 ? null
                : ModelElementFactory.getInstance().createExpression("Java", init));
            s = s.substring(0, eq);
        }
        int colon = s.indexOf(':');
        if (colon >= 0) {
            Classifier type = findType(s.substring(colon + 1));
            // A type name that yields no classifier leaves the attribute's type as it was.
            if (type != null) a.setType(type);
            s = s.substring(0, colon);
        }
        int lb = s.indexOf('['), rb = s.indexOf(']');
        // The brackets are cut out of the middle, so text on both sides of them stays part of the
        // name. Empty brackets are removed without changing the multiplicity.
        if (lb >= 0 && rb > lb) {
            String m = s.substring(lb + 1, rb).trim();
            if (m.length() > 0) a.setMultiplicity(ModelElementFactory.getInstance().createMultiplicity(m));
            s = s.substring(0, lb) + s.substring(rb + 1);
        }
        a.setName(s.trim());
    }

    /** "[«st»] [vis] name(params) [: result]" into the operation and its parameters. */
    public void parseOperation(Operation op, String s) {
        if (op == null || s == null) return;
        s = parseVisibility(op, parseStereotype(op, s));
        String params = null;
        // The first '(' and the last ')' bound the parameter list, so round brackets inside
        // parameter types stay inside it.
        int lp = s.indexOf('('), rp = s.lastIndexOf(')');
        String result = null;
        if (lp >= 0 && rp > lp) {
            params = s.substring(lp + 1, rp);
            String rest = s.substring(rp + 1).trim();
            // Text after ')' counts as the result type only when it begins with ':'. Anything else
            // there is dropped.
            if (rest.startsWith(":")) result = rest.substring(1).trim();
            s = s.substring(0, lp);
        } else {
            // Without a parameter list, params stays null and the parameters are left alone. A
            // colon still gives the result type, as in "total : int".
            int colon = s.indexOf(':');
            if (colon >= 0) {
                result = s.substring(colon + 1).trim();
                s = s.substring(0, colon);
            }
        }
        op.setName(s.trim());

        // The return parameter is kept apart, so matching the written parameters by position only
        // ever touches the others.
        List existing = new ArrayList();
        Parameter ret = null;
        for (Iterator it = op.getParameter().iterator(); it.hasNext();) {
            Parameter p = (Parameter) it.next();
            if (ParameterDirectionKindEnum.PDK_RETURN.equals(p.getKind())) ret = p;
            else existing.add(p);
        }
        if (params != null) {
            List texts = splitParameters(params);
            for (int i = 0; i < texts.size(); i++) {
                Parameter p;
                // The i-th text goes into the i-th existing parameter. Extra texts get new
                // parameters added to the operation.
                if (i < existing.size()) {
                    p = (Parameter) existing.get(i);
                } else {
                    p = ModelElementFactory.getInstance().createRawParameter();
                    op.getParameter().add(p);
                }
                parseParameter(p, (String) texts.get(i));
            }
            // Existing parameters beyond the number written are deleted. For example, three
            // parameters and the text "(a, b)" reuse the first two and delete the third, and "()"
            // removes all but the return parameter.
            for (int i = texts.size(); i < existing.size(); i++) {
                ((RefObject) existing.get(i)).refDelete();
            }
        }
        if (result != null) {
            Classifier type = findType(result);
            // When no classifier is found or the text is "void", no return parameter is made. An
            // existing return parameter gets the type found, which is null for blank text.
            if (type == null || "void".equals(result)) {
                if (ret != null) ret.setType(type);
            } else {
                // A new return parameter is named "return", gets the return kind and is added to
                // the operation only when a resolved, non-void result type is given.
                if (ret == null) {
                    ret = ModelElementFactory.getInstance().createRawParameter();
                    ret.setName("return");
                    ret.setKind(ParameterDirectionKindEnum.PDK_RETURN);
                    op.getParameter().add(ret);
                }
                ret.setType(type);
            }
        }
    }

    /** The parameters of a list, split at the commas outside of brackets. */
    private static List splitParameters(String s) {
        List l = new ArrayList();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Depth counts open round, square and angle brackets, so commas inside them do not
            // split. "a : Map<K, V>, b : int" gives two parts.
            if (c == '(' || c == '[' || c == '<') depth++;
            else if (c == ')' || c == ']' || c == '>') depth--;
            else if (c == ',' && depth == 0) {
                l.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // Blank text gives an empty list, so "()" leaves no parameters. The parts are not trimmed
        // here; parseParameter trims each one.
        if (s.trim().length() > 0) l.add(s.substring(start));
        return l;
    }

    /** "[in|out|inout] name [: type] [= default]" into the parameter. */
    public void parseParameter(Parameter p, String s) {
        s = s.trim();
        // Every parameter gets a direction. With no prefix, or with "in ", it becomes in, so a
        // parameter retyped without its prefix turns into an in parameter.
        ParameterDirectionKind kind = ParameterDirectionKindEnum.PDK_IN;
        String lower = s.toLowerCase();
        // The prefix is tested on a lower-case copy, so "OUT x" works too, but it is cut from the
        // original text so the name keeps its case. The trailing space in each prefix keeps a name
        // like "output" from being read as out.
        if (lower.startsWith("inout ")) { kind = ParameterDirectionKindEnum.PDK_INOUT; s = s.substring(6); }
        else if (lower.startsWith("out ")) { kind = ParameterDirectionKindEnum.PDK_OUT; s = s.substring(4); }
        else if (lower.startsWith("in ")) { s = s.substring(3); }
        p.setKind(kind);
        // As in parseAttribute, '=' is cut before ':', so a default value may itself hold a colon.
        // An empty default clears it.
        int eq = s.indexOf('=');
        if (eq >= 0) {
            String def = s.substring(eq + 1).trim();
            p.setDefaultValue(def.length() == 0 ? null
                : ModelElementFactory.getInstance().createExpression("Java", def));
            s = s.substring(0, eq);
        }
        int colon = s.indexOf(':');
        if (colon >= 0) {
            Classifier type = findType(s.substring(colon + 1));
            // An unresolved type leaves the parameter's type unchanged.
            if (type != null) p.setType(type);
            s = s.substring(0, colon);
        }
        p.setName(s.trim());
    }

    ////////////////////////////////////////////////////////////////
    // behaviour

    /** "name : Class" into an object and its classifier. */
    public void parseObject(org.omg.uml.behavioralelements.commonbehavior.Object o, String s) {
        if (o == null || s == null) return;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            Classifier c = findType(s.substring(colon + 1));
            // The classifier list is replaced only when the found classifier is not in it yet. An
            // object with several classifiers therefore keeps them all when the text names one of
            // them.
            if (c != null && !o.getClassifier().contains(c)) {
                o.getClassifier().clear();
                o.getClassifier().add(c);
            }
            s = s.substring(0, colon);
        }
        o.setName(s.trim());
    }

    /** The text becomes the name of the stimulus. */
    public void parseStimulus(Stimulus st, String s) {
        if (st == null || s == null) return;
        // The whole text, trimmed, becomes the name; a colon has no special meaning here.
        st.setName(s.trim());
    }

    /** "/name : Base" into a classifier role and its base. */
    public void parseClassifierRole(ClassifierRole cr, String s) {
        if (cr == null || s == null) return;
        s = s.trim();
        int colon = s.indexOf(':');
        if (colon >= 0) {
            Classifier base = findType(s.substring(colon + 1));
            // As for objects, the base list is replaced only when the named base is not already
            // among them.
            if (base != null && !cr.getBase().contains(base)) {
                cr.getBase().clear();
                cr.getBase().add(base);
            }
            s = s.substring(0, colon).trim();
        }
        // The slash is stripped after cutting at the colon, so both "/r : Base" and "r : Base"
        // name the role r.
        if (s.startsWith("/")) s = s.substring(1);
        cr.setName(s.trim());
    }

    /** "name : script" into a message and the script of its action. */
    public void parseMessage(Message m, String s) {
        if (m == null || s == null) return;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            // The script goes into the message's existing action. For a message without an action,
            // only the name changes and the text after the colon is dropped.
            Action a = m.getAction();
            String script = s.substring(colon + 1).trim();
            if (a != null) a.setScript(ModelElementFactory.getInstance().createActionExpression("Java", script));
            s = s.substring(0, colon);
        }
        m.setName(s.trim());
    }

    /** One extension point a line, "name : location", replacing those of the use case. */
    public void parseExtensionPointCompartment(UseCase uc, String s) {
        if (uc == null || s == null) return;
        // The list is copied before anything is added, so the positions used for reuse and
        // deletion refer to the extension points the use case had at the start.
        List existing = new ArrayList(uc.getExtensionPoint());
        int n = 0;
        String[] lines = s.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            // Blank lines are skipped without using up a position, so they neither take over nor
            // delete an extension point.
            if (line.length() == 0) continue;
            ExtensionPoint ep;
            if (n < existing.size()) {
                ep = (ExtensionPoint) existing.get(n);
            } else {
                ep = ModelElementFactory.getInstance().createExtensionPoint(uc);
                // The contains test keeps a new point from being added twice if the factory has
                // already attached it to the use case.
                if (!uc.getExtensionPoint().contains(ep)) uc.getExtensionPoint().add(ep);
            }
            n++;
            int colon = line.indexOf(':');
            ep.setName((colon < 0 ? line : line.substring(0, colon)).trim());
            // A line without a colon sets an empty location rather than keeping the old one.
            ep.setLocation(colon < 0 ? "" : line.substring(colon + 1).trim());
        }
        // Example: three points and two non-blank lines update the first two and delete the third.
        for (int i = n; i < existing.size(); i++) ((RefObject) existing.get(i)).refDelete();
    }

    ////////////////////////////////////////////////////////////////
    // state machines

    /**
     * The lines of a state body into the state: "entry / action",
     * "exit / action" and "do / action" set those actions, any other
     * line "event [guard] / action" is an internal transition.
     */
    public void parseStateBody(State st, String s) {
        if (st == null || s == null) return;
        // All internal transitions are deleted first and then rebuilt from the text, so removing a
        // line removes its transition. The array copy lets the loop delete without walking the
        // live collection.
        Object[] old = st.getInternalTransition().toArray();
        for (int i = 0; i < old.length; i++) ((RefObject) old[i]).refDelete();
        // These start at null, so a state whose text has no entry, exit or do line loses that
        // action when they are set at the end.
        Action entry = null, exit = null, doActivity = null;
        String[] lines = s.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0) continue;
            int slash = line.indexOf('/');
            String head = (slash < 0 ? line : line.substring(0, slash)).trim();
            // Without a slash the whole line is the head and the body is empty, so "entry" alone
            // clears the entry action.
            String body = slash < 0 ? "" : line.substring(slash + 1).trim();
            // Heads are compared exactly, so "Entry / x" is not an entry action but an internal
            // transition with trigger Entry and effect x.
            if (head.equals("entry")) entry = action(st.getEntry(), body);
            else if (head.equals("exit")) exit = action(st.getExit(), body);
            else if (head.equals("do")) doActivity = action(st.getDoActivity(), body);
            else {
                // Any other line becomes a new transition parsed with parseTransition. For
                // example, "tick [n > 0] / n--" gives trigger tick, guard n > 0 and effect n--.
                Transition t = ModelElementFactory.getInstance().createTransition();
                parseTransition(t, line);
                st.getInternalTransition().add(t);
            }
        }
        st.setEntry(entry);
        st.setExit(exit);
        st.setDoActivity(doActivity);
    }

    /** "trigger [guard] / effect" into the transition; a missing part clears it. */
    public void parseTransition(Transition t, String s) {
        if (t == null || s == null) return;
        s = s.trim();
        String effect = "";
        // The first slash is cut before anything else, so brackets or later slashes inside the
        // effect never reach the guard or trigger.
        int slash = s.indexOf('/');
        if (slash >= 0) {
            effect = s.substring(slash + 1).trim();
            s = s.substring(0, slash);
        }
        String guard = "";
        // The guard runs from the first '[' to the last ']', and text on either side of the
        // brackets joins the trigger.
        int lb = s.indexOf('['), rb = s.lastIndexOf(']');
        if (lb >= 0 && rb > lb) {
            guard = s.substring(lb + 1, rb).trim();
            s = s.substring(0, lb) + s.substring(rb + 1);
        }
        String trigger = s.trim();
        // Every part missing from the text is cleared on the transition, so retyping "/ go"
        // removes an earlier trigger and guard.
        if (trigger.length() == 0) {
            t.setTrigger(null);
        } else {
            // An existing trigger event is renamed in place; only a transition without one gets a
            // new CallEvent.
            Event e = t.getTrigger() != null ? t.getTrigger()
                : ModelElementFactory.getInstance().createEvent(CallEvent.class);
            e.setName(trigger);
            t.setTrigger(e);
        }
        if (guard.length() == 0) {
            t.setGuard(null);
        } else {
            // Likewise, the old guard object is kept and only its expression is replaced.
            Guard g = t.getGuard() != null ? t.getGuard() : ModelElementFactory.getInstance().createGuard();
            g.setExpression(ModelElementFactory.getInstance().createBooleanExpression("java", guard));
            t.setGuard(g);
        }
        t.setEffect(effect.length() == 0 ? null : action(t.getEffect(), effect));
    }

    /** An action with the given script, the old one when there is one. */
    private static Action action(Action old, String script) {
        // An empty script means no action, and callers set that null to clear the entry, exit, do
        // or effect.
        if (script.length() == 0) return null;
        // New actions are CallActions. An old action keeps its own kind and only gets the new
        // script.
        Action a = old != null ? old : ModelElementFactory.getInstance().createAction(CallAction.class);
        a.setScript(ModelElementFactory.getInstance().createActionExpression("java", script));
        return a;
    }
}
