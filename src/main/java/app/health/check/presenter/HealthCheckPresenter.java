/*
 * Builds a simulated health check record and requests health recommendations for a RecommendView.
 * createMockCheckResult derives blood pressure from the heart rate, draws random oxygen and
 * viscosity values, and adds the current user's id and phone. loadRecommendations parses the
 * readings, calls ApiRequests, and passes a successful, non-null result to the view while it is
 * still attached.
 */
package app.health.check.presenter;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.entity.HealthCheckEntity;
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import app.health.recommend.view.RecommendView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

public class HealthCheckPresenter extends BasePresenter<BaseEntity, RecommendView> {

    public HealthCheckPresenter(RecommendView view) {
        super(view);
    }

    /**
     * The required callbacks are left empty; all work goes through the two public methods below.
     */
    @Override
    public void start() {
    }

    @Override
    public void onSuccess(BaseEntity entity) {
    }

    @Override
    public void onFail(int failCode, String errorMsg) {
    }

    /**
     * 创建模拟检测结果
     */
    public HealthCheckEntity createMockCheckResult(int heartRate) {
        // 随机90-99的血氧值
        double randomSeed = Math.random();
        // Math.random() is in [0, 1), so the index is 0 to 9; a seed of 0.37 gives (int) 4.7 - 1 =
        // 3, which selects 96.
        int bloodOxygenIndex = (int) (randomSeed * 10 + 1) - 1;
        int[] bloodOxygenValues = {99, 98, 97, 96, 95, 94, 93, 92, 91, 90};
        int bloodOxygen = bloodOxygenValues[bloodOxygenIndex];

        // 血液粘度（4.3 - 4.8 之间）
        double viscosity = new Random().nextDouble() * 0.5 + 4.0 + 0.3;
        // The US symbols force a dot as decimal separator, so Double.valueOf can parse the
        // formatted text back; 4.5678 becomes "4.57" and then 4.57.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        viscosity = Double.valueOf(df.format(viscosity));

        // 根据心率计算血压
        // 收缩压 = 0.1736 * 心率 + 105.34
        // 舒张压 = 0.378 * 心率 + 69.165 - (16 到 20 之间的随机数)
        int highBloodPressure = (int) (0.1736 * heartRate + 105.34);
        // With heart rate 75, systolic is (int) 118.36 = 118, and diastolic is (int) 97.515 = 97
        // minus 16 to 20, giving 77 to 81.
        int lowBloodPressure = (int) (0.378 * heartRate + 69.165) - (20 - new Random().nextInt(5));

        HealthCheckEntity mockResult = new HealthCheckEntity();
        mockResult.setHeart_rate(heartRate + "");
        mockResult.setBlood_oxygen(bloodOxygen + "");
        mockResult.setBlood_pressure_high(highBloodPressure + "");
        mockResult.setBlood_pressure_low(lowBloodPressure + "");
        mockResult.setBlood_viscosity(viscosity + "");
        mockResult.setCheckTime(String.valueOf(System.currentTimeMillis()));
        mockResult.setMembId((int) UserManager.INSTANCE.getUser().getMembId());
        mockResult.setPhone(UserManager.INSTANCE.getUser().getPhone());
        mockResult.setMood("");
        mockResult.setIsUploaded(false);

        return mockResult;
    }

    /**
     * 加载推荐内容
     *
     * @param heartRate      心率
     * @param bloodOxygen    血氧
     * @param bloodPressure  血压
     */
    public void loadRecommendations(String heartRate, String bloodOxygen, String bloodPressure) {
        // Non-numeric text throws NumberFormatException here, before any request is made.
        double heartRateValue = Double.valueOf(heartRate);
        double bloodOxygenValue = Double.valueOf(bloodOxygen);

        // The API takes heart rate, then blood pressure, then blood oxygen, which differs from
        // this method's parameter order.
        ApiRequests.queryHeartRateRecommend(heartRateValue, Double.valueOf(bloodPressure), bloodOxygenValue, new ResultCallback<BaseEntity<HealthRecommendEntity>>() {
            @Override
            public void onSuccess(final BaseEntity<HealthRecommendEntity> result) {
                // The response can outlive the view, so nothing is shown once it is detached;
                // failures reach no view method.
                if (isViewDetached()) {
                    return;
                }
                if (result != null && result.isSuccess() && result.getResult() != null) {
                    getView().showRecommendations(result.getResult());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
    }
}
