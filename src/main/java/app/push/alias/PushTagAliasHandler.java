/*
 * Implements ServiceApi by forwarding to TagAliasOperatorHelper. start clears the push alias and
 * deletes all tags, bindService sets the service code as the alias, and bindAll sets the given tag
 * list. getPriority reports a fixed value of 2.
 */
package app.push.alias;

import android.content.Context;

import com.ralnevex.common.base.init.BrBaseModuleApplication;
import com.ralnevex.umpush.TagAliasOperatorHelper;

import java.util.List;

import app.config.ServiceApi;

public class PushTagAliasHandler implements ServiceApi {
    @Override
    public void start() {
        // start takes no context, so it uses the global application object instead.
        TagAliasOperatorHelper.INSTANCE.clearAlias(BrBaseModuleApplication.Companion.getSApplication());
        TagAliasOperatorHelper.INSTANCE.deleteAllTags(BrBaseModuleApplication.Companion.getSApplication(), null);
    }

    @Override
    public void bindService(Context context, String serviceCode) {
        TagAliasOperatorHelper.INSTANCE.setAlias(context, serviceCode);
    }

    @Override
    public void bindAll(Context context, List<String> tags) {
        TagAliasOperatorHelper.INSTANCE.setTags(context, tags);
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
