/*
 * Event payload carrying a health tag count, fixed at construction.
 */
package health.event;

/**
 * Event: 健康标签数量
 */
public final class TagCountEvent {
    public int count;

    public TagCountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
