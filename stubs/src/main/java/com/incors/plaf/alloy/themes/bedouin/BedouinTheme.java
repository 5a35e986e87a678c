// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.alloy.AlloyTheme;

/** Alloy colours: sand. */
public class BedouinTheme extends AlloyTheme {

    public BedouinTheme() {
        super("Bedouin",
              new int[] { 140, 100, 50,  190, 150, 90,  235, 210, 165 },
              new int[] { 120, 105, 85,  175, 160, 135,  240, 230, 210 });
    }
}
