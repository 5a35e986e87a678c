// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy.themes.acid;

import com.incors.plaf.alloy.AlloyTheme;

/** Alloy colours: green. */
public class AcidTheme extends AlloyTheme {

    public AcidTheme() {
        super("Acid",
              new int[] { 60, 120, 40,  110, 170, 70,  190, 230, 150 },
              new int[] { 100, 110, 95,  160, 170, 150,  230, 235, 220 });
    }
}
