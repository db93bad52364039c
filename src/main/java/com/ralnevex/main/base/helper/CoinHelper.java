package com.ralnevex.main.base.helper;

import androidx.annotation.Nullable;

import app.assistant.bridge.ConfigCache;
import app.core.health.data.cache.AccountCache;

/**
 * The health coins as the screens show them: whether the coin award is switched on (the server
 * config's healthCoinAwardSwitch) and the coin count last reported (AwardService keeps it in
 * AccountCache).
 */
public final class CoinHelper {
    private static final CoinHelper INSTANCE = new CoinHelper();

    private CoinHelper() {
    }

    public static CoinHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return ConfigCache.isHealthCoinAwardSwitchOn();
    }

    /**
     * Null until a count has been reported.
     */
    @Nullable
    public Integer getCoinCount() {
        return AccountCache.getInstance().getHealthCoin();
    }
}
