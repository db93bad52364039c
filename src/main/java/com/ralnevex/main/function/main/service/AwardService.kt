/*
 * Fetches health-coin and goods awards from the server on an IntentService worker thread and
 * broadcasts them as events. Each handled intent first runs dispatchAwards, which queries awards
 * from the stored syncCursor, caches the first entry's coin balance and posts coin and goods
 * events. It then runs reportAward, which requests the account balance asynchronously and posts
 * that too. The companion's running flag is set while an intent is handled and cleared on destroy,
 * and start does nothing while it is set.
 */
package com.ralnevex.main.function.main.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.net.api.ApiRequests
import app.core.health.data.cache.AccountCache
import app.assistant.bridge.ConfigCache
import app.exchange.entity.WeChatMoney
import app.net.ResultCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.function.main.event.CoinAwardEvent
import com.ralnevex.main.function.main.event.GoodsAwardEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils

class AwardService : IntentService("AwardService") {

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            running = false
            return
        }
        running = true
        dispatchAwards()
        reportAward()
    }

    fun dispatchAwards() {
        SystemClock.sleep(1000)
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            return
        }

        val awards = ApiRequests.queryCoinAwards(syncCursor)
        if (awards?.isSuccessful == true && awards.body()?.isSuccess == true) {
            awards.body()?.result?.let {
                // The result's timeMillis is stored as the cursor sent with the next query.
                syncCursor = it.timeMillis

                if (it.healthCoinDataList?.isNotEmpty() == true) {
                    val awardData = it.healthCoinDataList!!
                    val coinFirst = awardData.first()
                    AccountCache.getInstance().healthCoin = coinFirst.healthCoin
                    // Sums addHealthCoin over every entry, so entries adding 5 and 3 give 8, while
                    // the balance and crit come from the first entry only.
                    var addCoinUidNums = 0
                    it.healthCoinDataList?.forEach {
                        addCoinUidNums += it.addHealthCoin
                    }
                    EventBusUtils.postAsync(CoinAwardEvent(coinFirst.healthCoin, coinFirst.crit, addCoinUidNums))
                }

                if (it.healthGoodsDataList?.isNotEmpty() == true) {
                    val goodsData = it.healthGoodsDataList!!
                    // Only the first goods award is posted.
                    EventBusUtils.postAsync(GoodsAwardEvent(goodsData.first()))
                }
            }
        }
    }

    fun reportAward() {
        if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            ApiRequests.queryWxAccount(object : ResultCallback<BaseEntity<WeChatMoney>> {
                override fun onSuccess(result: BaseEntity<WeChatMoney>?) {
                    if (result?.isSuccess == true && null != result.result) {
                        // The balance is cached even when be is null, but the event is posted only
                        // for a non-null value.
                        AccountCache.getInstance().healthCoin = result.result?.be
                        result.result?.be?.let { healthCoin -> EventBusUtils.postAsync(CoinAwardEvent(healthCoin)) }
                    }
                }

                override fun onFail(code: Int, msg: String?) {

                }

            })
        }
    }


    companion object {
        private var syncCursor = 0L

        private var running = false

        fun start(ctx: Context) {
            // Skips when the award switch is off or a run is in progress, and any startService
            // failure is swallowed.
            if (ConfigCache.isHealthCoinAwardSwitchOn() && !running) {
                try {
                    val intent = Intent(ctx, AwardService::class.java)
                    ctx.startService(intent)
                } catch (e: Exception) {
                }
            }
        }
    }

}
