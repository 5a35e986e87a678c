package org.pelvilix.kernel;

import com.belvidex.services.logging.LogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds a source object plus reflective undo and redo methods and their argument lists, which
 * ArgoUndoManager invokes.
 */
public class ArgoUndoAction {

    protected Object source;
    protected Method undoMethod;
    protected List undoArgs;
    protected Method redoMethod;
    protected List redoArgs;

    /**
     * Create an UndoAction
     *
     * @param sourceObject the object on which the undo methods are invoked
     * @param u the undo method
     * @param vu the undo method's parameters
     * @param r the redo method
     * @param vr the redo method's parameters
     */
    public ArgoUndoAction(Object sourceObject, Method u, List vu, Method r, List vr) {
        initialize(sourceObject, u, vu, r, vr);
    }

    /**
     * Create an UndoAction, which takes only one argument.
     *
     * @param sourceObject the object on which the undo methods are invoked
     * @param u the undo method
     * @param vu the undo method's parameters
     * @param r the redo method
     * @param vr the redo method's parameters
     */
    public ArgoUndoAction(Object sourceObject, Method u, Object vu, Method r, Object vr) {
        // Each single argument is wrapped in a one-element list; a null argument is kept as a null
        // element.
        List undo = new ArrayList();
        undo.add(vu);

        List redo = new ArrayList();
        redo.add(vr);

        initialize(sourceObject, u, undo, r, redo);
    }

    /**
     * Create an UndoAction using strings for the method name.
     * The methods are looked up by the runtime classes of the arguments.
     * The constructor can only handle undo actions that involve exactly one
     * argument.
     * Use method setUndoArgs for more than one argument.
     *
     * @param sourceObject the object on which the undo methods are invoked
     * @param su the undo method's name
     * @param vu the undo method's argument
     * @param sr the redo method's name
     * @param vr the redo method's argument
     */
    public ArgoUndoAction(Object sourceObject, String su, Object vu, String sr, Object vr) {
        try {
            List undo = new ArrayList();
            undo.add(vu);

            List redo = new ArrayList();
            redo.add(vr);

            // getMethod matches the exact runtime classes. A method declared with a supertype or a
            // primitive parameter is not found; for example, an Integer argument does not find an
            // int parameter.
            Class[] undoClasses = classesOf(undo);
            Method u = sourceObject.getClass().getMethod(su, undoClasses);

            Class[] redoClasses = classesOf(redo);
            Method r = sourceObject.getClass().getMethod(sr, redoClasses);

            initialize(sourceObject, u, undo, r, redo);
        } catch (Exception ex) {
	    LogManager.log.error("catching exception while creating undo action", ex);
	    throw new IllegalArgumentException("cannot create undo action", ex);
        }
    }

    /**
     * Create an UndoAction using strings for the method name.
     * The methods are looked up by the runtime classes of the arguments.
     *
     * @param sourceObject the object on which the undo methods are invoked
     * @param su the undo method's name
     * @param vu the undo method's arguments
     * @param sr the redo method's name
     * @param vr the redo method's arguments
     */
    public ArgoUndoAction(Object sourceObject, String su, Vector vu, String sr, Vector vr) {
        try {
            Class[] undoClasses = classesOf(vu);
            Method u = sourceObject.getClass().getMethod(su, undoClasses);

            Class[] redoClasses = classesOf(vr);
            Method r = sourceObject.getClass().getMethod(sr, redoClasses);

            initialize(sourceObject, u, vu, r, vr);
        } catch (Exception ex) {
	    LogManager.log.error("catching exception while creating undo action", ex);
	    throw new IllegalArgumentException("cannot create undo action", ex);
        }
    }

    /**
     * Set this action's source object.
     *
     * @param source the object on which the undo methods are invoked
     */
    public void setSource(Object source) {
        this.source = source;
    }

    /**
     * Get this action's source object.
     *
     * @return the object on which the undo methods are invoked
     */
    public Object getSource() {
        return source;
    }

    /**
     * Set this action's undo method
     *
     * @param undoMethod the undo method object
     */
    public void setUndoMethod(Method undoMethod) {
        this.undoMethod = undoMethod;
    }

    /**
     * Get this action's undo method object
     *
     * @return the undo method
     */
    public Method getUndoMethod() {
        return undoMethod;
    }

    /**
     * Stores the given Vector itself and replaces the previous undo argument list.
     */
    public void setUndoArgs(Vector args) {
        undoArgs = args;
    }

    public void setUndoArg(Object arg) {
        List args = new ArrayList();
        args.add(arg);

        undoArgs = args;
    }


    private void initialize(Object source, Method undo, List undoArgs, Method redo, List redoArgs) {
        this.source = source;

        this.undoMethod = undo;
        this.undoArgs = undoArgs;

        this.redoMethod = redo;
        this.redoArgs = redoArgs;
    }

    public List getUndoArgs() {
        return undoArgs;
    }

    public void setRedoMethod(Method redoMethod) {
        this.redoMethod = redoMethod;
    }

    public Method getRedoMethod() {
        return redoMethod;
    }

    public void setRedoArgs(Vector args) {
        redoArgs = args;
    }

    public void setRedoArg(Object arg) {
        List args = new ArrayList();
        args.add(arg);

        redoArgs = args;
    }

    public List getRedoArgs() {
        return redoArgs;
    }

    protected Class[] classesOf(List list) {
        Class[] classes = new Class[list.size()];

        int i = 0;

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();

            if (obj == null) {
                // Each argument gets exactly one slot, in the same order, so the array length
                // equals the list size.
                classes[i] = null;
            } else {
                classes[i] = obj.getClass();
            }

            i++;
        }

        return classes;
    }

    protected Class[] classesOfSingle(Object o) {
        List list = new ArrayList();
        list.add(o);

        return classesOf(list);
    }
}
