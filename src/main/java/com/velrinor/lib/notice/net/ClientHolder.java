package com.velrinor.lib.notice.net;

import java.util.concurrent.TimeUnit;

import u783.u798;

public class ClientHolder {

  private static u798 client;

  /**
   * Built on the first call with 30 seconds, then reused on every later call.
   */
  public static u798 getClient(){
    if(client == null){
      u798.u58f builder = new u798.u58f();
      builder.֏(30L, TimeUnit.SECONDS);
      client = builder.֏();
    }

    return client;
  }

}
