package dorvaVan;

/**
 * Label of a connector and the point where PlotGraph draws it.
 */
public class LineLabel {
    private Connector connector;
    private int x, y;

    public LineLabel(Connector connector, int x, int y) {
        this.connector = connector;
        this.x = x;
        this.y = y;
    }

    public Connector getConnector() {
        return connector;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }
}
