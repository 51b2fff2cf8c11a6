/*
 * Deprecated class with no members, so it carries no behaviour.
 */
package dorvaVan;

@Deprecated
public class HierarchyNodeConverter {
}
