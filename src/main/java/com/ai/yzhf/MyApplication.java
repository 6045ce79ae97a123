/*
 * Creates the shared TranslateClient in the main process only and exposes it statically; in any
 * other process getApi returns null.
 */
package com.ai.yzhf;

import unnamed.AppUtil;
import unnamed.BaseApplication;
import unnamed.TranslateClient;
import unnamed.TranslatorFactory;

public class MyApplication extends BaseApplication {

  private static TranslateClient api;
  @Override
  public void onCreate() {
    super.onCreate();
    if(AppUtil.isMainProcess(this)){
      api = TranslatorFactory.create(this, "YOUR_APP_ID", "YOUR_SECRET_KEY");
    }
  }

  public static TranslateClient getApi(){
    return api;
  }
}
