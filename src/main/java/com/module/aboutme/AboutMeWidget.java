/*
 * Adds nothing to AuthAboutMeWidget: its three constructors pass straight to the matching super
 * constructors, so all content and behaviour come from that class.
 */
package com.module.aboutme;

import android.content.Context;
import android.util.AttributeSet;

import com.dordabex.auth.person.about.AuthAboutMeWidget;

/**
 * 关于我们 (normal mode): the same page as the review-mode one, the app version and the links to the
 * user agreement and the privacy policy.
 */
public class AboutMeWidget extends AuthAboutMeWidget {

    public AboutMeWidget(Context context) {
        super(context);
    }

    public AboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutMeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
