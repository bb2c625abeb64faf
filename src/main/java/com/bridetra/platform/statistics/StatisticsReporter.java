/*
 * Sends analytics reports to fixed statistic endpoints through NetworkManager. Each public report
 * method forwards to a private post method, which does nothing unless SdkManager already holds a
 * Context. Four of those methods take their body from StatisticsBuilder and send it with
 * postRequest and request type 104. The BI report instead builds a JSON object of device and
 * account fields, Base64-encodes it into a form string and sends it with postRawRequest and type
 * 106. Every request gets a new ReportCallback, which only logs the outcome.
 */
package com.bridetra.platform.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.bdgame.sdk.obf.AccountLookup;
import com.bridetra.platform.SdkManager;
import com.bridetra.platform.download.utils.DeviceUtil;
import com.bridetra.platform.request.StatisticsBuilder;
import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.net.NetworkManager;
import com.bridetra.platform.net.ResponseCallback;
import com.bridetra.platform.util.ChannelUtil;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PreferenceHelper;

import org.json.JSONObject;

public class StatisticsReporter {
	private static  StatisticsReporter instance=null;
	/**
	 * Controls only the Log.i traces in the post methods; requests are sent either way.
	 */
	private static boolean DEBUG=false;
	private StatisticsReporter(){
		
	}
	
	/**
	 * instance is never assigned in this class, so each call returns a new reporter; since
	 * reporters hold no per-instance state, they all behave the same.
	 */
	public static StatisticsReporter getInstance(){
		if (instance != null) {
			return instance;
		}else {
			return new StatisticsReporter();
		}
	}
	public void initialize(Context context, String appKey) {
	}
	
	public void reportStatistic(String act) {
		postStatistic(act);
	}
	
	public void reportEvent(String type,String act,String params){
	    postEvent(type,act,params);
	}
	
	public void reportUplink(String act,String uid){
	    postUplink(act,uid);
	}
	
	/**
	 * Arguments are forwarded by position, so errcode lands in postDownlink's uid parameter and
	 * channel in its errcode parameter.
	 */
	public void reportDownlink(String act,String errcode,String channel){
	    postDownlink(act,errcode,channel);
	}
	
	public void reportBi(String action) {
        postBi(action);
    }
	
	private void postBi(String action) {
        if (SdkManager.getInstance().getContext() != null) {
            // Both ids default to empty. The stored user id is read from preferences only when a
            // login uid exists; otherwise the login uid is also set to "", so neither JSON field
            // holds null.
            String duokuid = "";
            String baiduid = AccountLookup.getInstance().getLoginUid(SdkManager.getInstance().getContext());
            if (!TextUtils.isEmpty(baiduid)) {
                duokuid = PreferenceHelper.getInstance(SdkManager.getInstance().getContext())
                        .getString("dkuserid");
            } else {
                baiduid = "";
            }
            
            JSONObject postMessage = new JSONObject();
            try {
                postMessage.put("action", action);//actionid
                postMessage.put("appid", PreferenceHelper.getInstance(SdkManager.getInstance().getContext()).getString("mAppid"));//游戏id
                postMessage.put("deviceid", DeviceUtil.getIMEI(SdkManager.getInstance().getContext()));
                postMessage.put("sdkver", "online_sdk_3.7.6");
                postMessage.put("channelid", ChannelUtil.getChannelId());
                postMessage.put("net_status", DeviceUtil.getNetworkState(SdkManager.getInstance().getContext()));
                // mac_wifi and mac_3g both receive the same getMACAddress value.
                postMessage.put("mac_wifi", DeviceUtil.getMACAddress(SdkManager.getInstance().getContext()));
                postMessage.put("mac_3g", DeviceUtil.getMACAddress(SdkManager.getInstance().getContext()));
                postMessage.put("baiduid", baiduid);
                postMessage.put("duokuid", duokuid);
                postMessage.put("platform","android");
                postMessage.put("carrierinfo", DeviceUtil.getProvidersName(SdkManager.getInstance().getContext()));
                postMessage.put("ua", Build.MODEL);
                
                // The body has the form action=<action>&data=<Base64 of the UTF-8 JSON>, e.g.
                // action "login" gives action=login&data= followed by the encoded text.
                StringBuffer postContent = new StringBuffer();
                postContent.append("action=").append(action).append("&data=");
                String biInfo = Base64Encoder.encode(postMessage.toString().getBytes("utf-8"));
                postContent.append(biInfo);

                // This uses the raw post instead of postRequest, unlike the other reports, and
                // sends to its own URL with request type 106.
                NetworkManager.getInstance().postRawRequest(Constants.BDPLATFORM_BI_ANALYTICS_URL, 106,postContent.toString(),new ReportCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	private void postStatistic(String statisticId) {
        if (SdkManager.getInstance().getContext() != null) {
            String content = StatisticsBuilder.getInstance().buildStatistic(statisticId);
            if(DEBUG){
                Log.i("Statistic", "Post: 运营打点 : ACT = statisticsid" + ((statisticId == null) ? "" : statisticId));
            }
            
            // All four builder-based reports share this URL and request type 104; they differ only
            // in how StatisticsBuilder formats the content.
            NetworkManager.getInstance().postRequest(Constants.DK_MOBILE_STATISTIC_URL, 104, content,new ReportCallback());
        }
    }
	private void postUplink(String act,String estype) {
        if (SdkManager.getInstance().getContext() != null) {
            String content = StatisticsBuilder.getInstance().buildUplink("78",act,estype);
            if(DEBUG){
                Log.i("Statistic", "Post: 运营联网 上行 统计: ACT = 104" + ((content == null) ? "" : content));
            }
            
            NetworkManager.getInstance().postRequest(Constants.DK_MOBILE_STATISTIC_URL, 104, content,new ReportCallback());
        }
    }
	private void postDownlink(String act,String uid,String errcode) {
        if (SdkManager.getInstance().getContext() != null) {
            String content = StatisticsBuilder.getInstance().buildDownlink("79",act,uid,errcode);
            if(DEBUG){
                Log.i("Statistic", "Post: 运营联网 下行 统计 : ACT = 104" + ((content == null) ? "" : content));
            }
            
            NetworkManager.getInstance().postRequest(Constants.DK_MOBILE_STATISTIC_URL, 104, content,new ReportCallback());
        }
    }
	
	private void postEvent(String type,String act,String params) {
        if (SdkManager.getInstance().getContext() != null) {
            String content = StatisticsBuilder.getInstance().buildEvent(type,act, params);
            if(DEBUG){
                Log.i("Statistic", "Post: 运营打点 : ACT = statisticsid" + ((type == null) ? "" : type));
            }
            
            NetworkManager.getInstance().postRequest(Constants.DK_MOBILE_STATISTIC_URL, 104, content,new ReportCallback());
        }
    }
	
	/**
	 * Receives every report's result: successes are logged at debug level and errors at error
	 * level. The two download hooks are left empty because these requests are posts.
	 */
	class ReportCallback implements ResponseCallback{

        private ReportCallback() {
        }

        @Override
        public void onSuccess(int requestCode, BaseResponse data, int requestHash) {
            Logger.getLogger(this.getClass().getName()).debug("responseData = " + data.toString());
        }

        @Override
        public void onError(int requestCode, int requestHash, int errorCode, String errMsg) {
            Logger.getLogger(this.getClass().getName()).error(errMsg);
        }

        @Override
        public void onDownloadEvent(DownloadEvent event, int requestHash) {
            
        }

        @Override
        public void onDownloadProgress(long current, long total, int requestHash) {
            
        }
	    
	}
}
