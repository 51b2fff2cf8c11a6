/*
 * Keys used to look up colors in a node's style map.
 */
package dorvaVan;

public enum Style {
	frameColor,
	fillColor
}
