/*
 * Expands templates like OCLExpander does, but evaluates each expression with the OCL evaluator of
 * the project that ArgoRegistry currently holds.
 */
package com.belvidex.poseidon.util;

import java.util.List;
import java.util.Map;

import org.pelvilix.kernel.ArgoRegistry;
import org.tigris.gef.ocl.OCLEvaluator;
import org.tigris.gef.ocl.OCLExpander;

/**
 * Expander subclass that evaluates expressions with the OCLEvaluator of the
 * current project.
 */
public class ProjectOclExpander extends OCLExpander
{
    public ProjectOclExpander(Map vars)
    {
        super(vars);
    }

    protected List evaluate(Map vars, String expr)
    {
        
        // Looked up on every evaluation, so a project switch takes effect immediately.
        OCLEvaluator evaluator = ArgoRegistry.getInstance().getProject().getEvaluator();
        
        // Without an evaluator the expression yields null instead of a list.
        if (evaluator != null)    
            return evaluator.eval(vars, expr);
        else
            return null;
    }
}
