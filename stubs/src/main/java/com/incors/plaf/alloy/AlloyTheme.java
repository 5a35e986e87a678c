// Stand-in for the commercial look and feel com.incors.plaf.alloy: written from the project's calls, not from the library's source; a plain look and feel over Swing's Metal.
package com.incors.plaf.alloy;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A set of colours for the Alloy look and feel: three shades of the primary colour (dark to
 * light) and three of the secondary colour.
 */
public abstract class AlloyTheme extends DefaultMetalTheme {
    private final String name;
    private final ColorUIResource primary1, primary2, primary3;
    private final ColorUIResource secondary1, secondary2, secondary3;

    protected AlloyTheme(String name, int[] primary, int[] secondary) {
        this.name = name;
        primary1 = new ColorUIResource(primary[0], primary[1], primary[2]);
        primary2 = new ColorUIResource(primary[3], primary[4], primary[5]);
        primary3 = new ColorUIResource(primary[6], primary[7], primary[8]);
        secondary1 = new ColorUIResource(secondary[0], secondary[1], secondary[2]);
        secondary2 = new ColorUIResource(secondary[3], secondary[4], secondary[5]);
        secondary3 = new ColorUIResource(secondary[6], secondary[7], secondary[8]);
    }

    public String getName() {
        return name;
    }

    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    protected ColorUIResource getSecondary3() {
        return secondary3;
    }
}
