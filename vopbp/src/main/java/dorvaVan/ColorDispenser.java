/*
 * Hands out eight fixed colours in turn and starts again from the first after the eighth, so the
 * first eight calls all get distinct colours.
 */
package dorvaVan;

import java.awt.Color;

public class ColorDispenser {
    private final Color[] colors = {
            new Color(136,   0,  21),
            new Color( 65, 150,  67),
            new Color(  0,   0,   0),
            new Color( 63,  72, 204),
            new Color(255, 119, 164),    //iskrava
            new Color(232, 120,  19),
            new Color(237,  28,  36),
            new Color(128, 128, 192)     //fialova
    };
    private int index;

    public ColorDispenser() {
        index = 0;
    }

    public Color getNextColor() {
        return colors[index++ % colors.length];
    }
}
