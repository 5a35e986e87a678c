/*
 * Pairs a UML constraint with the OCL code fragment generated for it and hands both out as
 * strings, giving "" where the constraint, its body or name, or the fragment is missing. The
 * constrained operation comes from the fragment as text like "add(int a)". Its part before the
 * first "(" gives the operation name and is how hasContextOf matches an MOperation. The fields are
 * public and set only by the constructor.
 */
package org.pelvilix.codeGeneration.velocity.ocl;

import ru.novosoft.uml.foundation.core.MConstraint;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.data_types.MExpression;

import tudresden.ocl.codegen.CodeFragment;

public class ConstraintToCode {

	public CodeFragment _codeFragment;
	public MConstraint _constraint;

	public CodeFragment getCodeFragment(){
		return _codeFragment;
	}

	/**
	 * A null fragment yields "" rather than null.
	 */
	public String getConstraintCode(){
		if(_codeFragment != null){
			return _codeFragment.getCode();
		}else{
			return "";
		}
	}
	
	/**
	 * 
	 * Returns the body of the constaint.
	 * 
	 */
	public String getConstraintBody(){
		// The constraint, its expression and the expression text are each checked in turn, and a
		// missing one at any level gives "".
		if(_constraint!=null) {
			if(_constraint.getBody()!=null) {
				if(_constraint.getBody().getBody() != null) {
					return _constraint.getBody().getBody();
				}
			}
		}
		return "";
	}
	
	public String getConstraintName(){
		if(_constraint!=null) {
			if(((MModelElement)_constraint).getName() != null){
				return ((MModelElement)_constraint).getName();
			}
		}
		return "";
	}
	
	public String getConstrainedOperationSignature(){
		return _codeFragment.getConstrainedOperation();
	}
	
	/**
	 * 
	 * Get the operation name only.
	 * For example "add(add a b)" returns "add".
	 * 
	 */
	public String getConstrainedOperationName(){
		String operList = _codeFragment.getConstrainedOperation();
		if(operList != null){
			// For "add(int a)" the brace is at index 3, so substring(0,3) gives "add"; text with
			// no "(" gives "".
			int firstOpenBrace = operList.indexOf("(");
			if(firstOpenBrace != -1){
				return operList.substring(0,firstOpenBrace);
			}
		}
		return "";
	}
	
	/**
	 * 
	 * Returns true, if the given method operX is
	 * the method, which the constraint constraints.
	 * 
	 */
	public boolean hasContextOf(MOperation operX){
		String operList = _codeFragment.getConstrainedOperation();
		if(operList != null){
			int firstOpenBrace = operList.indexOf("(");
			if(firstOpenBrace != -1){
				// Only the name is compared, so parameter lists are ignored and every operation
				// with the same name matches.
				if(operList.substring(0,firstOpenBrace).equals(((MModelElement)operX).getName())){
					return true;
				}
			}
		}
		return false;
	}
	
	public ConstraintToCode(MConstraint constraint, CodeFragment codeFrag){
		_constraint = constraint;
		_codeFragment = codeFrag;
	}
}
