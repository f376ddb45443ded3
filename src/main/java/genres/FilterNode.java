package genres;

import java.util.ArrayList;

/** One genre of the tree: its id, code, readable label, depth (0 at the top) and children. */
public final class FilterNode {
    public final int id;
    public final String code;
    public final String label;
    public final int depth;
    public final ArrayList<FilterNode> children = new ArrayList<>();

    public FilterNode(int id, String code, String label, int depth) {
        this.id = id;
        this.code = code;
        this.label = label;
        this.depth = depth;
    }
}
