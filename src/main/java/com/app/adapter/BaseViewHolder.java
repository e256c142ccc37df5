/*
 * ViewHolder with chainable setters that find child views by id through a per-holder cache and
 * skip ids that are not in the item view. findView casts each lookup to whatever view type the
 * caller expects. The holder also carries its own ImagePresenter for loading images and a
 * reference to the adapter that created it.
 */
package com.app.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.presenter.ImagePresenter;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public int position;

    private BaseRecyclerAdapter adapter;

    /**
     * Maps view ids to the views found in itemView, so repeated binds skip findViewById.
     */
    private final SparseArray<View> views = new SparseArray<>();

    private final LinkedHashSet<Integer> childClickIds = new LinkedHashSet<>();

    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();

    private final HashSet<Integer> checkedIds = new HashSet<>();

    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = findView(viewId);
        // A null value leaves the existing text in place; setTextOrHide hides the view instead.
        if (view != null && value != null) {
            view.setText(String.valueOf(value));
        }
        return this;

    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, int value) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundResource(value);
        }
        return this;

    }

    /**
     * A null or empty value hides the view with GONE. Otherwise the text is set and the view made
     * visible, so a recycled row that was hidden shows again.
     */
    public BaseViewHolder setTextOrHide(@IdRes int viewId, CharSequence value) {
        TextView view = findView(viewId);
        if (view != null) {
            if (TextUtils.isEmpty(value)) {
                view.setVisibility(View.GONE);
            } else { view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;

    }

    public BaseViewHolder setSelected(@IdRes int viewId, boolean selected) {
        View view = findView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;

    }

    public BaseViewHolder setImageRes(@IdRes int viewId, int value) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageResource(value);
        }
        return this;

    }

    /**
     * Always loads the image as a circle, and does not return this, so it cannot be chained.
     */
    public void displayImage(@IdRes int viewId, String url, int loadingRes) {
        ImageView view = findView(viewId);
        if (view != null) {
            imagePresenter.displayImageCircle(url, view, loadingRes);
        }
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, int value) {
        TextView view = findView(viewId);

        if (view != null) {
            view.setTextColor(value);
        }
        return this;

    }

    /**
     * false maps to INVISIBLE, so the view keeps its space, unlike BaseFragment's boolean
     * setVisibility, which uses GONE.
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;

    }

    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        View view = findView(viewId);

        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;

    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;

    }

    /**
     * The tag is stored with viewId as its key, so the listener can read it back with getTag using
     * that same id.
     */
    public BaseViewHolder setOnClickListenerWithTag(@IdRes int viewId, View.OnClickListener listener, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnClickListener(listener);
        }
        return this;

    }

    public BaseViewHolder setOnCheckedChangeListenerWithTag(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener, Object tag) {
        // The view is cast to SwitchButton, so the id must name one.
        SwitchButton view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnCheckedChangeListener(listener);
        }
        return this;

    }

    public BaseViewHolder setItemClickListener(View.OnClickListener listener, Object tag) {
        // The item view's id is overwritten with view_holder_item_view_id, and the tag is stored
        // under that key, so a shared listener can tell an item click from a child click and read
        // the item's tag.
        itemView.setId(R.id.view_holder_item_view_id);
        itemView.setTag(R.id.view_holder_item_view_id, tag);
        itemView.setOnClickListener(listener);
        return this;

    }

    protected BaseViewHolder setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public TextView getTextView(@IdRes int viewId) {
        return findView(viewId);

    }

    public ImageView getImageView(@IdRes int viewId) {
        return findView(viewId);

    }

    /**
     * A miss stores the result even when it is null, and SparseArray returns null for that entry,
     * so an id not in the item is searched again on each call. The cast is unchecked, so a wrong
     * expected type fails where the caller assigns the result.
     */
    public <V extends View> V findView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (V) view;
    }

    public ImagePresenter getImagePresenter() {
        return imagePresenter;
    }
}
