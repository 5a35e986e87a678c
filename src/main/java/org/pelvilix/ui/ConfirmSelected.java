package org.pelvilix.ui;

import com.belvidex.services.i18n.Localizer;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.presentation.Fig;

/**
 * Asks the user to confirm an operation on the selected elements. The
 * question is shown together with the names of the elements concerned.
 */
public class ConfirmSelected {

    private ConfirmSelected() {
    }

    /**
     * Confirms an operation on the selected model elements.
     *
     * @param message the question, may hold HTML line breaks
     * @return true if the user answered yes
     */
    public static boolean confirmElementNames(String message) {
        return confirm(message, TargetManager.get().getTarget().getElements());
    }

    /**
     * Confirms an operation on the selected figures; the names are those of the
     * figures' model elements.
     *
     * @param message the question, may hold HTML line breaks
     * @return true if the user answered yes
     */
    public static boolean confirmFigElementNames(String message) {
        List figs = TargetManager.get().getTarget().getFigs();
        List owners = new java.util.ArrayList();
        for (Iterator it = figs.iterator(); it.hasNext();) {
            Object owner = ((Fig) it.next()).getOwner();
            if (owner != null && !owners.contains(owner)) {
                owners.add(owner);
            }
        }
        return confirm(message, owners);
    }

    private static boolean confirm(String message, List elements) {
        StringBuffer text = new StringBuffer("<html>");
        text.append(message);
        text.append("<br><br>");
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            String name = (element instanceof ModelElement)
                ? ((ModelElement) element).getName() : String.valueOf(element);
            text.append("&nbsp;&nbsp;").append(name == null || name.length() == 0 ? "(anon)" : StringEscapeUtils.escapeHtml(name));
            text.append("<br>");
        }
        text.append("</html>");
        int answer = JOptionPane.showConfirmDialog(ProjectBrowser.getInstance(),
                text.toString(), Localizer.get("Menu", "AskSure"),
                JOptionPane.YES_NO_OPTION);
        return answer == JOptionPane.YES_OPTION;
    }
}
