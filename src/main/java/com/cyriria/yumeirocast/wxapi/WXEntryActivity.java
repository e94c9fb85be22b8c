/*
 * Entry activity that adds nothing to GHomeWXEntryActivity's inherited behavior.
 */
package com.cyriria.yumeirocast.wxapi;

import com.velrizo.sdk.common.GHomeWXEntryActivity;

public class WXEntryActivity extends GHomeWXEntryActivity {
}
