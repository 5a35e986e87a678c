/*
 * Holds four values fixed by the constructor: a backup name, the original name, a collection flag
 * and an observer name, each read through a getter.
 */
package org.pelvilix.codeGeneration.velocity.ocl;

public class OclBackupAttribute {

	String backupName;
	String origName;
	boolean isCollection;
	String observerName;
	
	public String getBackupName(){
		return backupName;
	}
	
	public String getOrigName(){
		return origName;
	}

	public boolean isCollection(){
		return isCollection;
	}
	
	public String getObserverName(){
		return observerName;
	}
	
	public OclBackupAttribute(String bN, String oN, boolean isC, String oberName){
		backupName = bN;
		origName =oN;
		isCollection = isC;
		observerName = oberName;
	}
}
