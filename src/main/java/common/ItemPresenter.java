package common;

/** Something shown that DeferredTask 14 refreshes. */
public interface ItemPresenter {
    void refresh();
}
