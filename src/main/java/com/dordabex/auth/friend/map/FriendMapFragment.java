/*
 * Runs the friends home screen: a map with the user's live position and, for VIP viewers, each
 * friend's avatar marker, over a draggable bottom panel that either lists friends or shows one
 * selected friend's details. When the friends tab is visible the presenter is asked to load users
 * and unread counts, and refreshList, showUnreadCount and openUser are the view callbacks that
 * redraw the list, the badge and the panel. Location fixes from AmapManager move the user's own
 * marker, while marker taps or openUser set currenUser, which the history and fence buttons then
 * read. hasSelectFriend sets the panel's drag limit and whether list refreshes collapse it. The
 * MapView needs each fragment lifecycle call forwarded to it.
 */
package com.dordabex.auth.friend.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.amaplocation.AmapManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.thread.ThreadPoolManager;
import com.app.toast.FastClickListener;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.tools.SPUtils;
import com.module.auth.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.MapHelper;
import com.bravatro.kiwi.util.TimeUtil;

import java.util.HashMap;

public class FriendMapFragment extends BaseFragment implements AMapLocationListener, FriendListView {

    private FriendListPresenter presenter;
    private ImagePresenter imagePresenter;
    private FriendListAdapter adapter;
    private SwipeRecyclerView recyclerView;
    private MapView mapView = null;
    private AMap aMap;
    /**
     * Starts at 400dp, but onAfterCreate replaces it with two thirds of the real window height; it
     * is the drag limit only while a friend is selected.
     */
    private int expandedHeight = DisplayHelper.dp2px(400);
    /**
     * Panel height while the friend list shows, and the drag limit when no friend is selected.
     */
    private final int collapsedHeight = DisplayHelper.dp2px(285);
    /**
     * Lowest height a drag can shrink the panel to.
     */
    private final int minHeight = DisplayHelper.dp2px(30);
    /**
     * Height the panel animates to when a friend's details open.
     */
    private final int defaultHeight = DisplayHelper.dp2px(400);
    /**
     * Finger y of the previous touch event, used to turn each move into a delta.
     */
    private float lastTouchY;
    private LinearLayout bottomContainer, bottomAnimLayout;
    private ConstraintLayout changeMapContainer;
    private ImageView avatarImageView, openVipView;
    private TextView nameTextView, locationTextView;
    private LinearLayout friendViewGroup;
    /**
     * Friend whose details are open; null after resetBottomPanel. The history and track buttons
     * read it directly.
     */
    private User currenUser;
    /**
     * True while a friend's detail panel is open; it raises the drag limit and stops refreshList
     * from collapsing the panel.
     */
    private boolean hasSelectFriend = false;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super runs, and the location listener registered here is
        // removed in onDestroy.
        setContentView(R.layout.fragment_friend_auth);
        super.onCreateContent(savedInstanceState);
        AmapManager.getInstance(getContext()).addLocationListener(this);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
        avatarImageView = (ImageView) findViewById(R.id.iv_avatar);
        openVipView = (ImageView) findViewById(R.id.iv_open_vip);
        friendViewGroup = (LinearLayout) findViewById(R.id.ll_history_container);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        locationTextView = (TextView) findViewById(R.id.tv_location);
        bottomAnimLayout = (LinearLayout) findViewById(R.id.ll_bottom_anim);
        changeMapContainer = (ConstraintLayout) findViewById(R.id.cl_change_map_container);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used; onResume,
        // onPause, onSaveInstanceState and onDestroy are forwarded below for the same reason.
        mapView.onCreate(savedInstanceState);
        // The adapter is built with whatever the presenter field holds at this point, so
        // getPresenter must already have created it.
        initRecyclerView();
        imagePresenter = new ImagePresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume reloads friends, subject to the tab check in refreshFriends.
        refreshFriends();
    }

    //用户回到好友首页时刷新好友信息
    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        if (show) {
            refreshFriends();
        }
    }

    //刷新好友列表
    public void refreshFriends() {
        // Loads only when checkMainSelectTab accepts the 好友 tab label, so a resume while another
        // tab is selected makes no requests.
        if (checkMainSelectTab("好友")) {
            presenter.loadUsers();
            presenter.loadUnreadCount();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (null == aMap) {
            aMap = mapView.getMap();
        }
        // Centering on the user and restoring the saved map style wait until the map has loaded;
        // the style comes from the map_style preference, which defaults to 0 when unset.
        aMap.addOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                moveToMyLocation();
                switchMapStyle(SPUtils.getInstance().getInt("map_style", 0));
            }
        });
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Marker taps go to markerClickListener, which looks the marker up in markerUserMap.
        aMap.setOnMarkerClickListener(markerClickListener);
        // moveToMyLocation does nothing until this has created myLocationStyle.
        initLocationStyle();
        // Divides before multiplying: a 2400px window gives 2400/3*2 = 1600px.
        expandedHeight = DisplayHelper.getWindowRealHeight(getActivity()) / 3 * 2;
    }

    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With the item animator removed, notifyItemChanged updates rows without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FriendListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        bottomAnimLayout.setOnTouchListener(touchListener);
        setViewClickListener(R.id.iv_setting, clickListener);
        setViewClickListener(R.id.iv_notify, clickListener);
        setViewClickListener(R.id.tv_add_friend, clickListener);
        setViewClickListener(R.id.iv_my_location, clickListener);
        setViewClickListener(R.id.iv_change_map, clickListener);
        setViewClickListener(R.id.iv_normal_style, clickListener);
        setViewClickListener(R.id.iv_satellite_style, clickListener);
        setViewClickListener(R.id.iv_auto_style, clickListener);
        setViewClickListener(R.id.iv_add, clickListener);
        setViewClickListener(R.id.iv_friend, clickListener);
        setViewClickListener(R.id.cl_user_info_container, clickListener);
        setViewClickListener(R.id.tv_bottom_back, clickListener);
        setViewClickListener(R.id.tv_add_remind, clickListener);
        setViewClickListener(R.id.tv_history_location, clickListener);
        setViewClickListener(R.id.cl_history_today, clickListener);
        setViewClickListener(R.id.cl_history_yesterday, clickListener);
        setViewClickListener(R.id.tv_check_all_track, clickListener);
        setViewClickListener(R.id.iv_open_vip, clickListener);
    }

    /**
     * Opens fence location selection for a new custom fence, prefilled with the selected friend's
     * coordinates when a friend is selected and left without coordinates otherwise.
     */
    private void addFence() {
        Fence fence = new Fence();
        fence.setType("custom");
        if (currenUser != null) {
            fence.setLongitude(currenUser.getLongitude());
            fence.setLatitude(currenUser.getLatitude());
        }
        presenter.getController2().gotoSelectFenceLocation(true, fence);
    }

    private FastClickListener clickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            // Routes every tapped control; the notification and add-friend buttons require login,
            // while iv_add skips that check.
            int id = v.getId();
            if (id == R.id.iv_setting) {
                presenter.getController2().gotoSetting();
            } else if (id == R.id.iv_notify) {
                //通知
                if (presenter.checkLoggedIn()) {
                    presenter.getController2().gotoMessageNotification();
                }
            } else if (id == R.id.tv_add_friend) {
                //添加好友
                if (presenter.checkLoggedIn()) {
                    presenter.getController2().gotoAddFriendPreview();
                }
            } else if (id == R.id.iv_my_location) {
                //我的位置
                moveToMyLocation();
            } else if (id == R.id.iv_change_map) {
                //切换地图的选项
                toggleMapTypeMenu();
            } else if (id == R.id.iv_normal_style) {
                //普通地图
                switchMapStyle(0);
            } else if (id == R.id.iv_satellite_style) {
                //卫星地图
                switchMapStyle(1);
            } else if (id == R.id.iv_auto_style) {
                switchMapStyle(2);
            } else if (id == R.id.tv_bottom_back) {
                //还原底部列表
                resetBottomPanel();
            } else if (id == R.id.iv_add) {
                presenter.getController2().gotoAddFriendPreview();
            } else if (id == R.id.tv_add_remind) {
                addFence();
            } else if (id == R.id.iv_friend) {
                // The friends button shows the list when there are friends and otherwise goes
                // straight to adding one.
                if (presenter.getUserCount() != 0) {
                    setVisibility(R.id.cl_user_info_container, View.GONE);
                    setVisibility(R.id.rv_bottom_container, View.VISIBLE);
                    restoreBottomHeight();
                } else {
                    presenter.getController2().gotoAddFriendPreview();
                }
            } else if (id == R.id.cl_history_today) {
                // Check time 1, 2 and 0 go with the today, yesterday and all-track buttons; all
                // three, like the history list, expect a selected friend in currenUser.
                currenUser.setCheck_time(1);
                presenter.getController2().gotoCheckTrack(currenUser);
            } else if (id == R.id.cl_history_yesterday) {
                currenUser.setCheck_time(2);
                presenter.getController2().gotoCheckTrack(currenUser);
            } else if (id == R.id.tv_check_all_track) {
                currenUser.setCheck_time(0);
                presenter.getController2().gotoCheckTrack(currenUser);
            } else if (id == R.id.tv_history_location) {
                presenter.getController2().gotoHistoryTrackList(currenUser);
            } else if (id == R.id.iv_open_vip) {
                presenter.navigateTo("url://m/products/vip");
            }
        }
    };

    /**
     * Maps each marker this fragment draws to its user so a tap can find the user; both friend
     * markers and the own marker are put here.
     */
    private HashMap<Marker, User> markerUserMap = new HashMap<>();

    public void moveToMyLocation() {
        // No-op until initLocationStyle has created the style.
        if (myLocationStyle != null) {
            MapHelper.showTrackingLocationStyle(aMap, myLocationStyle, 0);
        }
    }

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers with no mapped user are ignored; returning true consumes the tap, so AMap's
            // default marker handling does not run.
            if (markerUserMap != null) {
                User user = markerUserMap.get(marker);
                if (user != null) {
                    currenUser = user;
                    showUser(currenUser);
                }
            }
            return true;
        }
    };
    private MyLocationStyle myLocationStyle;

    private void initLocationStyle() {
        myLocationStyle = new MyLocationStyle();
        // Location updates every 2000 ms; the accuracy circle's fill and stroke are fully
        // transparent, so only the custom dot icon is drawn.
        myLocationStyle.interval(2000).showMyLocation(true)
                .radiusFillColor(Color.parseColor("#00000000"))
                .strokeColor(Color.parseColor("#00000000"))
                .myLocationType(1)
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_track_dot_blue));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private void drawFriendMarkers() {
        // clear(true) removes all markers but keeps the my-location layer. This also removes
        // myMarker, which is why showMyMarker checks isRemoved before reusing it.
        aMap.clear(true);
        if (presenter.getUsers().isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < presenter.getUsers().size(); i++) {
            User user = presenter.getUser(i);
            // The current user and friends with a latitude or longitude of exactly 0 get no marker
            // and are left out of the camera bounds.
            if (presenter.isCurrentUser(user.getId())) {
                continue;
            }
            LatLng latLng = new LatLng(user.getLatitude(), user.getLongitude());
            if (latLng.longitude == 0 || latLng.latitude == 0) {
                continue;
            }
            // The marker view is inflated without a parent; it exists only to be rendered into the
            // marker bitmap once its avatar has loaded.
            View markerView = View.inflate(getContext(), R.layout.layout_maker, null);
            builder.include(latLng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true)
                    .anchor(0.5F, 0.5F).position(latLng);
            // Markers are added without an icon first, and the icon is set later from the rendered
            // avatar view.
            Marker marker = aMap.addMarker(markerOptions);
            markerUserMap.put(marker, user);
            imagePresenter.loadImage(user.getAvatar_url(), (ImageView) markerView.findViewById(R.id.iv_mark_avatar), new RequestDataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean success) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The callback hops to the main executor before touching views; only
                            // an explicit false swaps in the default avatar, and a null result is
                            // treated like success.
                            if (success != null && !success) {
                                ((ImageView) markerView.findViewById(R.id.iv_mark_avatar)).setImageResource(R.mipmap.icon_circle_avatar_default);
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
                            marker.setMarkerOptions(markerOptions);
                        }
                    });
                }
            });
        }
        // After 500 ms the camera fits all included friends with 200px padding.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
            }

        }, 500);
    }

    public void showUser(User user) {
        if (user == null) {
            setVisibility(R.id.cl_user_info_container, View.GONE);
            setVisibility(R.id.rv_bottom_container, View.VISIBLE);
            return;
        }
        // The camera moves only for the current user or when the viewer is VIP; otherwise the map
        // stays where it is.
        if (presenter.isCurrentUser(user.getId()) || presenter.isVipUser()) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(currenUser.getLatitude(), currenUser.getLongitude())));
        }
        // Marks a friend as selected, which lets the panel be dragged up to expandedHeight and
        // keeps refreshList from collapsing it.
        hasSelectFriend = true;
        animateBottomHeight(defaultHeight);
        setVisibility(R.id.cl_user_info_container, View.VISIBLE);
        setVisibility(R.id.rv_bottom_container, View.GONE);
        setText(nameTextView, presenter.isCurrentUser(currenUser.getId()) ? "我自己" : user.getShowName());
        setText(locationTextView, user.getLocation());
        setText(R.id.tv_online, user.getLast_active_text());
        // Non-VIP viewers get the open-VIP button instead of the history entries.
        openVipView.setVisibility(presenter.isVipUser() ? View.GONE : View.VISIBLE);
        friendViewGroup.setVisibility(presenter.isVipUser() ? View.VISIBLE : View.GONE);
        // Yesterday is the current time in seconds minus 24*3600 = 86400 seconds, formatted with
        // the same pattern as today.
        setText(R.id.tv_history_yesterday, TimeUtil.formatTime((System.currentTimeMillis() / 1000) - 24 * 3600, "yyyy年MM月dd日") + " (昨天)的轨迹");
        setText(R.id.tv_history_today, TimeUtil.formatTime(System.currentTimeMillis() / 1000, "yyyy年MM月dd日") + " (今天)的轨迹");
        imagePresenter.displayImage(user.getAvatar_url(), avatarImageView, R.mipmap.icon_default_avatar_auth);
    }

    private Marker myMarker;
    private MarkerOptions myMarkerOptions = new MarkerOptions();

    public void showMyMarker(LatLng latLng) {
        User user = presenter.getCurrentUser();
        View markerView = View.inflate(getContext(), R.layout.layout_maker_mine, null);
        // Returns without drawing when either coordinate is exactly 0; the view inflated above is
        // then discarded.
        if (0 == latLng.longitude || 0 == latLng.latitude) {
            return;
        }
        // One options object is reused for every fix, and the marker is added again only when it
        // was never drawn or a map clear removed it.
        myMarkerOptions.setFlat(true).anchor(0.5F, 0.5F).position(latLng);
        if (myMarker != null) {
            if (myMarker.isRemoved()) {
                //被移除了
                myMarker = aMap.addMarker(myMarkerOptions);
            }
        } else {
            //从未画过点
            myMarker = aMap.addMarker(myMarkerOptions);
        }
        // Mapping the own marker to the current user lets a tap on it open the user's own details.
        markerUserMap.put(myMarker, user);
        imagePresenter.loadImage(user.getAvatar_url(), (ImageView) markerView.findViewById(R.id.iv_mark_avatar), new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(final Boolean success) {
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> {
                    if (success != null && !success) {
                        ((ImageView) markerView.findViewById(R.id.iv_mark_avatar)).setImageResource(R.mipmap.icon_default_avatar_auth);
                    }
                    // Each location fix reloads the avatar and resets the own marker's icon on the
                    // main thread.
                    myMarkerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
                    myMarker.setMarkerOptions(myMarkerOptions);
                });
            }
        });
    }

    /**
     * Clears the selection, so dragging is limited to collapsedHeight again, and animates the
     * panel back to the list.
     */
    public void resetBottomPanel() {
        currenUser = null;
        hasSelectFriend = false;
        animateBottomHeight(collapsedHeight);
        setVisibility(R.id.cl_user_info_container, View.GONE);
        setVisibility(R.id.rv_bottom_container, View.VISIBLE);
        //切换到默认的好友列表中
    }

    @Override
    public void openUser(User user) {
        currenUser = user;
        showUser(currenUser);
    }

    /**
     * Styles 0 and 2 both use the normal map type and differ only in which button is selected,
     * while 1 is satellite. Any other value leaves the map type unchanged and no button selected,
     * but it is still saved. The choice goes to map_style so the next map load restores it, and
     * the style menu is hidden afterwards.
     */
    private void switchMapStyle(int currentType) {
        setStyleSelected(R.id.iv_normal_style, false);
        setStyleSelected(R.id.iv_satellite_style, false);
        setStyleSelected(R.id.iv_auto_style, false);
        SPUtils.getInstance().put("map_style", currentType);
        if (currentType == 0) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            setStyleSelected(R.id.iv_normal_style, true);
        } else if (currentType == 1) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            setStyleSelected(R.id.iv_satellite_style, true);
        } else if (currentType == 2) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            setStyleSelected(R.id.iv_auto_style, true);
        }
        setVisibility(changeMapContainer, false);
    }

    private void setStyleSelected(int resId, boolean selected) {
        AnsenImageView view = (AnsenImageView) findViewById(resId);
        // Style buttons that are missing from the layout are skipped.
        if (view != null) {
            view.setSelected(selected);
        }
    }

    private void toggleMapTypeMenu() {
        // isShown is false if the menu or any ancestor is hidden, so this opens a hidden menu and
        // closes a shown one.
        setVisibility(R.id.cl_change_map_container, !changeMapContainer.isShown());
    }

    //刷新列表
    @Override
    public void refreshList(boolean isEmpty, int refreshPosition) {
        // An empty list sets height 0 on the params. With no friend selected the panel collapses
        // to the list height; with one selected the panel is left as it is and only the adapter
        // refreshes.
        ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
        if (isEmpty) {
            layoutParams.height = 0;
        } else if (!hasSelectFriend){
            //没被选择过
            layoutParams.height = collapsedHeight;
            setVisibility(R.id.cl_user_info_container, View.GONE);
            setVisibility(R.id.rv_bottom_container, View.VISIBLE);
            bottomContainer.setLayoutParams(layoutParams);
            refreshAdapter(refreshPosition);
        } else {
            refreshAdapter(refreshPosition);
        }
        // Friend markers are drawn only for VIP viewers.
        if (presenter.isVipUser()) {
            drawFriendMarkers();
        }
    }

    private void refreshAdapter(int position) {
        if (adapter != null && recyclerView != null) {
            // -1 refreshes every row; any other value refreshes that single position.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    //是否展示好友入口的红点
    @Override
    public void showUnreadCount(UnreadCount unreadCount) {
        // The badge is hidden at 0 and capped at 99: 120 shows 99 and 5 shows 5.
        setVisibility(R.id.tv_tip_count, unreadCount.getTotal_num() > 0);
        setText(R.id.tv_tip_count, unreadCount.getTotal_num() >= 99 ? "99" : "" + unreadCount.getTotal_num());
    }

    @Override
    public void showChatCount(int count) {
        // Adds the chat count to the presenter's stored unread total and shows the badge even when
        // the sum is 0; 90 + 12 = 102 shows 99.
        setVisibility(R.id.tv_tip_count, View.VISIBLE);
        setText(R.id.tv_tip_count, presenter.getUnreadCount().getTotal_num() + count >= 99 ? "99" : "" + (presenter.getUnreadCount().getTotal_num() + count));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the location listener added in onCreateContent before the map is destroyed.
        AmapManager.getInstance(getContext()).removeLocationListener(this);
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Each fix goes to showMyMarker, which skips coordinates that are exactly 0.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //高德地图定位接口
        showMyMarker(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
    }

    //触摸监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event keeps the touch stream coming, since a view that does
            // not consume ACTION_DOWN gets no later MOVE events.
            switch (event.getAction()) {
                // Down only records the start y; up and cancel fall through to default and change
                // nothing.
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging up gives a positive dy, which grows the panel. lastTouchY is
                    // updated on each move, so dy is the distance since the previous event.
                    dragBottomSheet(lastTouchY - event.getY());
                    lastTouchY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 根据手指滑动调整列表高度
     *
     * @param dy 滑动距离
     */
    public void dragBottomSheet(float dy) {
        // Clamps to the range from minHeight to max. At density 3, collapsed is 855px, so an 830px
        // panel dragged up 50px reaches 880 and is cut to 855.
        int max = hasSelectFriend ? expandedHeight : collapsedHeight;
        int height = (int) (bottomContainer.getHeight() + dy);
        if (height > max) {
            height = max;
        } else if (height < minHeight) {
            height = minHeight;
        }
        ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
        layoutParams.height = height;
        bottomContainer.setLayoutParams(layoutParams);
    }

    /**
     * 过渡动画布局高度.
     *
     * @param height 目标高度.
     */
    public void animateBottomHeight(int height) {
        // Skips when the panel is already at the target; otherwise it animates from the current
        // measured height over 300 ms.
        if (bottomContainer.getHeight() != height) {
            ValueAnimator animator = ValueAnimator.ofInt(bottomContainer.getHeight(), height);
            bindHeightAnimator(animator, bottomContainer);
            animator.setDuration(300);
            // The container is disabled while the animation runs and re-enabled when it ends.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomContainer.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomContainer.setEnabled(true);
                }
            });
            animator.start();
        }
    }

    /**
     * 恢复底部布局高度.
     */
    public void restoreBottomHeight() {
        // Returns the panel to the list height without clearing the selection.
        animateBottomHeight(collapsedHeight);
    }

    /**
     * Writes each animated height into the view's layout params, which triggers a new layout on
     * every frame.
     */
    public void bindHeightAnimator(ValueAnimator animator, final View view) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = h;
                view.setLayoutParams(layoutParams);
            }
        });
    }
}
