package app.library;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

/** The filter editor's views (FilterDialogFragment fills it in onViewCreated). */
public final class FilterUiHolder {
    public ViewFlipper flipper;
    public CheckBox cbOnlyReferenced;
    public Button btnCloseSelector;
    public Button btnClose;
    public CheckBox cbAuthor;
    public Button btnAuthor;
    public CheckBox cbSeries;
    public Button btnSeries;
    public CheckBox cbGenres;
    public Button btnGenres;
    public CheckBox cbKeywords;
    public Button btnKeywords;
    public CheckBox cbLanguage;
    public Button btnLanguage;
    public CheckBox cbStatus;
    public Button btnStatus;
    public CheckBox cbRating;
    public Button btnRating;
    public Button btnShow;
    public ProgressBar progressIndicator;
    public RecyclerView recyclerView;

    public ViewFlipper getFlipper() {
        return flipper;
    }

    public Button getBtnAuthor() {
        return btnAuthor;
    }

    public Button getBtnSeries() {
        return btnSeries;
    }

    public Button getBtnKeywords() {
        return btnKeywords;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // HandbookTextUpdater's names for the same views.
    public Button getAuthorButton() {
        return btnAuthor;
    }

    public Button getSeriesButton() {
        return btnSeries;
    }

    public Button getKeywordsButton() {
        return btnKeywords;
    }

    public RecyclerView getListView() {
        return recyclerView;
    }
}
