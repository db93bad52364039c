package app.core.health.data.cache;

import androidx.annotation.Nullable;

/**
 * The account's health-coin count as the server last reported it (AwardService writes it after a
 * coin award or an account query); held for the life of the process.
 */
public final class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();

    private volatile Integer healthCoin;

    private AccountCache() {
    }

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    @Nullable
    public Integer getHealthCoin() {
        return healthCoin;
    }

    public void setHealthCoin(@Nullable Integer healthCoin) {
        this.healthCoin = healthCoin;
    }
}
