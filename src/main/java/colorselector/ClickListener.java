package colorselector;

import android.view.View;

import io.gitlab.solvelia.mycolorselectorview.MyColorBoxView;
import io.gitlab.solvelia.mycolorselectorview.MyColorSelectorView;

/**
 * Clicks in a MyColorSelectorView. Kind 0: a swatch is picked; 1, 2 and 3: the end icon, the start
 * icon and the hex field open the palette popup; 4: the add button takes the colour typed in the hex
 * field (its swatch is added when new). A picked or added colour is told to the listener.
 */
public final class ClickListener implements View.OnClickListener {
    private final MyColorSelectorView view;
    private final int kind;

    public ClickListener(MyColorSelectorView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            select(((MyColorBoxView) v).getColor());
        } else if (kind == 4) {
            try {
                select(0xff000000 | Integer.parseInt(view.hexEdit.getText().toString().replaceFirst("^#", ""), 16));
            } catch (NumberFormatException e) {
                // Text that is no hex colour adds nothing.
            }
        } else {
            view.showPopup();
        }
    }

    private void select(int color) {
        view.setColor(color);
        OnColorSelectedListener listener = view.getOnColorSelectedListener();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
