package app.library;

/** Length units that ReaderUtils.convert translates between. */
public enum Units {
    PX, DP, PT
}
