package com.belvidex.poseidon.uml.generator;

import com.belvidex.poseidon.generator.CodeTemplate;
import com.belvidex.poseidon.generator.ElementPreparator;
import com.belvidex.poseidon.generator.PreparedElement;
import com.belvidex.poseidon.generator.TemplateStrategy;

/**
 * Hands a template the prepared form of the element it writes: the templates read it as
 * $element. For an accessor, $element is the prepared attribute and $accessor says which
 * accessor is written.
 */
public class UMLTemplateStrategy implements TemplateStrategy {

    public boolean initTemplate(CodeTemplate currentTemplate, Object element, ElementPreparator preparator) {
        Object referred = element instanceof DefaultUMLGenerator.JavaAccessorContainer
            ? ((DefaultUMLGenerator.JavaAccessorContainer) element).getReferred() : element;
        PreparedElement prepared = preparator.getPreparedElement(referred);
        if (prepared == null) {
            return false;
        }
        currentTemplate.initContext();
        currentTemplate.addContext("element", prepared);
        currentTemplate.addContext("accessor", element);
        return true;
    }
}
