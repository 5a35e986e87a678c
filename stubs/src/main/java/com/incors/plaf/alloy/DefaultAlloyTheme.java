// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy;

/** The default Alloy colours: grey-blue. */
public class DefaultAlloyTheme extends AlloyTheme {

    public DefaultAlloyTheme() {
        super("Default",
              new int[] { 90, 110, 140,  140, 160, 190,  200, 210, 225 },
              new int[] { 110, 110, 110,  160, 160, 160,  225, 225, 225 });
    }
}
