package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (not the real SDK): a request sent to the WeChat app.
 */
public abstract class BaseReq {
}
