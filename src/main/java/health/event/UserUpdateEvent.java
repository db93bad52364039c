/*
 * Event carrying the user's name and head; submitHealthData posts it asynchronously after a
 * successful update.
 */
package health.event;

/**
 * Event: 用户编辑信息后发送，携带用户名和头像
 */
public final class UserUpdateEvent {
    public String name;
    public String head;

    public UserUpdateEvent(String name, String head) {
        this.name = name;
        this.head = head;
    }

    public final String getHead() {
        return this.head;
    }

    public final String getName() {
        return this.name;
    }
}
