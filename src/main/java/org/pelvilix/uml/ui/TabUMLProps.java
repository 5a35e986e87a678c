/*
 * Configures the UML properties tab: the constructor fixes its title and component name, and
 * initPanels fills a panel manager with pairs of target class and property panel class. The pairs
 * cover diagram and text figures, models, collaborations, core elements, common behavior elements,
 * plain strings and stereotypes. Every pair goes through the one object returned by
 * PanelManager.getInstance(), held in a local, so this tab keeps no panel table of its own.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.TabProps;
import org.omg.uml.behavioralelements.collaborations.AssociationRole;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.collaborations.Collaboration;
import org.omg.uml.behavioralelements.collaborations.Message;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.UmlException;
import org.omg.uml.foundation.core.Abstraction;
import org.omg.uml.foundation.core.AssociationEnd;
import org.omg.uml.foundation.core.Attribute;
import org.omg.uml.foundation.core.Component;
import org.omg.uml.foundation.core.DataType;
import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Generalization;
import org.omg.uml.foundation.core.Node;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.core.Stereotype;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlAssociationClass;
import org.omg.uml.modelmanagement.Model;
import org.pelvilix.uml.diagram.ui.PropPanelDiagram;
import org.pelvilix.uml.diagram.ui.PropPanelString;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelAssociationRole;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelClassifierRole;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelCollaboration;
import org.pelvilix.uml.ui.behavior.collaborations.PropPanelMessage;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelException;
import org.pelvilix.uml.ui.behavior.common_behavior.PropPanelInstance;
import org.pelvilix.uml.ui.foundation.core.PropPanelAbstraction;
import org.pelvilix.uml.ui.foundation.core.PropPanelAssociation;
import org.pelvilix.uml.ui.foundation.core.PropPanelAssociationClass;
import org.pelvilix.uml.ui.foundation.core.PropPanelAssociationEnd;
import org.pelvilix.uml.ui.foundation.core.PropPanelAttribute;
import org.pelvilix.uml.ui.foundation.core.PropPanelComponent;
import org.pelvilix.uml.ui.foundation.core.PropPanelDataType;
import org.pelvilix.uml.ui.foundation.core.PropPanelDependency;
import org.pelvilix.uml.ui.foundation.core.PropPanelGeneralization;
import org.pelvilix.uml.ui.foundation.core.PropPanelNode;
import org.pelvilix.uml.ui.foundation.core.PropPanelOperation;
import org.pelvilix.uml.ui.foundation.core.PropPanelParameter;
import org.pelvilix.uml.ui.foundation.extension_mechanisms.PropPanelStereotype;
import org.pelvilix.uml.ui.model_management.PropPanelModel;
import org.tigris.gef.presentation.FigText;

/**
 * Properties tab for UML elements. It registers, for each model or figure type, the property panel
 * class the panel manager uses for that type.
 */
public class TabUMLProps extends TabProps {

    /**
     * The component name matches the title string passed to TabProps.
     */
    public TabUMLProps() {
        // The title given to the superclass and the name set below use the same literal, so
        // changing one means changing the other to keep them equal.
        super("Properties");
        super.setName("Properties");
    }

    /**
     * Each addPanel call pairs a target type with its panel class, and every registration passes 0
     * as the middle argument.
     */
    protected void initPanels() {         
        // Logged at debug level each time this method runs, before any registration is made.
        LogManager.log.debug("[TabUMLProps]: initPanels");
        // Fetched once and reused by every addPanel call below.
        PanelManager mgr = PanelManager.getInstance();

		//       FIG PROPERTIES
        mgr.addPanel( UMLDiagram.class, 0, PropPanelDiagram.class);
        // Figure text uses the same panel as plain strings.
        mgr.addPanel( FigText.class, 0, PropPanelString.class);

        //       MM PROPERTIES
        mgr.addPanel( Model.class, 0, PropPanelModel.class);
        
        //       BE PROPERTIES
        mgr.addPanel( Collaboration.class, 0, PropPanelCollaboration.class);
        
        //       CORE PROPERTIES        
        mgr.addPanel( UmlAssociationClass.class, 0, PropPanelAssociationClass.class);
        // In the UML metamodel an association class is also a kind of association; both types get
        // explicit pairs, with the more specific association class registered first.
        mgr.addPanel( UmlAssociation.class, 0, PropPanelAssociation.class);
        mgr.addPanel( AssociationRole.class, 0, PropPanelAssociationRole.class);
        mgr.addPanel( Attribute.class, 0, PropPanelAttribute.class);
        mgr.addPanel( ClassifierRole.class, 0, PropPanelClassifierRole.class);
        // Abstraction, itself a kind of Dependency in the UML metamodel, gets its own pair with
        // PropPanelAbstraction at the end of this method.
        mgr.addPanel( Dependency.class, 0, PropPanelDependency.class);
        mgr.addPanel( Generalization.class, 0, PropPanelGeneralization.class);
        mgr.addPanel( Component.class, 0, PropPanelComponent.class);
        mgr.addPanel( Node.class, 0, PropPanelNode.class);
        
        
        //       COMMON BEHAVIOR PROPERTIES
        mgr.addPanel( Instance.class, 0, PropPanelInstance.class);
        mgr.addPanel( Message.class, 0, PropPanelMessage.class);

        
        mgr.addPanel( Operation.class, 0, PropPanelOperation.class);
        // java.lang.String is registered as a target type, so a target that is a plain string gets
        // a property panel just as a model element does.
        mgr.addPanel( String.class, 0, PropPanelString.class);
        mgr.addPanel( AssociationEnd.class, 0, PropPanelAssociationEnd.class);
        mgr.addPanel( Parameter.class, 0, PropPanelParameter.class);
        mgr.addPanel( UmlException.class, 0, PropPanelException.class);
        mgr.addPanel( Stereotype.class, 0, PropPanelStereotype.class);
        // DataType, like Component and Node above, is a Classifier in the UML metamodel, and each
        // of them has its own explicit pair.
        mgr.addPanel( DataType.class, 0, PropPanelDataType.class);
        mgr.addPanel( Abstraction.class, 0, PropPanelAbstraction.class);
        
    }
    
} /* end class TabUMLProps */
