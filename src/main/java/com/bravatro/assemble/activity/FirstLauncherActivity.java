/*
 * Runs a four-page first-run guide and then hands off to MainActivity. onCreateContent builds one
 * full-screen image and one indicator dot for each entry of launcherImages, gives the images to
 * LauncherPagerAdapter and clears the first-launch flag. The page-change listener keeps the dots,
 * title, content and button texts in step with the shown page. The button either moves one page
 * forward or, on the last page, opens MainActivity and finishes. The image array, the adapter
 * count and the per-page texts in onPageSelected must stay the same length, four here.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动容器
 *
 **/
public class FirstLauncherActivity extends BaseActivity {
    private ViewPager viewPager;
    private LauncherPagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView nextText;

    /**
     * Array order is page order; the page count, the dot count and the last-page test in
     * nextClickListener all come from this length.
     */
    private int[] launcherImages = new int[]{R.mipmap.bg_first_launcher_one, R.mipmap.bg_first_launcher_two, R.mipmap.bg_first_launcher_three, R.mipmap.bg_first_launcher_four,};

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);
        // The flag is written as soon as the guide opens, so it is already cleared even if the
        // user leaves before the last page.
        SPManager.getInstance().putBoolean("is_first_launcher", false);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNestedScrollingEnabled(false);
        List<View> views = new ArrayList<>();
        // One pass builds both the page image and its dot, so the pages and the dots line up by
        // index.
        for (int i = 0; i < launcherImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(launcherImages[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(imageView);

            ImageView viewIndicator = new ImageView(this);
            viewIndicator.setBackgroundResource(R.drawable.selector_dot);
            // Only the first dot starts selected, which matches the pager's initial page 0.
            if (i == 0) {
                viewIndicator.setSelected(true);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(5), DisplayHelper.dp2px(5));
            // The gap goes after every dot except the last: with 4 dots that gives 3 gaps of 5dp,
            // so the row is 4×5 + 3×5 = 35dp wide.
            if (i != launcherImages.length - 1)
                params.rightMargin = DisplayHelper.dp2px(5);
            indicatorLayout.addView(viewIndicator, params);
        }
        pagerAdapter = new LauncherPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        nextText = findViewById(R.id.tv_next);
    }

    @Override
    protected void addViewAction() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        nextText.setOnClickListener(nextClickListener);
    }

    /**
     * Field initializers run when the activity is constructed, so this listener and
     * pageChangeListener already exist when addViewAction attaches them.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.tv_next) {
                // This is the index after the shown page; from page 3 it gives 4, which equals the
                // array length, so the guide ends instead of paging.
                int current = viewPager.getCurrentItem() + 1;
                if (current == launcherImages.length) {
                    goTo(MainActivity.class);
                    finish();
                } else
                    viewPager.setCurrentItem(current);
            }
        }
    };

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    /**
     * Pages are prebuilt views reused across scrolls; the adapter only attaches and detaches them.
     */
    public class LauncherPagerAdapter extends PagerAdapter {
        private List<View> views;

        public LauncherPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // Uses the image array length, which equals views.size() because both are filled in
            // the same loop.
            return launcherImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child = views.get(position);
            container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view; it stays in the list for the next instantiateItem at
            // that position.
            container.removeView(views.get(position));
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one dot, the one at position, ends up selected.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ImageView view = (ImageView) indicatorLayout.getChildAt(i);
                view.setSelected(i == position);
            }
            // ViewPager does not call onPageSelected for its initial page, so these texts are
            // applied only after a page change. Positions outside 0 to 3 leave the texts
            // unchanged, and only page 3 switches the button to its finishing label.
            if (position == 0) {
                nextText.setText("下一步");
                titleText.setText("查询好友位置");
                contentText.setText("添加好友实时查询位置");
            } else if (position == 1) {
                nextText.setText("下一步");
                titleText.setText("安全签到提醒");
                contentText.setText("快速签到关心家人安全");
            } else if (position == 2) {
                nextText.setText("下一步");
                titleText.setText("关注好友轨迹");
                contentText.setText("查看轨迹关注好友动态");
            } else if (position == 3) {
                nextText.setText("立即体验");
                titleText.setText("到达离开提醒");
                contentText.setText("地点提醒安全进出地址");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
