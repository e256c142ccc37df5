/*
 * Builds a paged emoticon picker from the list in emoticon/emoticon.xml. The list is split into
 * fixed-size pages, and each page is shown as a seven-column GridView inside a ViewPager, with a
 * circle indicator bound to that pager. Each grid gets its own click listener that holds the
 * page's list. Clicks go to the EmoticonCallback given through setCallback, either as a selected
 * emoticon or as a delete request. The listener reads the callback field at click time, so the
 * callback can be set after construction.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.adapter.EmoticonAdapter;
import com.braletia.chatinput.adapter.EmoticonPagerAdapter;
import com.braletia.chatinput.model.Emoticon;
import com.braletia.chatinput.util.EmoticonLoader;
import com.braletia.chatinput.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EmoticonLayout extends FrameLayout {

    /**
     * Each page holds 27 emoticons. The adapter adds one delete cell, which gives 28 cells and
     * fills exactly four rows of the seven columns.
     */
    private final int pageSize = 7 * 3 + 6;
    private EmoticonCallback callback;


    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public EmoticonLayout(Context context) {
        this(context,null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    private void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoticon, this, true);

        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_emoticon);

        List<Emoticon> list = EmoticonLoader.loadEmoticons(getContext(), "emoticon/emoticon.xml");

        int count = list.size();
        // This is ceiling division. For example, 60 emoticons give 60 / 27 = 2 full pages, plus 1
        // for the remaining 6, so 3 pages. With 0 emoticons there are 0 pages.
        int pages = count / pageSize + (count % pageSize == 0 ? 0 : 1);
        GridView[] views = new GridView[pages];
        for (int i = 0; i < pages; i++) {
            int start = i * pageSize;
            int end = (i + 1) * pageSize;
            if (end > count) {
                end = count;
            }

            // Pad the last page with empty emoticons so every page has the same layout
            final List<Emoticon> emoticons = new ArrayList<Emoticon>(list.subList(start, end));
            // In the 60-emoticon example, the last page holds 6 real entries plus 21 blank ones,
            // so the delete cell always sits at position 27.
            if (emoticons.size() < pageSize) {
                for (int j = emoticons.size(); j < pageSize; j++) {
                    emoticons.add(new Emoticon());
                }
            }

            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);
            // Colour 0 is fully transparent, so neither the press selector nor the background
            // paints over the page.
            gridView.setSelector(new ColorDrawable(0));
            gridView.setAdapter(new EmoticonAdapter(getContext(), emoticons));
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(0);
            gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The listener gets the same padded list as the adapter, so click positions line up
            // with cells.
            gridView.setOnItemClickListener(new EmoticonItemClickListener(emoticons));

            views[i] = gridView;
        }
        pager.setAdapter(new EmoticonPagerAdapter(views));

        CirclePageIndicator cpi = (CirclePageIndicator) findViewById(R.id.cpi);
        cpi.setViewPager(pager);
    }

    public class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
        private List<Emoticon> emoticons;

        public EmoticonItemClickListener(List<Emoticon> emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without a callback, clicks do nothing.
            if (callback != null) {
                // The cell after the last emoticon is the delete button
                if (position == emoticons.size()) {
                    callback.onDelete();
                } else {
                    Emoticon emoticon = emoticons.get(position);
                    // Blank padding cells have a null file, and parsed entries without a File
                    // attribute have an empty one; both kinds are ignored.
                    if (TextUtils.isEmpty(emoticon.getFile())) return;
                    callback.onEmoticonSelected(emoticon);
                }
            }
        }
    }

    public void setCallback(EmoticonCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives picker events: onEmoticonSelected for a cell that has an image file, and onDelete
     * for the last cell of a page.
     */
    public interface EmoticonCallback {
        void onEmoticonSelected(Emoticon emoticon);

        void onDelete();
    }
}
