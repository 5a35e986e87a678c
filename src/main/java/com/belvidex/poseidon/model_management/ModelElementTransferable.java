package com.belvidex.poseidon.model_management;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Map;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.TransferableItem;

/**
 * I pass objects from elements. Cut/Copy gets their here. <p>
 * 
 * The DataFlavors I use are:
 *   <ul><li> elementListFlavor : A list of modelElements </li>
 *       <li> figureListFlavor : A map of figures </li>
 *       <li> elementFlavor : A single element of the project's top level class </li>
 *   </ul>
 *
 */

public class ModelElementTransferable implements TransferableItem {

    public ModelElementTransferable() {
        // Needs a current project at construction. The element flavor is bound to that project's
        // top-level class.
        topLevelClass =  ArgoRegistry.getInstance().getProject().getTopLevelClass();
        // elementFlavor is static and reassigned by every constructor, so the most recently
        // built instance decides it; flavors is kept per instance.
        elementFlavor = new DataFlavor(topLevelClass,"Element");
        flavors = new DataFlavor[]{
            elementListFlavor,
            figureListFlavor,
            elementFlavor
        };
    }

    
    /*
    * Depending on the content of payload, this selects the appropriate
    * UML element flavor(s)
    */
    public void setPayload(Object payload) {
        // ArrayList is tested before Map. Any other payload of the top-level class is stored as
        // the single element.
        if (payload instanceof ArrayList) {
            elementList = (ArrayList)payload;
        }
        else if (payload instanceof Map) {
            figureMap = (Map)payload;
        }
        else if (topLevelClass.isInstance(payload)) {
            element=payload;
        }
        else {
            //this is an unsupported flavor ...
            elementList=null;
            figureMap=null;
            element=null;
            hasData=false;
            return;
        }
        // hasData becomes true for a supported payload, so all three flavors are advertised
        // while some of their data may be null. Fields set by earlier payloads are kept.
        hasData=true;
    }

    // clipboard methods

    //callback
    public void lostOwnership(Clipboard clipboard, Transferable transferable) {
    }


    //Returns an array of DataFlavor objects indicating the flavors the data can be provided in.
    public DataFlavor[] getTransferDataFlavors() {
       // Before setPayload, this returns null rather than an empty array.
       if (!hasData) {
           return null;
       }
       return flavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (hasData) {
            for (int i = 0; i < flavors.length; i++) {
                if (flavor.equals(flavors[i])) {
                    return true;
                }   
            }
            return false;
        }
        return false;
    }
    
     /*
     * Returns null when there is no data or the flavor is not supported.
     */
    public Object getTransferData(DataFlavor flavor) {
        // Returns null instead of throwing UnsupportedFlavorException for an unsupported flavor or
        // missing data.
        if (!hasData) {
            return null;
        }
        if (!isDataFlavorSupported(flavor)) {
            return null;
        }
        if (flavor.equals(elementListFlavor)) {
            return elementList;
        }
        else if (flavor.equals(figureListFlavor)) {
            return figureMap;
        }
        else if (flavor.equals(flavors[2])) {
            return element;
        }
        return null;
    }
    
    ////////////////////////////////////////////////////////////////////
    // instance variables

    public static final DataFlavor elementListFlavor;

    public static final DataFlavor figureListFlavor;

    /**
     * Not final: each constructor replaces it.
     */
    public static DataFlavor elementFlavor;

    private ArrayList elementList = null;
    private Map figureMap;
    private Object element=null;
    private Class topLevelClass;

    private DataFlavor[] flavors;
    private boolean hasData=false;
    
    static {
        // DataFlavor equality compares MIME type and representation class, not the human-readable
        // name, so these flavors differ only by ArrayList versus Map.
        elementListFlavor = new DataFlavor(ArrayList.class, "ElementList");
        figureListFlavor = new DataFlavor(Map.class, "FigureList");
    }
    
}
