/*
 * Tree node for a use case whose children are the superclass's children plus its extension points,
 * included elements and extenders, sorted by type rank and then by name. The four end names make
 * the base class add or remove child views when links on those ends change.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Vector;

import org.omg.uml.behavioralelements.usecases.UseCase;

public class UMLUseCaseTreeView extends UMLClassifierTreeView {
	
	////////////////////////////////////////////////////////////////
	// constants
	
	protected static final String extensionPointEnd = "extensionPoint";
	protected static final String useCaseEnd = "useCase";
	protected static final String extenderEnd = "extender";
	protected static final String includeEnd = "include";

	/**
     *  Creates a view sorted by the type order comparator that also
     *  follows the extension point, use case, extender and include ends.
     */
    public UMLUseCaseTreeView() {
        // Children are sorted by type rank and then by name.
        super(UMLTreeView.typeOrderComparator);
        endNames.add(extensionPointEnd);
        endNames.add(useCaseEnd);
        endNames.add(extenderEnd);
        endNames.add(includeEnd);
    }
    
    /**
     *  @see org.pelvilix.uml.ui.treeview.UMLTreeView#initChildren2()
     */
    protected Vector initChildren2() {
        // The returned vector is not needed: every view is inserted into the shared child vector,
        // which is returned at the end.
        super.initChildren2();
        UseCase thisUseCase = (UseCase) (getViewedObject());
        addViews(thisUseCase.getExtensionPoint().iterator());
        addViews(thisUseCase.getInclude().iterator());
        // Extenders are found through a helper rather than a getter on the use case.
        addViews((ModelElementAccessory.getExtender(thisUseCase).iterator()));
        return getChildVector();
    }
}
