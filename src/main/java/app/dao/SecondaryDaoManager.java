/*
 * Adds nothing to DaoManager; it only passes the context through.
 */
package app.dao;

import android.content.Context;

public class SecondaryDaoManager extends DaoManager{

    public SecondaryDaoManager(Context context) {
        super(context);
    }
}
