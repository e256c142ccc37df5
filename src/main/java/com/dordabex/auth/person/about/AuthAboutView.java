/*
 * Marker view type for the about page, adding no methods.
 */
package com.dordabex.auth.person.about;

import com.app.result.BaseView;

public interface AuthAboutView extends BaseView {
}
