package org.pelvilix.ui;

/**
 * One entry of a presentation controller: a presentation (figure) and the
 * model element it refers to, each with the type it is registered under.
 */
public class ArgoPresentationObject {
    private Object presentation;
    private Class presentationType;
    private Object referrer;
    private Class referrerType;

    public Object getPresentation() {
        return presentation;
    }

    public void setPresentation(Object presentation, Class type) {
        this.presentation = presentation;
        this.presentationType = type;
    }

    public Object getReferrer() {
        return referrer;
    }

    public void setReferrer(Object referrer, Class type) {
        this.referrer = referrer;
        this.referrerType = type;
    }
}
