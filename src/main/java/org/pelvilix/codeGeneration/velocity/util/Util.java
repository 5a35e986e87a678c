/*
 * Stateless helpers for generating code from a UML model: they clean and capitalise names, map
 * primitive type names to wrapper classes, build parameter and signature strings, split method
 * bodies into line vectors, and find methods, opposite association ends and constraints. Several
 * build on each other. getParameterString uses getParameters, which drops the return parameter,
 * and hasImplementation compares the signature strings it produces. getMethodBody and
 * convertMethodBodyToVector both read the first method that getMethod returns. The class has no
 * fields, so calls need no particular order.
 */
package org.pelvilix.codeGeneration.velocity.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.pelvilix.codeGeneration.velocity.ocl.ConstraintToCode;
import org.pelvilix.codeGeneration.velocity.ocl.OclBackupAttribute;
import org.pelvilix.uml.MMUtil;

import ru.novosoft.uml.MBase;
import ru.novosoft.uml.behavior.state_machines.MFinalState;
import ru.novosoft.uml.behavior.state_machines.MStateVertex;
import ru.novosoft.uml.foundation.core.MAssociationEnd;
import ru.novosoft.uml.foundation.core.MBehavioralFeature;
import ru.novosoft.uml.foundation.core.MClassifier;
import ru.novosoft.uml.foundation.core.MMethod;
import ru.novosoft.uml.foundation.core.MModelElement;
import ru.novosoft.uml.foundation.core.MOperation;
import ru.novosoft.uml.foundation.core.MParameter;
import ru.novosoft.uml.foundation.data_types.MExpression;
import ru.novosoft.uml.foundation.data_types.MMultiplicity;

public class Util {
    
    public static String getUpperCaseBeginStateName(MStateVertex stateV){
        if(stateV == null){
            return null;
        }else{
	        // A null vertex, or a name that is null or empty, gives null before any substring is
	        // taken.
	        String name = ((MModelElement)stateV).getName();
	        if(name == null || name.length() == 0){
	            return null;	                    
	        }
	        // Only the first character is upper-cased, so "idle state" becomes "Idle state" and
	        // then "Idle_state".
	        name = name.substring(0,1).toUpperCase()+name.substring(1,name.length());
	        return removeIllegalChars(name);
        }
    }

    public static String createName(MModelElement modElem) {
        String name = modElem.toString();

        // Final states get the prefix so their generated names differ from other elements built
        // from the same text.
        if (modElem instanceof MFinalState)
            name = "Final" + name;

        return removeIllegalChars(name);
    }

    /**
     * Return a name made of the last 5 characters of the UUID of the given
     * model element.
     * 
     * @param modelElem
     *                the model element to compute the unique name of
     * @return the unique name (or an empty string if the model element or
     *         its UUID is null)
     */
    public static String createUniqueName(MModelElement modelElem) {
        if (modelElem == null)
            return "";

        String uuid = ((MBase)modelElem).getUUID();
        
        if (uuid == null)
            return "";

        // The last five characters are taken, and any spaces, colons or hyphens in them are then
        // replaced.
        return removeIllegalChars(uuid.substring(uuid.length() - 5, uuid.length()));
    }

    public static String removeIllegalChars(String s) {
        // Spaces, colons and hyphens each become underscores, so "my-state: a" becomes
        // "my_state__a".
        String tmp = s.replace(' ', '_');
        tmp = tmp.replace(':', '_');
        return tmp.replace('-', '_');
    }

    public boolean hasContainerType(MAssociationEnd end) {
        MMultiplicity multi = end.getMultiplicity();
        // An upper bound of -1 counts as unbounded. Otherwise the upper bound must exceed one,
        // so 0..1 gives false and 0..2, 1..2 or 2 gives true.
        if (multi.getUpper() == -1 || multi.getUpper() > 1)
            return true;
        return false;
    }

    public boolean isPrimitiveJavaType(String type) {
        // Only these seven exact names match; wrapper names such as "Integer" give false.
        return (type.equals("int") || type.equals("float")
                || type.equals("boolean") || type.equals("double")
                || type.equals("byte") || type.equals("long") || type
                .equals("short"));
    }

    public String getObjectType(String type) {
        String objectType = "";
        if (type.equals("int"))
            objectType = "Integer";
        else if (type.equals("float"))
            objectType = "Float";
        else if (type.equals("boolean"))
            objectType = "Boolean";
        else if (type.equals("double"))
            objectType = "Double";
        else if (type.equals("byte"))
            objectType = "Byte";
        else if (type.equals("long"))
            objectType = "Long";
        else if (type.equals("short"))
            objectType = "Short";

        // Any name outside the seven primitives gives "".
        return objectType;
    }

    public String getParamName(String param) {
        param = param.trim();
        // For "int count" the last space is at 3, giving "count"; text with no space gives
        // lastIndexOf -1, so the whole trimmed string is returned.
        return param.substring(param.lastIndexOf(" ") + 1);
    }

    public String getParamType(String param) {
        param = param.trim();
        // Everything before the first space is the type, so "int count" gives "int".
        return param.substring(0, param.indexOf(" "));
    }

    public String getDefaultValue(String type) {
        // Every type except "boolean" gets "0".
        String defaultValue = "0";
        if (type.equals("boolean"))
            defaultValue = "false";
        return defaultValue;
    }

    /**
     * Every element of methodBody must be an MOperation, and a match needs the exact text
     * "name(Type p, Type q)" with the same ", " separators that getParameterString produces.
     */
    public boolean hasImplementation(String operation, Vector methodBody) {
        for (int i = 0; i < methodBody.size(); i++) {
            MOperation operationO = (MOperation)methodBody.elementAt(i);
            String paramList = getParameterString(operationO);
            String operationName = ((MModelElement)operationO).getName();
            String operationWithParams = operationName + "(" + paramList + ")";
            if (operation.equals(operationWithParams))
                return true;
        }
        return false;
    }

    public String getReturnParameterString(MOperation operationO) {
    	MParameter param = MMUtil.SINGLETON.getReturnParameter(operationO);
        // The type name of the return parameter, or "" if the operation has none.
        if (param != null)
            return ((MModelElement)param.getType()).getName();
        else
            return "";
    }

    public String getParameterString(MOperation operationO) {
        String result = "";
        Vector param = getParameters(operationO);
        for (int i = 0; i < param.size(); i++) {
            MParameter p = (MParameter)param.elementAt(i);
            result += ((MModelElement)p.getType()).getName() + " "
                    + ((MModelElement)p).getName();
            // The separator goes only between parameters, so two give "int a, int b" and none
            // gives "".
            if (i + 1 < param.size())
                result += ", ";
        }
        return result;
    }

    public String getAssocName(MAssociationEnd end, Hashtable assocNamesField) {
    	String name = ((MModelElement)end).getName();
        // A named end keeps its name. An unnamed one takes its type's name in lower case plus any
        // suffix stored for that end, so type "Order" with suffix "2" gives "order2".
        if (name == null || name.equals("")) {
            if (assocNamesField.get(end) == null) {
                name = ((MModelElement)end.getType()).getName().toLowerCase();
            } else {
                String appendix = (String)assocNamesField.get(end);
                name = ((MModelElement)end.getType()).getName().toLowerCase() + appendix;
            }
        }
        return name;
    }

    public String getUpperCaseBeginAssocName(MAssociationEnd end,
            Hashtable assocNamesField) {
        String name = getAssocName(end, assocNamesField);
        // Only the first character is upper-cased; the rest of the name is kept as it is.
        return name.substring(0, 1).toUpperCase()
                + name.substring(1, name.length());
    }

    public Vector getConstraintsOf(MOperation operation, Vector collab){
    	Vector consOperX = new Vector();
    	for(int i=0;i< collab.size();i++){
    		// Every element of collab must be a ConstraintToCode; matches keep their order, and
    		// the match is by operation name only.
    		ConstraintToCode constraint = (ConstraintToCode)collab.elementAt(i);
    		if(constraint.hasContextOf(operation)){
    			consOperX.add(constraint);
    		}
    	}
    	return consOperX;
    }
    
    public String packageWithDotsReplaced(String oldPackage){
    	// "a.b.c" becomes "a_b_c".
    	return oldPackage.replace('.', '_');
    }
    
    public String trim(String s) {
    	String tmp = "";
        if (s != null)
            tmp = s.trim();
        // Outer spaces are trimmed first and inner ones then replaced, so " a b " gives "a_b" and
        // null gives "".
        return tmp.replace(' ', '_');
    }

    public Vector stringToVector(String s) {
        // Both "\n" and "\r" are delimiters and empty tokens are skipped, so "\r\n" counts as one
        // break and blank lines are dropped.
        StringTokenizer t = new StringTokenizer(s, "\n\r");
        Vector v = new Vector();
        while (t.hasMoreElements()) {
            v.add(t.nextToken());
        }
        return v;
    }

    public static Vector collectionToVector(Collection c) {
        Vector v = new Vector();
        if (c != null) {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                v.add(it.next());
            }
        }
        return v;
    }

    public Vector convertMethodBodyFileToVector(String fileName) {
        Vector justBody = new Vector();
        int firstChar;
        try {
            File f = new File(fileName);
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            try {
                // Reading one character after mark(1) checks for end of file, and reset() puts it
                // back so readLine still sees the whole line.
                br.mark(1);
                firstChar = br.read();
                while (firstChar != -1) {
                    br.reset();
                    justBody.add(br.readLine());
                    br.mark(1);
                    firstChar = br.read();
                }
            } catch (EOFException eof) {
                // end of file reached, keep the lines read so far
            } catch (IOException e) {
                e.printStackTrace();
            }
            br.close();
        } catch (IOException e) {
            // A file that cannot be opened is reported here and leaves the vector empty; lines
            // read before a failure are kept.
            e.printStackTrace();
        }
        return justBody;
    }

    
    public Vector convertMethodBodyToVector (MOperation operationO){
        String body = "";
        MMethod method = getMethod(operationO);
        Vector result = new Vector();
        if(method != null){
            if(method.getBody() != null){ 
            	if(method.getBody().getBody() != null){
                body = method.getBody().getBody();
                int nChar = 0;
                // Unlike stringToVector, this splits on "\n" alone and keeps empty lines, so
                // "a\n\nb" gives "a", "", "b"; any "\r" stays in the lines.
                int index = body.indexOf("\n", nChar);
                while(index!= -1){
                    String line = body.substring(nChar,index);
                    result.add(new String(line));
                    nChar = index + 1;
                    index = body.indexOf("\n", nChar);            
                }
                int totalLength = body.length();
                // Text after the last newline is added as a final line; a body ending in "\n" adds
                // no empty entry at the end.
                if(nChar < totalLength){
                    String line = body.substring(nChar,totalLength);
                    result.add(new String(line));
                }
            	}
            }
        }
        return result;
    }
        
    public MClassifier getReturnParameterType(MOperation operation) {
    	MParameter returnParam = MMUtil.SINGLETON.getReturnParameter(operation);
        if (returnParam != null)
            return returnParam.getType();
        else
            return null;

    }

    public Vector getParameters(MOperation operation) {
    	MParameter returnParam = MMUtil.SINGLETON.getReturnParameter(operation);
        // Copying into a new Vector lets the return parameter be removed without changing the
        // operation's own parameter collection.
        Vector parameters = new Vector(((MBehavioralFeature)operation).getParameters());
        if (parameters != null && returnParam != null)
            parameters.remove(returnParam);
        return parameters;
    }

    public Vector getMethodBody(MOperation operation) {
        MMethod m = getMethod(operation);
        // An empty vector comes back whenever the method, its body expression or the body text is
        // missing.
        if(m != null && m.getBody() != null){
        	// check to prevent a runtime error on a missing body
        	if(m.getBody().getBody() != null){
        		return stringToVector(m.getBody().getBody());
        	}
        	else {
        		return new Vector();
        	}        
        }
        return new Vector();
    }

    public MMethod getMethod(MOperation operation) {
        if (operation == null) {
            return null;
        }

        Collection methods = operation.getMethods();
        Vector newVector = collectionToVector(methods);
        // Only the first method in the collection's iteration order is used; an operation with
        // none gives null.
        if (newVector.size() > 0)
            return (MMethod)newVector.elementAt(0);
        return null;
    }

    public MAssociationEnd getOppositeAssociationEnd(MAssociationEnd ae) {
    	MAssociationEnd opposite = null;
        if(ae != null){
	        Collection ends = ae.getAssociation().getConnections();
	        Iterator it = ends.iterator();
	        while (it.hasNext()) {
	            MAssociationEnd ae2 = (MAssociationEnd)it.next();
	            // Ends are compared by reference, so the first other connection is returned. For a
	            // binary association this is the other end; a null end, or no other connection,
	            // gives null.
	            if (ae2 != ae) {
	                opposite = ae2;
	                break;
	            }
	        }
        }
        return opposite;
    }

    /***************************************************************************
     * Adds a new OclBackupAttrbute to the Vector backupAttributes.
     **************************************************************************/

    public void addOclBackupAttribute(Vector backupAttributes,
            String backupName, String origName, boolean isCollection,
            String observerName) {
    	// The new entry is appended at the end, after any existing entries.
    	OclBackupAttribute backupAttribute = new OclBackupAttribute(
                backupName, origName, isCollection, observerName);
        backupAttributes.add(backupAttribute);
    }

    /**
     * Returns whether passed String is a collection or not.
     */
    public boolean isCollection(String type) {
        if (type != null) {
            // Only these exact short names match, so "java.util.Vector" gives false.
            return (type.equals("Vector") || type.equals("HashMap")
                    || type.equals("Hashtable") || type.equals("TreeMap")
                    || type.equals("ArrayList") || type.equals("List"));
        }
        return false;
    }
}
