// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy.themes.glass;

import com.incors.plaf.alloy.AlloyTheme;

/** Alloy colours: light blue. */
public class GlassTheme extends AlloyTheme {

    public GlassTheme() {
        super("Glass",
              new int[] { 70, 120, 170,  120, 170, 215,  195, 225, 245 },
              new int[] { 100, 115, 130,  165, 180, 195,  232, 240, 248 });
    }
}
