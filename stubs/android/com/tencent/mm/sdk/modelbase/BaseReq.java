/*
 * Stand-in for the old WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), which no
 * registry serves under this package.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
