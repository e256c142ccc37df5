/*
 * Main-screen view contract; adds nothing to TabHost, which it extends.
 */
package com.dordabex.auth.main;

import com.app.result.TabHost;

public interface AuthMainView  extends TabHost {
}
