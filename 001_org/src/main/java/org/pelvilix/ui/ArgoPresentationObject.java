package org.pelvilix.ui;

/**
 * One entry of a presentation controller: a presentation (figure) and the
 * model element it refers to.
 */
public class ArgoPresentationObject {
    private Object presentation;
    private Object referrer;

    public Object getPresentation() {
        return presentation;
    }

    public void setPresentation(Object presentation) {
        this.presentation = presentation;
    }

    public Object getReferrer() {
        return referrer;
    }

    public void setReferrer(Object referrer) {
        this.referrer = referrer;
    }
}
