/*
 * Each node links back to an earlier list; contains checks this node's value, then recurses
 * backward until it finds a match or reaches the end.
 */
package support;

public class ImmutableLinkedNode<Value> implements ImmutableLinkedList<Value> {
    private ImmutableLinkedList<Value> previous;
    private Value value;

    @Override
    public boolean contains(Value value) {
        // Uses the stored value's equals, so a null probe returns false here and the search moves
        // on.
        if (this.value.equals(value)) {
            return true;
        }
        return previous.contains(value);
    }

    public ImmutableLinkedNode(ImmutableLinkedList<Value> previous, Value value) {
        this.previous = previous;
        this.value = value;
    }


    public ImmutableLinkedList<Value> getPrevious() {
        return previous;
    }

    public Value getValue() {
        return value;
    }
}
