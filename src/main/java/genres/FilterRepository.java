package genres;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import io.gitlab.solvelia.project_s.R;

/**
 * The genre tree that ships with the app (res/raw/genres.txt: one genre a line, "id code label",
 * indented by two spaces a level). Tree ids stay under 1000000; the filter editor lists genres the
 * tree lacks by their database id + 1000000.
 */
public final class FilterRepository {
    public static FilterRepository instance;

    /** The top-level genres by code, in file order. */
    public final LinkedHashMap nodes = new LinkedHashMap();
    /** Every genre by code and by id. */
    public final HashMap<String, FilterNode> byCode = new HashMap<>();
    public final HashMap<Integer, FilterNode> byId = new HashMap<>();

    /** The shared tree, loaded on first use. */
    public static synchronized FilterRepository get(Context context) {
        if (instance == null) {
            FilterRepository repo = new FilterRepository();
            repo.load(context);
            instance = repo;
        }
        return instance;
    }

    public void load(Context context) {
        ArrayList<FilterNode> parents = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.genres)))) {
            for (String line; (line = in.readLine()) != null; ) {
                String text = line.trim();
                int depth = (line.length() - text.length()) / 2;
                String[] parts = text.split(" ", 3);
                FilterNode node = new FilterNode(Integer.parseInt(parts[0]), parts[1], parts[2], depth);
                if (depth == 0) {
                    nodes.put(node.code, node);
                } else {
                    parents.get(depth - 1).children.add(node);
                }
                parents.subList(depth, parents.size()).clear();
                parents.add(node);
                byCode.put(node.code, node);
                byId.put(node.id, node);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
