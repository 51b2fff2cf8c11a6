/*
 * Four arrow placements for a connector; Node's helper methods always choose childArrow.
 */
package dorvaVan;

public enum ConnectorStyle {
    noArrow,        childArrow,     parentArrow,    twoway
}
