package app.permission;

/** What to do with the result of a permission request (the permissions granted, or those denied). */
public interface PermissionAction<T> {

    void onAction(T data);
}
