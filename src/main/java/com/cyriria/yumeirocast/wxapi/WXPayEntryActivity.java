package com.cyriria.yumeirocast.wxapi;

import com.velrizo.sdk.common.GHomeWXPayActivity;

/**
 * 微信支付回调，这个类名是写死的，不能修改
 */
public class WXPayEntryActivity extends GHomeWXPayActivity {

}
