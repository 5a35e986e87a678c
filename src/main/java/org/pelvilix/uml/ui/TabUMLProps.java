package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.PanelManager;
import com.belvidex.services.logging.LogManager;

import org.pelvilix.ui.TabProps;

/**
 * Properties tab for UML elements. It registers, for each model or figure type, the property panel
 * class the panel manager uses for that type.
 */
public class TabUMLProps extends TabProps {

    
    /**
     * These Class objects are resolved by name on first use and then kept in static fields. Every
     * instance shares them, and later initPanels calls skip the lookup. A field left null by a
     * failed load is looked up again on the next call.
     */
    static Class umlDiagramClass, propPanelDiagramClass;
    static Class figTextClass, propPanelStringClass;
    static Class modelClass, propPanelModelClass;
    static Class collaborationClass, propPanelCollaborationClass;
    static Class umlAssociationClassClass, propPanelAssociationClassClass;
    static Class umlAssociationClass, propPanelAssociationClass;
    static Class associationRoleClass, propPanelAssociationRoleClass;
    static Class attributeClass, propPanelAttributeClass;
    static Class classifierRoleClass, propPanelClassifierRoleClass;
    static Class dependencyClass, propPanelDependencyClass;
    static Class generalizationClass, propPanelGeneralizationClass;
    static Class componentClass, propPanelComponentClass;
    static Class nodeClass, propPanelNodeClass;
    static Class instanceClass, propPanelInstanceClass;
    static Class messageClass, propPanelMessageClass;
    static Class operationClass, propPanelOperationClass;
    static Class stringClass;
    static Class associationEndClass, propPanelAssociationEndClass;
    static Class parameterClass, propPanelParameterClass;
    static Class umlExceptionClass, propPanelExceptionClass;
    static Class stereotypeClass, propPanelStereotypeClass;
    static Class dataTypeClass, propPanelDataTypeClass;
    static Class abstractionClass, propPanelAbstractionClass;
    
    
    /**
     * The component name matches the title string passed to TabProps.
     */
    public TabUMLProps() {
        super("Properties");
        super.setName("Properties");
    }

    /**
     * Each addPanel call pairs a target type with its panel class, and every registration passes 0
     * as the middle argument. If a class cannot be found, the method stops at that line with
     * NoClassDefFoundError. Registrations made before it stay in place and later ones are never
     * made.
     */
    protected void initPanels() {         
        LogManager.log.debug("[TabUMLProps]: initPanels");
        PanelManager mgr = PanelManager.getInstance();

		//       FIG PROPERTIES
        mgr.addPanel( (umlDiagramClass==null ? (umlDiagramClass = loadClass("org.pelvilix.uml.diagram.ui.UMLDiagram")) : umlDiagramClass), 0
                , (propPanelDiagramClass==null ? (propPanelDiagramClass = loadClass("org.pelvilix.uml.diagram.ui.PropPanelDiagram")) : propPanelDiagramClass)); 
        // Figure text uses the same panel as plain strings. The panel class field filled here is
        // reused by the String registration below without a second lookup.
        mgr.addPanel( (figTextClass==null ? (figTextClass = loadClass("org.tigris.gef.presentation.FigText")) : figTextClass), 0
                , (propPanelStringClass==null ? (propPanelStringClass = loadClass("org.pelvilix.uml.diagram.ui.PropPanelString")) : propPanelStringClass));

        //       MM PROPERTIES
        mgr.addPanel( (modelClass==null ? (modelClass = loadClass("org.omg.uml.modelmanagement.Model")) : modelClass), 0
                , (propPanelModelClass==null ? (propPanelModelClass = loadClass("org.pelvilix.uml.ui.model_management.PropPanelModel")) : propPanelModelClass));
        
        //       BE PROPERTIES
        mgr.addPanel( (collaborationClass==null ? (collaborationClass = loadClass("org.omg.uml.behavioralelements.collaborations.Collaboration")) : collaborationClass), 0
                , (propPanelCollaborationClass==null ? (propPanelCollaborationClass = loadClass("org.pelvilix.uml.ui.behavior.collaborations.PropPanelCollaboration")) : propPanelCollaborationClass));
        
        //       CORE PROPERTIES        
        mgr.addPanel( (umlAssociationClassClass==null ? (umlAssociationClassClass = loadClass("org.omg.uml.foundation.core.UmlAssociationClass")) : umlAssociationClassClass), 0
                , (propPanelAssociationClassClass==null ? (propPanelAssociationClassClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelAssociationClass")) : propPanelAssociationClassClass));
        mgr.addPanel( (umlAssociationClass==null ? (umlAssociationClass = loadClass("org.omg.uml.foundation.core.UmlAssociation")) : umlAssociationClass), 0
                , (propPanelAssociationClass==null ? (propPanelAssociationClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelAssociation")) : propPanelAssociationClass));
        mgr.addPanel( (associationRoleClass==null ? (associationRoleClass = loadClass("org.omg.uml.behavioralelements.collaborations.AssociationRole")) : associationRoleClass), 0
                , (propPanelAssociationRoleClass==null ? (propPanelAssociationRoleClass = loadClass("org.pelvilix.uml.ui.behavior.collaborations.PropPanelAssociationRole")) : propPanelAssociationRoleClass));
        mgr.addPanel( (attributeClass==null ? (attributeClass = loadClass("org.omg.uml.foundation.core.Attribute")) : attributeClass), 0
                , (propPanelAttributeClass==null ? (propPanelAttributeClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelAttribute")) : propPanelAttributeClass));
        mgr.addPanel( (classifierRoleClass==null ? (classifierRoleClass = loadClass("org.omg.uml.behavioralelements.collaborations.ClassifierRole")) : classifierRoleClass), 0
                , (propPanelClassifierRoleClass==null ? (propPanelClassifierRoleClass = loadClass("org.pelvilix.uml.ui.behavior.collaborations.PropPanelClassifierRole")) : propPanelClassifierRoleClass));
        mgr.addPanel( (dependencyClass==null ? (dependencyClass = loadClass("org.omg.uml.foundation.core.Dependency")) : dependencyClass), 0
                , (propPanelDependencyClass==null ? (propPanelDependencyClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelDependency")) : propPanelDependencyClass));
        mgr.addPanel( (generalizationClass==null ? (generalizationClass = loadClass("org.omg.uml.foundation.core.Generalization")) : generalizationClass), 0
                , (propPanelGeneralizationClass==null ? (propPanelGeneralizationClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelGeneralization")) : propPanelGeneralizationClass));
        mgr.addPanel( (componentClass==null ? (componentClass = loadClass("org.omg.uml.foundation.core.Component")) : componentClass), 0
                , (propPanelComponentClass==null ? (propPanelComponentClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelComponent")) : propPanelComponentClass));
        mgr.addPanel( (nodeClass==null ? (nodeClass = loadClass("org.omg.uml.foundation.core.Node")) : nodeClass), 0
                , (propPanelNodeClass==null ? (propPanelNodeClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelNode")) : propPanelNodeClass));
        
        
        //       COMMON BEHAVIOR PROPERTIES
        mgr.addPanel( (instanceClass==null ? (instanceClass = loadClass("org.omg.uml.behavioralelements.commonbehavior.Instance")) : instanceClass), 0
                , (propPanelInstanceClass==null ? (propPanelInstanceClass = loadClass("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelInstance")) : propPanelInstanceClass));
        mgr.addPanel( (messageClass==null ? (messageClass = loadClass("org.omg.uml.behavioralelements.collaborations.Message")) : messageClass), 0
        	 , (propPanelMessageClass==null ? (propPanelMessageClass = loadClass("org.pelvilix.uml.ui.behavior.collaborations.PropPanelMessage")) : propPanelMessageClass));

        
        mgr.addPanel( (operationClass==null ? (operationClass = loadClass("org.omg.uml.foundation.core.Operation")) : operationClass), 0, (propPanelOperationClass==null ? (propPanelOperationClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelOperation")) : propPanelOperationClass));
        // java.lang.String is loaded by name like the UML types. propPanelStringClass is already
        // set by the figure text registration, so only the String lookup happens here.
        mgr.addPanel( (stringClass==null ? (stringClass = loadClass("java.lang.String")) : stringClass), 0, (propPanelStringClass==null ? (propPanelStringClass = loadClass("org.pelvilix.uml.diagram.ui.PropPanelString")) : propPanelStringClass));
        mgr.addPanel( (associationEndClass==null ? (associationEndClass = loadClass("org.omg.uml.foundation.core.AssociationEnd")) : associationEndClass), 0, (propPanelAssociationEndClass==null ? (propPanelAssociationEndClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelAssociationEnd")) : propPanelAssociationEndClass));
        mgr.addPanel( (parameterClass==null ? (parameterClass = loadClass("org.omg.uml.foundation.core.Parameter")) : parameterClass), 0, (propPanelParameterClass==null ? (propPanelParameterClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelParameter")) : propPanelParameterClass));
        mgr.addPanel( (umlExceptionClass==null ? (umlExceptionClass = loadClass("org.omg.uml.behavioralelements.commonbehavior.UmlException")) : umlExceptionClass), 0, (propPanelExceptionClass==null ? (propPanelExceptionClass = loadClass("org.pelvilix.uml.ui.behavior.common_behavior.PropPanelException")) : propPanelExceptionClass));
        mgr.addPanel( (stereotypeClass==null ? (stereotypeClass = loadClass("org.omg.uml.foundation.core.Stereotype")) : stereotypeClass), 0, (propPanelStereotypeClass==null ? (propPanelStereotypeClass = loadClass("org.pelvilix.uml.ui.foundation.extension_mechanisms.PropPanelStereotype")) : propPanelStereotypeClass));
        mgr.addPanel( (dataTypeClass==null ? (dataTypeClass = loadClass("org.omg.uml.foundation.core.DataType")) : dataTypeClass), 0, (propPanelDataTypeClass==null ? (propPanelDataTypeClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelDataType")) : propPanelDataTypeClass));
        mgr.addPanel( (abstractionClass==null ? (abstractionClass = loadClass("org.omg.uml.foundation.core.Abstraction")) : abstractionClass), 0, (propPanelAbstractionClass==null ? (propPanelAbstractionClass = loadClass("org.pelvilix.uml.ui.foundation.core.PropPanelAbstraction")) : propPanelAbstractionClass));
        
    }
    
    /**
     * Resolves a class by fully qualified name with Class.forName, which also initializes it. The
     * checked ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
     * Callers therefore need no throws clause, and a missing class surfaces as an Error rather
     * than a null.
     */
    static Class loadClass( String loadname ) {
        try {
            return Class.forName( loadname );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

} /* end class TabUMLProps */
