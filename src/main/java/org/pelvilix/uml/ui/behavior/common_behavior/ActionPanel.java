/*
 * Base class for action property panels: it builds the widgets every action panel shares and
 * leaves their placement to subclasses, which call addCaption and addField once this constructor
 * has run. The asynchronous checkbox and the script fields are bound by property name to the shown
 * element. A back and forward button pair is added to the inherited button panel.
 */
package org.pelvilix.uml.ui.behavior.common_behavior;

import com.belvidex.services.i18n.Localizer;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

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
 * Common fields for all action property panels (abstract)
 */
public abstract class ActionPanel extends PropPanelModelElement  
{
  
  UMLCheckBox asynchronousCheckBox;
  UMLReflectionBooleanProperty asynchronousProperty;
  
  UMLExpressionModel scriptModel;
  UMLExpressionBodyField scriptBodyField;
  JScrollPane scrollPane;
  UMLExpressionLanguageField languageField;
  
  /**
   * The constructor
   *
   * @param name Name
   */
  public ActionPanel(String name) {
    // Delegates with a null icon.
    this(name, null);
  }
  /**
   * The constructor
   *
   * @param name Name
   * @param icon Icon
   */
  public ActionPanel(String name, ImageIcon icon) {
    super(name, icon);
    
    // Both bindings are resolved against Action, so one set of accessor names serves every
    // subclass panel.
    Class currentActionClass = Action.class;
    
    asynchronousProperty = 
      new UMLReflectionBooleanProperty("isAsynchronous", currentActionClass,
              "isAsynchronous", "setAsynchronous");
    asynchronousCheckBox = 
      new UMLCheckBox(Localizer.get("UMLMenu", "asynchronous"), 
          this, asynchronousProperty);
          
    // One model feeds both the body field and the language field, so they read and write the same
    // ActionExpression through getScript and setScript.
    scriptModel = 
      new UMLExpressionModel(this, currentActionClass,
        "script", ActionExpression.class, "getScript", "setScript");   
    scriptBodyField = new UMLExpressionBodyField(scriptModel, true);    
    // Subclasses place this scroll pane, not the bare body field.
    scrollPane = new JScrollPane(scriptBodyField);    
    languageField = new UMLExpressionLanguageField(scriptModel, true);
    
    
    // The buttons are not stored; each is handed this panel and _buttonPanel along with the names
    // of its action method and its enabled-check method.
    new PropPanelButton(this,_buttonPanel,
                        _navBackIcon, 
                        Localizer.get("CoreStrings", "GoBack"), 
                        "navigateBackAction", "isNavigateBackEnabled");
    new PropPanelButton(this,
                        _buttonPanel,
                        _navForwardIcon, 
                        Localizer.get("CoreStrings", "GoForward"),
                        "navigateForwardAction", "isNavigateForwardEnabled");
  }
 
} /* end class ActionPanel */
