/*
 * Application subclass built on VCOfflineApplication; its getPackageName always answers with
 * whatever package name the base context reports.
 */
package com.wellavio.texaspoker;

import com.wellavio.texaspoker.game.QConfig;
import com.vcheng.app.VCOfflineApplication;

/**
 * Wcheng Application.
 */
public class WchengApplication extends VCOfflineApplication {

  @Override
  public String getPackageName() {
    String pkgName = getBaseContext().getPackageName();
    return pkgName;
  }

  /**
   * Initial tv account.
   */
  public void initTvAccount() {
    if (QConfig.getInstance().mTv) {
    }
  }

}
