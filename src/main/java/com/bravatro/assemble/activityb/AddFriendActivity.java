/*
 * Hosts the add-a-person-you-care-about page: the layout is set, the title bar gets a fixed title
 * and a back icon, and the AddFriendWidget from the layout is started with this activity and
 * handed back to the base class.
 */
package com.bravatro.assemble.activityb;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.toast.FastClickListener;
import com.app.widget.CoreWidget;
import com.brivono.addfriend.AddFriendWidget;
import com.bravatro.assemble.R;

public class AddFriendActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setTitle("添加关心的人");
        setLeftPic(R.mipmap.icon_title_back, backClickListener);
    }

    /**
     * Built as a field when the object is constructed, so it already exists when addViewAction
     * hands it to the title bar.
     */
    private FastClickListener backClickListener = new FastClickListener() {
        @Override
        public void onValidClick(View v) {
            AddFriendActivity.this.finish();
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        AddFriendWidget addFriendWidget = (AddFriendWidget) findViewById(R.id.widget);
        addFriendWidget.start(this);
        return addFriendWidget;
    }
}
