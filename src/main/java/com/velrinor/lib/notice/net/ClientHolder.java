/*
 * Lazily builds one OkHttpClient with a 30-second connect timeout and returns that same instance
 * on later calls.
 */
package com.velrinor.lib.notice.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientHolder {

  private static OkHttpClient client;

  public static OkHttpClient getClient(){
    if(client == null){
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(30L, TimeUnit.SECONDS);
      client = builder.build();
    }

    return client;
  }

}
