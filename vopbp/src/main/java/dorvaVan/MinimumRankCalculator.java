/*
 * Returns the larger of the child's current rank and the parent's rank, adding one only for Strict
 * connectors.
 */
package dorvaVan;

public class MinimumRankCalculator {
    
    public int calculateChildMinRank(Connector connector){
        int rank =  connector.getParent().getRank();
            switch (connector.getType()){
                case Strict:
                    return Math.max(connector.getChild().getRank(), rank + 1);
                default :
                    return Math.max(connector.getChild().getRank(), rank);
             }
        
    }
    
}
