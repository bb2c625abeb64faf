/*
 * Adapts BDGameSDK to OneSDKAbstract by turning each SDK result into a numeric code and message
 * passed to onCallBack. init must run first, because it configures the SDK from Config and creates
 * the ad-page and analytics objects that the lifecycle methods use. Login goes through
 * BDGameSDK.login and then sessionVerification, and the verified JSON is stored in userInfo for
 * getUserInfo. Payment validates its parameters, obtains an order number through
 * syncOrderNoNetWork, and only then calls BDGameSDK.pay with that number.
 */
package com.baidu.mgame.onesdk;

import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDK extends OneSDKAbstract {
	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one instance and
	 * its userInfo.
	 */
	private static OneSDK mInstance = null;
	private ActivityAdPage mActivityAdPage;
	private ActivityAnalytics mActivityAnalytics;
	/**
	 * Replaced by the verification response on login or by uid/token on a float-window account
	 * switch. logout does not clear it, but getUserInfo checks the login state first.
	 */
	private JSONObject userInfo = new JSONObject();

	private OneSDK() {
	}

	public static synchronized OneSDK getInstance() {
		if (mInstance == null) {
			mInstance = new OneSDK();
		}
		return mInstance;
	}

	@Override
	public void init() {
	    // Config is read only here, so changing Config after init does not affect this SDK
	    // setting.
	    BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
	    mBDGameSDKSetting.setAppID(Config.appId);
	    mBDGameSDKSetting.setAppKey(Config.appKey);
	    if(Config.isTest){
	        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
	    }else{
	    	mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
	    }
	    if(Config.orientation){
	    	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
	    }else{
	    	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
	    }
	    BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	            // Only -10 (reported as 2) and 0 (reported as 1) produce a callback, so any other
	            // init result is silent.
	            switch (resultCode) {
		            case -10:
	            		onCallBack(2, resultDesc);
	            		break;
		            case 0:
		            //初始化成功 调用获取公告
		            	BDGameSDK.getAnnouncementInfo(activity);
		            	onCallBack(1, resultDesc);
		            	break;
	            }
	        }
	    });
	    
	    BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){

	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            	// Reports 61 whatever the result code is.
            	onCallBack(61, resultDesc);
	        }
	    });

	    BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
	    	
	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	            // Maps -20 to 83 and -21 to 82, 0 to 81 with the new uid/token, and any other code
	            // to 82.
	            switch (resultCode) {
		            case -20:
		            	onCallBack(83, resultDesc);
		                break;
		            case -21:
		            	onCallBack(82, resultDesc);
		                break;
		            case 0:
		               	// getUserInfo reports the account switched to from here on.
		               	userInfo = new JSONObject();	
		                String uid =BDGameSDK.getLoginUid();
		                String token = BDGameSDK.getLoginAccessToken();
			        	try {
			        		userInfo.put("uid", uid);
			        		userInfo.put("token", token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    	onCallBack(81, userInfo.toString());
		                break;
		            default:
		            	onCallBack(82, "UNKNOWN!");
	            }    
	            
	        }
	    });
	    
		// These stay null until init, so calling onResume, onPause, onStop or onDestroy before
		// init throws NullPointerException.
		mActivityAnalytics = new ActivityAnalytics(this.activity);
		mActivityAdPage = new ActivityAdPage(activity,
				new ActivityAdPage.Listener() {
					@Override
					public void onClose() {

					}

				});

	}


	public void openLogin() {
		// With an empty map, "extendInfo" is absent, so the concatenation sends the text "null" as
		// ext.
		openLogin(new HashMap<String, Object>());
	}
	

	public void openLogin(final Map<String, Object> paramMap) {
		
		BDGameSDK.login(new IResponse<Void>(){

	        @Override
	        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	            switch (resultCode) {
	            case -20:
	            	// Failure messages join the code and description with "&", for example "-20&"
	            	// followed by the description.
	            	onCallBack(13, resultCode+"&"+resultDesc);
	                break;
	            case -21:
	               	onCallBack(12, resultCode+"&"+resultDesc);
	                break;
	            case 0:
	                String uid =BDGameSDK.getLoginUid();
	                String token = BDGameSDK.getLoginAccessToken();

			        HashMap<String, String> data = new HashMap<String, String>();
			        data.put("uapi_key", Config.appId + "");
			        data.put("uid", uid);
			        data.put("token", token);
			        data.put("ext", paramMap.get("extendInfo")+"");
			        // Callback 11 fires only after verification answers, not when the SDK login
			        // itself succeeds.
			        sessionVerification(data, new OneSdkHttpListener() {

						@Override
						public void onResponse(int code, String msg) {
							try {
								// If msg is not JSON, userInfo keeps its old value. If "uid" is
								// missing, userInfo is replaced but CrashManager is not
								// configured. In both cases 11 still reports the raw msg.
								userInfo = new JSONObject(msg);
								CrashManager.Config(userInfo.getString("uid"), Config.appKey);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							onCallBack(11, msg);	
						}

						@Override
						public void onError(int code, String errorMessage) {
			               	onCallBack(12, "登录验证失败！");
						}
			        });
	            
	                break;
	            default :
	            	onCallBack(12, resultCode+"&"+resultDesc);
	            	break;
	            }
	        }
	    });

	}

	public Boolean isLogined() {
		return BDGameSDK.isLogined();
	}
	
	@Override
	public String getSdkVersion() {
		return Config.sdkVersion;
	}
	
	@Override
	public String getSdkChannel() {
		return Config.sdkChannel;
	}
	

	public void createFloatButton(){
		BDGameSDK.showFloatView(activity);
	}
	
	public void destoryFloatButton() {
		BDGameSDK.closeFloatView(activity);
	}
	
	/**
	 * Reports 81 with an empty message and leaves userInfo untouched, unlike the float-window
	 * switch, which sends the new uid and token.
	 */
	public void switchAccount(){
		BDGameSDK.logout();
		onCallBack(81, "");
	}
	
	
	public void logout() {
		BDGameSDK.logout();
		onCallBack(21, "");
	}

	public void getUserInfo() {
		// Checks the SDK login state rather than userInfo, so a stale userInfo is never reported
		// after logout.
		if (!isLogined()) {
			onCallBack(63, "未登录！");
            return;
        }
		onCallBack(62,userInfo.toString());
	}
	
	public void pay(final Map<String, Object> paramMap) {
		Log.e("+++++++++++++", "支付开始");
		// Checks run in order (productName, money, orderNo, then login) and return at the first
		// failure, with -1 for a bad parameter and 33 when not logged in.
		if(paramMap.get("productName") == null){
			onCallBack(-1, "参数不合法，请检查productName是否设置！");
            return;
        }
		if(paramMap.get("money") == null){
			onCallBack(-1, "参数不合法，请检查money是否设置！");
            return;
        }
		
        if(paramMap.get("orderNo") == null){
			onCallBack(-1, "参数不合法，请检查ORDERNO是否设置！");
            return;
        }
		if(!isLogined()){
			onCallBack(33, "未登录！");
            return;
        }
		 final String uid =BDGameSDK.getLoginUid();
         String token = BDGameSDK.getLoginAccessToken();
         HashMap<String, String> data = new HashMap<String, String>();
         
         // orderNo must be a String, and serverId at 342 as well; any other type fails the cast.
         final String cpOrderNo = (String) paramMap.get("orderNo");
         
         data.put("orderNo", cpOrderNo);
         data.put("gameKey", Config.appId+ "");
         data.put("userId", uid);
         data.put("userToken",token);
         // A single space is sent when the caller gives no serverId.
         data.put("serverId", " ");
         
         if(paramMap.containsKey("serverId")){
        	 data.put("serverId",(String) paramMap.get("serverId"));
         }

         syncOrderNoNetWork(data, new OneSdkHttpListener() {
			@Override
			public void onResponse(int code, final String onesdkOrderNumber) {
				// money is parsed from its string form as a whole number of cents (600 means 600
				// cents). A non-numeric value throws NumberFormatException inside this listener,
				// before pay is called.
				Long money = Long.parseLong(paramMap.get("money")+"");
				PayOrderInfo payOrderInfo = new PayOrderInfo();
				// The order serial sent to the SDK is the number returned by syncOrderNoNetWork,
				// not the game's own orderNo. Both are reported on success.
				payOrderInfo.setCooperatorOrderSerial(onesdkOrderNumber);//支付订单号
				payOrderInfo.setProductName((String) paramMap.get("productName"));
				payOrderInfo.setTotalPriceCent(money);
				payOrderInfo.setRatio(Config.ratio);
				
				final String extendInfo = (String) paramMap.get("extendInfo");
				payOrderInfo.setExtInfo(extendInfo);
				payOrderInfo.setCpUid(uid);

			//  起支付，接收支付状态
			BDGameSDK.pay(payOrderInfo, Config.notifyUrl, new IResponse<PayOrderInfo>(){
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				// 0 reports 31 through notifyPaymentSuccess, -30 reports 42, -32 reports 41, -31
				// reports 33 followed by 36, and any other code reports 36.
				switch (resultCode) {
					case 0:
							notifyPaymentSuccess(cpOrderNo, extendInfo,onesdkOrderNumber,extraData.getCooperatorOrderSerial());
							break;
					case -31:					
                          onCallBack(33, resultDesc);
                          // 无 break，继续执行 default
					  default:
						  onCallBack(36, resultDesc);  
						  break;
					case -30:
						onCallBack(42, resultDesc);
					     break;
					case -32:
						onCallBack(41, resultDesc);				
				}
			}
			
		   });
				
				
			}

			@Override
			public void onError(int code, String errorMessage) {
				// A failure to obtain the order number is reported as 33, with the code and
				// message joined by "&".
				onCallBack(33, code+"&"+errorMessage);
			}
        	 
         });
	}	
	/**
	 * The game's order number, the channel serial taken from the SDK's returned PayOrderInfo, and
	 * the OneSDK number are reported together as callback 31.
	 */
	private void notifyPaymentSuccess(String orderNo, String extendInfo, String orderNumber, String bs_trade_no) {
		JSONObject paymentInfo = new JSONObject();
		try {
			paymentInfo.put("gameTradeNo", orderNo);
			paymentInfo.put("channelTradeNo", bs_trade_no);
			paymentInfo.put("oneSDKTradeNo", orderNumber);
			paymentInfo.put("extendInfo", extendInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onCallBack(31, paymentInfo.toString());
	}
	public void exitSDK(){
		// Callback 91 fires only when the SDK reports that the game is exiting.
		BDGameSDK.gameExit(activity, new OnGameExitListener(){
    		
    		@Override
    		public void onGameExit() {
    			//游戏退出
    			onCallBack(91, "EXIT_GAME");
    		}
    	});
	}
	
	public String getCustomParam() {
		return Config.customParam;
	}

	@Override
	public void onResume() {
		mActivityAdPage.onResume();
		mActivityAnalytics.onResume();
		BDGameSDK.onResume(activity);
	}

	/**
	 * Only the ad page receives onStop and onDestroy. Analytics and BDGameSDK receive only resume
	 * and pause.
	 */
	@Override
	public void onStop() {
		mActivityAdPage.onStop();
	}

	@Override
	public void onPause() {
		mActivityAdPage.onPause();		
		mActivityAnalytics.onPause();
		BDGameSDK.onPause(activity);
	
	}

	@Override
	public void onDestroy() {
		mActivityAdPage.onDestroy();
	}


	public boolean supportNonQuotaPay() {
		return false;
	}
}
