/*
 * Loads native feed ads through NewsFeedAD and reports each ad event to Unity and to
 * AdFeedObservable. loadFeedAD builds an ADSlot from ConstString values and skips the request when
 * an ad is already cached under ConstString.luaFeedAD and no listener is waiting. A loaded ad
 * reaches the optional AdFeedListener only for non-preload calls. After a non-preload ad is shown
 * and the cache is empty, a preload is started so that an ad is ready for the next request.
 */
package com.galnero.anddiff.ad

import android.app.Activity
import android.content.Context
import android.view.View
import com.galnero.anddiff.MyApp
import com.galnero.anddiff.observer.AdFeedObservable
import com.alririo.api.push.utils.LogUtil
import com.protostar.unity.app.ConstString
import com.protostar.unity.bean.ResultString
import com.protostar.unity.utils.GsonUtils
import com.unity3d.player.UnityPlayer
import com.dalsalia.huyusdk.NewsFeedAD
import com.dalsalia.huyusdk.base.ADSlot
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedADListener
import com.dalsalia.huyusdk.base.util.ADError

/**
 * Only the companion object has members; the class holds no state of its own.
 */
class AdFeedSDK {

    interface AdFeedListener{
        /**
         * Success passes code 0, an empty message and the ad; failure passes -1, the SDK error
         * message and null.
         */
        fun onFeedADLoaded(code:Int,msg:String?,newsFeedAD: INewsFeedAD?)
    }

    companion object {
        /**
         * NewsFeedAD is asked again on every read; nothing is stored here.
         */
        val isHasFeedADCache: Boolean
            get() = NewsFeedAD.hasNewsFeedAD(ConstString.luaFeedAD)

        fun loadFeedAD(mContext: Context, spotId: Int, preload: Boolean, adFeedListener: AdFeedListener? = null) {

            LogUtil.d("loadFeedAD---preload===" + preload)
            // While a feed ad is cached under the same mid key, a preload, or a load that no
            // listener waits on, returns at once; a load with a listener still asks the SDK.
            if (isHasFeedADCache && (preload || adFeedListener == null)) return

            val builder = ADSlot.Builder()
            builder.setAppId(ConstString.adAppId)
                .setAppKey(ConstString.adAppKey)
                .setPreload(preload)
                .setSpotId(spotId)
                .setMid(ConstString.luaFeedAD)
                .setUserID("")
                .setGameUserId(MyApp.userid.toString())
                .setGameAppId(ConstString.appID)
                .setImageAcceptedSize(640, 320)
            val mAdNativeFeed = NewsFeedAD()
            //加载广告
            mAdNativeFeed.loadNewsFeedAD(mContext as Activity?,
                null, builder.build(), object : NewsFeedADListener {
                    // Unity receives code 0 with "DidLoadFail" here, while the listener receives
                    // -1.
                    override fun onNoAD(adError: ADError) {
                        UnityPlayer.UnitySendMessage(
                            "Response",
                            "OnFeedAdCallback",GsonUtils.toJson(ResultString(0,"DidLoadFail"))
                        )
                        LogUtil.e("onPreNoAD " + adError.getMessage())
                        adFeedListener?.onFeedADLoaded(-1,adError.getMessage(),null)
                    }

                    override fun onFeedADLoaded(newsFeedAD: INewsFeedAD) {
                        UnityPlayer.UnitySendMessage(
                            "Response",
                            "OnFeedAdCallback",GsonUtils.toJson(ResultString(0,"DidLoadSuccess"))
                        )
                        LogUtil.d("onPreFeedADLoaded ")
                        // A preloaded ad is not handed to the listener, so a preload call never
                        // gets an ad back through it.
                        if (!preload) {
                            adFeedListener?.onFeedADLoaded(0,"",newsFeedAD)
                        }
                    }

                    override fun onADCreativeClick(view: View?) {
                        UnityPlayer.UnitySendMessage("Response", "OnFeedAdCallback",GsonUtils.toJson(ResultString(0,"DidClick")))
                        LogUtil.d("onPreADCreativeClick")
                        // Clicks are reported both to Unity and to AdFeedObservable subscribers.
                        AdFeedObservable.getInstance().notifyAd()
                    }

                    override fun onADShow() {

                        UnityPlayer.UnitySendMessage("Response", "OnFeedAdCallback", GsonUtils.toJson(ResultString(0,"DidShowSucceed")))
                        LogUtil.d("onPreADShow")
                        AdFeedObservable.getInstance().onADShow()
                        //------------预加载
                        // 关键，当原生广告数量为0时，重新加载广告
                        //主动预加载广告
                        if (!isHasFeedADCache) {
                            if (!preload) {
                                // The refill runs as a preload without a listener, so its own
                                // onADShow cannot start another reload.
                                loadFeedAD(mContext, spotId, true)
                            }
                        }
                    }
                })
        }
    }
}
