/*
 * Membership test shared by value nodes and the empty end node.
 */
package support;

public interface ImmutableLinkedList<Value> {
    boolean contains(Value value);
}
