package health.event;

/**
 * 健康数据更新通知
 * @see health.data.presenter.HealthDataPresenter#submitHealthData(String, String, String, String, health.data.model.HealthInfo, java.util.ArrayList, boolean)
 */
public final class HealthDataUpdateEvent {
}
