/*
 * Pages through recharge banners, building each page from a layout with a title, a description, a
 * main image and an icon. The ViewPager uses the returned root view as the page key;
 * isViewFromObject compares it by identity and destroyItem removes that view from the container.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.RechargeBanner;
import com.app.presenter.ImagePresenter;
import com.bravatro.kiwi.R;

import java.util.List;

public class RechargeBannerPagerAdapter extends PagerAdapter {

    private List<RechargeBanner> banners;
    private Context context;
    private ImagePresenter imageLoader;

    public RechargeBannerPagerAdapter(Context context, List<RechargeBanner> banners) {
        this.context = context;
        this.banners = banners;
        this.imageLoader = new ImagePresenter(-1);
    }

    @Override
    public int getCount() {
        // Reads the list live, so after the list changes the ViewPager must be told through
        // notifyDataSetChanged.
        return banners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached below with addView, because instantiateItem must
        // add the page to the container itself.
        View root = LayoutInflater.from(context).inflate(R.layout.item_recharge_content, null, false);
        AnsenImageView ivImage = root.findViewById(R.id.iv_image);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) root.findViewById(R.id.tv_description);
        RechargeBanner rechargeBanner = banners.get(position);
        tvTitle.setText(rechargeBanner.getTitle());
        tvDescription.setText(rechargeBanner.getDescription());
        imageLoader.displayImageWithDefault(rechargeBanner.getImage_url(), ivImage, -1);

        ImageView ivIcon = root.findViewById(R.id.iv_icon);
        imageLoader.displayImageWithDefault(rechargeBanner.getIcon_url(), ivIcon, -1);

        container.addView(root);
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
