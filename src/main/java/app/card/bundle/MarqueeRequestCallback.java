/*
 * Completes one marquee request started by MarqueeManager. On a successful body it saves the start
 * time, replaces the stored entity and appends the entity's texts to the queue. It then posts a
 * MarqueeUpdateEvent on the default EventBus when the queue holds any text. Both outcomes clear
 * the requesting flag so another request can start.
 */
package app.card.bundle;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.main.event.MarqueeUpdateEvent;

import java.util.List;

import app.net.ResultCallback;
import app.data.entity.MarqueeEntity;

public final class MarqueeRequestCallback implements ResultCallback<BaseEntity<MarqueeEntity>> {
    /**
     * The time taken when the request was sent, not when the reply arrived, so the next interval
     * counts from the send.
     */
    public final long requestTime;

    public MarqueeRequestCallback(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public void onFail(int code, String message) {
        MarqueeManager.access$setRequesting$p(MarqueeManager.instance, false);
    }

    @Override
    public void onSuccess(BaseEntity<MarqueeEntity> baseEntity) {
        // A null or unsuccessful body only clears the flag below; the stored entity and time stay
        // as they were.
        if (baseEntity != null && baseEntity.isSuccess()) {
            MarqueeManager marqueeManager = MarqueeManager.instance;
            MarqueeManager.access$setLastRequestTime(marqueeManager, this.requestTime);
            // A null result replaces any earlier entity, so consumeMarqueeData then returns null
            // while older texts remain queued.
            MarqueeManager.access$setMarqueeData$p(marqueeManager, baseEntity.getResult());
            MarqueeEntity marqueeEntity = MarqueeManager.access$getMarqueeData$p(marqueeManager);
            if (marqueeEntity != null) {
                List<String> contentList = marqueeEntity.getContentList();
                if (contentList != null) {
                    MarqueeManager.access$getMarqueeList$p(marqueeManager).addAll(contentList);
                }
            }
            // Checks the whole queue, so the event is posted even when this response added nothing
            // but older texts remain.
            if (!MarqueeManager.access$getMarqueeList$p(marqueeManager).isEmpty()) {
                org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
                MarqueeUpdateEvent marqueeUpdateEvent = new MarqueeUpdateEvent();
                eventBus.post(marqueeUpdateEvent);
            }
        }
        MarqueeManager.access$setRequesting$p(MarqueeManager.instance, false);
    }
}
