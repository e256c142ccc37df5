/*
 * Shows a bottom-anchored, full-width dialog that lists CategoryItem rows in a RecyclerView. When
 * a user is given, the list is headed by that user's avatar and nickname, and a tap on the avatar
 * opens the user's profile. The constructor picks the layout, sizes the window, binds the dialog's
 * own top entry, and then attaches CategoryAdapter, whose onBindViewHolder passes each row to
 * bindCategory. bindCategory works either on a row view or, when given null, on the dialog's own
 * views, through the findTextView, findImageView and findView helpers. Every bound entry dismisses
 * the dialog on tap and then reports its position and item to the listener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.controller.Controllers;
import com.app.item.CategoryItem;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.DividerItemDecoration;

import java.util.List;

public class SelectCategoryDialog extends BaseDialog {

    /**
     * A non-zero value makes bindCategory give every entry a fixed dark background and title
     * colour; it is assigned before the constructor's first bindCategory call, so the top entry is
     * themed too.
     */
    private int theme = 0;

    /**
     * May stay null, in which case a tap only dismisses the dialog.
     */
    private CategoryClickListener listener;

    /**
     * Uses the plain layout, hides the top container and keeps theme 0.
     */
    public SelectCategoryDialog(Context context, List<CategoryItem> categoryItems) {
        this(context, categoryItems, false, 0, null);
    }


    public SelectCategoryDialog(Context context, List<CategoryItem> items, boolean show) {
        this(context, items, show, 0, null);
    }

    /**
     * show controls ll_top_container, th becomes theme, and a non-null user selects the avatar
     * layout; the other constructors pass false, 0 and null.
     */
    public SelectCategoryDialog(Context context, List<CategoryItem> items, boolean show, int th, final User user) {
        super(context, R.style.bottom_dialog);

        if (user == null) {

            this.setContentView(R.layout.dialog_select_category);
        } else {
            this.setContentView(R.layout.dialog_select_category_avatar);
            ImageView ivAvatar = (ImageView) this.findViewById(R.id.iv_avatar);
            imageLoader.display(user.getAvatar_url(), ivAvatar, R.mipmap.icon_default_avatar);
            TextView tvNickname = (TextView) this.findViewById(R.id.tv_nickname);
            tvNickname.setText(user.getNickname());
            ivAvatar.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Dismisses first so the dialog does not stay over the profile page it opens.
                    dismiss();
                    Controllers.settings().openPage("app://users/profile?user_id=" + user.getId());

                }
            });

        }
        Window view = getWindow();
        view.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = view.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        view.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Kept by reference; getItemCount and onBindViewHolder read this list directly, so it must
        // not be null.
        categories = items;

        theme = th;

        findViewById(R.id.ll_top_container).setVisibility(show == true ? View.VISIBLE : View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        titleView = (TextView) findViewById(R.id.tv_name);

        // A null view makes bindCategory use the dialog's own tv_name and category_main_container
        // rather than a row, and a tap reports position -1. Its colour 0xFF0057FF is not -1, so
        // the text-colour step in bindCategory applies it last and it overrides the theme colour.
        bindCategory(null, new CategoryItem("取消", 0xFF0057FF), -1);
        // With five or more items the list is capped at 330dp and scrolls; with four or fewer it
        // keeps the height from the layout.
        if (categories.size() > 4) {
            if (layoutParams == null) {
                layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = DisplayHelper.dp2px(330);
            }
            recyclerView.setLayoutParams(layoutParams);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        // dividerColor is a field initializer, so it is already set when the constructor body
        // reaches this line.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, dividerColor));
    }

    /**
     * Recolours only the dialog's own tv_name, not the rows, and works only after the constructor
     * has assigned titleView.
     */
    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }
    private RecyclerView recyclerView;
    private int dividerColor = Color.parseColor("#E5E5E5");
    private ViewGroup.LayoutParams layoutParams;
    private TextView titleView;

    private CategoryAdapter adapter;
    private List<CategoryItem> categories;

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
            return categoryViewHolder;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, final int position) {
            // Positions index categories directly, so row n shows categories.get(n) and reports n
            // when tapped.
            final CategoryItem item = categories.get(position);

            bindCategory(viewHolder.itemView, item, position);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }


        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView tipView;
            private ImageView iconView;
            private View containerView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }

    }

    /**
     * This field initializer runs before the constructor body, so the avatar branch can already
     * use it.
     */
    private ImagePresenter imageLoader = new ImagePresenter(-1);

    /**
     * Colour steps run in order and later ones win: theme colour, then the cancel-string colour,
     * then the item's own text colour. For example, an item titled with R.string.cancel and a text
     * colour of -1 keeps the cancel colour.
     */
    public void bindCategory(View v, final CategoryItem item, final int position) {
        findTextView(v, R.id.tv_name).setText(item.getTitle());
        if (TextUtils.isEmpty(item.getTip())) {
            findTextView(v, R.id.tv_tip).setVisibility(View.GONE);
        } else {
            findTextView(v, R.id.tv_tip).setText(item.getTip());
            findTextView(v, R.id.tv_tip).setVisibility(View.VISIBLE);
        }


        if (theme != 0) {
            findView(v, R.id.category_main_container)
                    .setBackgroundColor(Color.parseColor("#20222C"));
            findTextView(v, R.id.tv_name).setTextColor(Color
                    .parseColor("#ffc8cdde"));
        }

        if (item.getTitle().equals(getContext().getString(R.string.cancel))) {
            findTextView(v, R.id.tv_name).setTextColor(getContext().getResources().getColor(R.color.other_color));
        }
        // -1 means the item has no image; otherwise the icon is made visible and set.
        if (item.getImageResId() != -1) {
            findImageView(v, R.id.iv_image).setVisibility(View.VISIBLE);
            findImageView(v, R.id.iv_image).setImageResource(item.getImageResId());
        }

        // -1 keeps whichever colour the earlier steps chose.
        if (item.getTextColor() != -1) {
            findTextView(v, R.id.tv_name).setTextColor(item.getTextColor());
        }

        // The listener is set again on every bind, so a recycled row reports its current position
        // and item rather than the ones it was first bound with.
        findView(v, R.id.category_main_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onCategorySelected(position, item);
                        }
                    }
                });
    }

    /**
     * A null root searches the dialog's content view; otherwise only the given row is searched.
     * The two helpers below work the same way.
     */
    private TextView findTextView(View root, int viewId) {
        if (root == null) {
            return (TextView) findViewById(viewId);
        }
        return (TextView) root.findViewById(viewId);
    }

    private ImageView findImageView(View root, int viewId) {
        if (root == null) {
            return (ImageView) findViewById(viewId);
        }
        return (ImageView) root.findViewById(viewId);
    }

    private View findView(View root, int viewId) {
        if (root == null) {
            return findViewById(viewId);
        }
        return root.findViewById(viewId);
    }

    /**
     * Can be set at any time before the tap, because the click handler reads the field when the
     * tap happens.
     */
    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    public interface CategoryClickListener {
        void onCategorySelected(int position, CategoryItem item);
    }
}
