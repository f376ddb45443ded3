package app.library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

import com.google.android.material.slider.Slider;

import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.TocItem;

/** The "go to page" panel: the title, the page and a slider over the pages; releasing the slider jumps. */
public final class GoPanelPopup {
    public final View parentView;
    public final PopupWindow popupWindow;
    public final TextView titleView;
    public final TextView pageView;
    public final Slider slider;
    public final ReaderViewHolder holder;
    public Insets insets;
    public TocItem toc;
    public int currentPage = -1;
    public int pageCount = -1;
    public int currentValue;
    public boolean tracking;

    public GoPanelPopup(ReaderView parentView) {
        this.parentView = parentView;
        holder = new ReaderViewHolder(parentView);
        View content = LayoutInflater.from(parentView.getContext()).inflate(R.layout.popup_reader_go, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView = content.findViewById(R.id.go_title);
        pageView = content.findViewById(R.id.go_page);
        slider = content.findViewById(R.id.go_slider);
        slider.addOnChangeListener((s, value, fromUser) -> showPage((int) value));
        slider.addOnSliderTouchListener(new SliderChangeListener(0, this));
        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsPaddingListener(this, 0, 0, 0, 0));
    }

    private void showPage(int page) {
        pageView.setText(parentView.getContext().getString(R.string.reader_page, page, pageCount));
    }

    public void updateControls() {
        currentValue = Math.max(1, currentPage);
        slider.setValueFrom(1);
        slider.setValueTo(Math.max(2, pageCount));
        slider.setValue(Math.min(currentValue, Math.max(2, pageCount)));
        showPage(currentValue);
    }
}
