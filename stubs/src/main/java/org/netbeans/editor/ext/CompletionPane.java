// Stand-in for the NetBeans editor library org.netbeans.editor.ext: written from the project's calls, not from the library's source; it works over Swing's text components.
package org.netbeans.editor.ext;

/**
 * The pane that shows the items of a completion.
 */
public interface CompletionPane {

    /** Shows the completion's present title and items, at the pane's place by the caret. */
    void refresh();

    void setVisible(boolean visible);

    boolean isVisible();
}
