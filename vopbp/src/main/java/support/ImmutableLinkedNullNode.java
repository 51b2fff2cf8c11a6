/*
 * Empty end of a chain: contains always answers false, which stops the backward recursion.
 */
package support;

public class ImmutableLinkedNullNode<Value> implements ImmutableLinkedList<Value> {
    @Override
    public boolean contains(Value value) {
        return false;
    }
}
