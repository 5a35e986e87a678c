/*
 * Pairs a name with an integer value, both stored by the constructor in private fields.
 */
package org.pelvilix.ui;

public class UsageStatistic {

    private String name;
    private int value;
    
    public UsageStatistic(String n, int v) {
        name = n;
        value = v;
    }
    
    public void reset() {
        
    }
    
    public void update() {
        
    }   
    
    public void setTo(int v) {
        
    }
  

}
