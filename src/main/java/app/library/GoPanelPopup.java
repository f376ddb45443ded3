package app.library;

/** The reader's go-to-page panel: only what SliderChangeListener uses (the reader writes the rest). */
public class GoPanelPopup {
    public boolean tracking;
    public int currentValue;
    public Object holder;
}
