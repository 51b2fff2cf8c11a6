/*
 * Maps color names from a node's style map to AWT colors, falling back to gray defaults for
 * missing or unknown names.
 */
package dorvaVan;

import java.awt.Color;

public class StyleResolver {

	private static final Color defaultFillColor = Color.gray;
	private static final Color defaultFrameColor = Color.DARK_GRAY;

	public StyleResolver() {
		super ();
	}

	public Color resolveFillColor(String value) {
		if(value == null) {
			return defaultFillColor;
		} else if (value.equals("orange")) {
			return Color.decode("0xFFA500"); //orange
		} else if (value.equals("yellow")) {
			return Color.decode("0xFFFF00"); //yellow
		} else if (value.equals("blue")) {
			return Color.decode("0xADD8E6"); //blue
		}
		return defaultFillColor;
	}
	
	/**
	 * Frame colors are the darker() variants of the same named fill colors, so a box's border is a
	 * shade of its fill.
	 */
	public Color resolveFrameColor(String value) {
		if (value == null) {
			return defaultFrameColor;
		} else if (value.equals("orange")) {
			return Color.decode("0xFFA500").darker();
		} else if (value.equals("yellow")) {
			return Color.decode("0xFFFF00").darker();
		} else if (value.equals("blue")) {
			return Color.decode("0xADD8E6").darker();
		}
		return defaultFrameColor;
	}
}
