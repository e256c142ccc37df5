// Stand-in for China Mobile SSO (com.cmic.sso.sdk.utils.rglistener.CustomInterface): a tap on a view the app adds to the auth page.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
