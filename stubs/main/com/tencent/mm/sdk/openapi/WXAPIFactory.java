/*
 * Stand-in for the WeChat sign-in SDK's WXAPIFactory (the SDK is not served by a registry). The
 * api it makes signs nobody in: there is no WeChat app on this machine to hand the request to, so
 * registerApp and sendReq report false and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w("WXAPIFactory", "no WeChat on this machine: sign-in request not sent");
				return false;
			}
		};
	}
}
