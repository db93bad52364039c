package app.permission;

/** The answer to a rationale shown before a request: go on with it, or drop it. */
public interface PermissionCallback {

    void execute();

    void cancel();
}
