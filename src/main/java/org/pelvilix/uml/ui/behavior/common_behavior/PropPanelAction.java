/*
 * Creates the widgets shared by action property panels: a check box for the asynchronous flag, a
 * script editor with a language field, and back and forward navigation buttons. The fields are
 * created here but not placed. Subclasses such as the call action panel lay them out with
 * addField, so they must call this constructor before using them.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.services.i18n.Localizer;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.pelvilix.ui.PropertyPanel;
import org.pelvilix.uml.ui.PropPanelButton;
import org.pelvilix.uml.ui.UMLCheckBox;
import org.pelvilix.uml.ui.UMLExpressionBodyField;
import org.pelvilix.uml.ui.UMLExpressionLanguageField;
import org.pelvilix.uml.ui.UMLExpressionModel;
import org.pelvilix.uml.ui.UMLReflectionBooleanProperty;
import org.pelvilix.uml.ui.foundation.core.PropPanelModelElement;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.foundation.datatypes.ActionExpression;

/**
 * Base panel for action elements. It builds the shared asynchronous check box, script editor and
 * language field; subclasses decide where to place them.
 */
public abstract class PropPanelAction extends PropPanelModelElement {
    /**
     * Package-private so subclasses in this package can lay out these widgets.
     */
    UMLCheckBox asynchronousBox;
    UMLReflectionBooleanProperty asynchronousProperty;
    UMLExpressionModel scriptModel;
    UMLExpressionBodyField scriptField;
    JScrollPane scriptScrollPane;
    UMLExpressionLanguageField languageBox;

    public PropPanelAction(String s) {
        this(s, null);
    }

    public PropPanelAction(String s, ImageIcon ic) {
        super(s, ic);
        Class targetClass = Action.class;
        // Binds the check box to Action's isAsynchronous getter and setAsynchronous setter by
        // name, so those methods must exist on Action.
        this.asynchronousProperty = new UMLReflectionBooleanProperty("isAsynchronous", targetClass, "isAsynchronous", "setAsynchronous");
        this.asynchronousBox = new UMLCheckBox(Localizer.get("UMLMenu", "asynchronous"), this, this.asynchronousProperty);
        // The body and language fields share one expression model, so both edit the same script
        // expression.
        this.scriptModel = new UMLExpressionModel(this, targetClass, "script", ActionExpression.class, "getScript", "setScript");
        this.scriptField = new UMLExpressionBodyField(this.scriptModel, true);
        // Subclasses place this scroll pane, not the bare body field.
        this.scriptScrollPane = new JScrollPane(this.scriptField);
        this.languageBox = new UMLExpressionLanguageField(this.scriptModel, true);
        // The last two strings name the navigation method and its enable check, and must match
        // those method names exactly.
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navBackIcon, Localizer.get("CoreStrings", "GoBack"), "navigateBackAction", "isNavigateBackEnabled");
        new PropPanelButton(this, this._buttonPanel, PropertyPanel._navForwardIcon, Localizer.get("CoreStrings", "GoForward"), "navigateForwardAction", "isNavigateForwardEnabled");
    }

}
