package dorvaVan;

import java.util.List;
import java.util.Map;

/**
 * Closes gaps column by column. position is the next column to fill, and each round the leftmost
 * current node of all ranks is pulled onto it, together with what follows.
 */
public class NodeShifter {
    /** When possible, add a validator of empty 'hole'
     * 
     */
    private Node[] nodes;
    private int[] indices;
    
    private int position;
    
    public NodeShifter(){
    // Arrays are indexed by rank number 1..7 and slot 0 is never used; init sizes them again for
    // the graph's ranks.
    nodes = new Node[8];
    indices = new int[8];
    position = 1;
    }
    
    public void shiftNodes(Graph graph){
        init(graph);
        Map<Integer, List<Node>> rankMapping = graph.getRankMapping();
        System.out.println("---------------------------------------------");
        while (nodesToMove()){
            for (Node node : nodes){
                if (node != null){
                    System.out.println(node.getLabel() + " " + node.getPosition());
                }
                else{
                    System.out.println ("Null");
                }
            }
            // compute how much the nodes should be shifted
            int shift = computeShift();
            // shift nodes (nodeIndecies and following nodes) in the given line
            moveNodes(rankMapping, shift);
            // get next nodes, which are in position area
            prepareNodes(rankMapping);
        }
         System.out.println("---------------------------------------------");
    }
    
    protected void moveNodes(Map<Integer, List<Node>> rankMapping, int shift){
        for (int i=1; i<nodes.length; i++){
            List<Node> rankNodes = rankMapping.get(i);
            // Shifts each rank's current node and every node after it. Finished ranks start at
            // their list size and move nothing. Every key 1..ranks must exist in rankMapping.
            for (int j=indices[i]; j < rankNodes.size(); j++){
                Node n = rankNodes.get(j);
                n.setPosition(n.getPosition()-shift);
            }
            
        }
        position++;
    }
    
    protected void prepareNodes(Map<Integer, List<Node>> rankMapping){
        for (int i=1; i<nodes.length; i++){
            Node node = nodes[i];
            // A rank advances once its current node lies left of the new position. After its last
            // node the slot becomes null and the index equals the list size.
            if (node != null && node.getPosition()<position){
                List<Node> rank = rankMapping.get(i);
                if (indices[i] != rank.size()-1){
                    indices[i]++;
                    nodes[i] = rank.get(indices[i]);
                }
                else {
                    // last node of that rank as been moved to the seat
                    nodes[i] = null;
                    indices[i]++;
                }
            }
        }
    }
    
    protected void init(Graph graph){
        Map<Integer, List<Node>> ranks = graph.getRankMapping();
        position = 1;
        nodes = new Node[ranks.size() + 1];
        indices = new int[nodes.length];
        for (Integer rankNum : ranks.keySet()){
            List<Node> rankNodes = ranks.get(rankNum);
            if (rankNodes.isEmpty()){
                nodes[rankNum] = null;
                indices[rankNum] = 0;
                continue;
            }
            nodes[rankNum] = rankNodes.get(0);
            indices[rankNum] = 0;
        }
    }
    
    protected boolean nodesToMove(){
        for (int i = 1; i < nodes.length; i++){
            if (nodes[i] != null){
                return true;
            }
        }
        return false;
    }
    
    protected int computeShift(){
        int min = Integer.MAX_VALUE;
        for (int i = 1; i < nodes.length; i++){
            Node node = nodes[i];
            if (node != null && node.getPosition() < min){
                min = (int) node.getPosition();
            }
        }
        System.out.println("MIN IS "+ (min-this.position));
        // Example: current nodes at 3 and 5 with position 1 give a shift of 2, so they move to 1
        // and 3. The truncating cast means fractional positions shift by whole steps only.
        return min-this.position;
    }
    
}
