/*
 * Grant callback whose onAction does nothing with the granted permissions list.
 */
package app.media;

import java.util.List;

import app.permission.PermissionAction;

public final class PermissionGrantedAction<T> implements PermissionAction<List<String>> {
    public static final PermissionGrantedAction instance = new PermissionGrantedAction();

    @Override
    public final void onAction(List<String> list) {
    }
}
