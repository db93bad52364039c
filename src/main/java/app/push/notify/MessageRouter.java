/*
 * Turns a tapped push notification Intent into navigation by reading either a scale flag or a
 * MessageEntity from the extras and starting the screen for the message type. routeMessage is
 * static and keeps no state, so the shared instance is not needed to call it. Most branches copy
 * the incoming "message_source" value into a "source" extra and set CLEAR_TOP and NEW_TASK so the
 * target can start from a non-Activity context. A missing entity, a null type or an unhandled type
 * starts nothing.
 */
package app.push.notify;

import android.content.Context;
import android.content.Intent;

import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringCardFragment;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.health.solarterms.fragment.SolarTermMaintenanceCardFragment;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.activity.OperateActivity;

import java.util.HashMap;
import java.util.Map;

import app.assistant.bridge.UserStatus;
import app.ext.IntentExtKt;
import app.stats.upload.StatsUploader;

public final class MessageRouter {
    public static final MessageRouter instance  = new MessageRouter();

    public static void routeMessage(Context context,Intent intent){
        // The scale flag is checked first and ends the method: MainActivity opens fragment page 44
        // with no arguments, and the message entity is never read.
        if (intent.getBooleanExtra("message_is_lejane_scale", false)){
            Intent mIntent = MainActivity.Companion.createFragmentIntent(context, 44, null);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
            return;
        }

        // The entity is read through the pending-intent parcelable helper. When it is absent,
        // nothing further happens.
        final MessageEntity msg = (MessageEntity) IntentExtKt.getParcelableForPendingIntent(intent, "message_entity");
        if (msg != null) {
            // A missing source becomes an empty string, so each putExtra, stats call and fragment
            // argument gets a non-null value.
            String source = intent.getStringExtra("message_source");
            if (source == null) {
                source = "";
            }
            Integer messageType = msg.getMessageType();
            final String intentSource = source;
            // Types are matched through nested inequality tests. 10001 opens OperateActivity keyed
            // by getId, 10002 depends on user status, 10004 opens SolarTermsActivity and 10005 the
            // catering card. 10006 opens the health card, and 10007, 10008, 10009 and 10012 open
            // OperateActivity keyed by getUrlId. 10011 builds an NLP intent and 10013 a scheme
            // intent. A null type fails every equality test and reaches no launch.
            if (messageType == null || messageType != 10001){
                    if (messageType == null || messageType != 10002){
                        if (messageType != null && messageType == 10004){
                            Integer urlType = msg.getUrlType();
                            // urlType is unboxed into an int, so a 10004 message must carry a
                            // non-null url type.
                            int typeId = urlType;
                            Intent mIntent  = SolarTermsActivity.createIntent(context, 0L, typeId, msg.getUrl(), 2, msg.getUuid(), msg.getTime());
                            mIntent.putExtra("source", intentSource);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                        }else {
                            if (messageType == null || messageType != 10005){
                                if (messageType == null || messageType != 10006){
                                    if (messageType == null || messageType != 10007){
                                        if (messageType == null || messageType != 10008) {
                                            if (messageType == null || messageType != 10009){
                                                if (messageType != null && messageType == 10011){
                                                    String url = msg.getUrl();
                                                    // 10011 and 10013 start only with a non-empty url.
                                                    // Their intents get neither the source extra nor
                                                    // launch flags here.
                                                    if (url != null && url.length() != 0) {
                                                        MainActivity.Companion navigator = MainActivity.Companion;
                                                        String uuid = msg.getUuid();
                                                        context.startActivity(navigator.createNlpIntent(context, url, uuid));
                                                    }
                                                }else if (messageType != null && messageType == 10012) {
                                                    // This is the same OperateActivity launch as 10007
                                                    // to 10009, keyed by getUrlId, not the getId used
                                                    // for 10001.
                                                    Intent mIntent  = OperateActivity.FACTORY.buildIntent(context, msg.getUrl(), String.valueOf(msg.getUrlId()), msg.getUuid(), msg.getTime());
                                                    mIntent.putExtra("source", intentSource);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(mIntent);
                                                }else if (messageType != null && messageType == 10013){
                                                    String scheme = msg.getUrl();
                                                    if (scheme != null && scheme.length() != 0) {
                                                        MainActivity.Companion navigator = MainActivity.Companion;
                                                        String uuid = msg.getUuid();
                                                        context.startActivity(navigator.createActivityIntent(context, scheme, uuid));
                                                    }
                                                }else if (messageType != null) {
                                                    messageType.intValue();
                                                }
                                            }else {
                                                Intent mIntent  = OperateActivity.FACTORY.buildIntent(context, msg.getUrl(), String.valueOf(msg.getUrlId()), msg.getUuid(), msg.getTime());
                                                mIntent.putExtra("source", intentSource);
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(mIntent);
                                            }

                                        }else {
                                            Intent mIntent  = OperateActivity.FACTORY.buildIntent(context, msg.getUrl(), String.valueOf(msg.getUrlId()), msg.getUuid(), msg.getTime());
                                            mIntent.putExtra("source", intentSource);
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(mIntent);
                                        }
                                    }else {
                                        Intent mIntent  = OperateActivity.FACTORY.buildIntent(context, msg.getUrl(), String.valueOf(msg.getUrlId()), msg.getUuid(), msg.getTime());
                                        mIntent.putExtra("source", intentSource);
                                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(mIntent);
                                    }
                                }else {
                                    // 10006 opens the health card activity from the message uuid
                                    // and time, with the source extra.
                                    Intent mIntent = MyHealthCardActivity.Launcher.createMessageIntent(context, msg.getUuid(), msg.getTime());
                                    mIntent.putExtra("source", intentSource);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(mIntent);
                                }
                            }else {
                                MainActivity.Companion navigator = MainActivity.Companion;
                                TodayCateringCardFragment.Factory cateringFactory = TodayCateringCardFragment.Factory;
                                String uuid = msg.getUuid();
                                Long time = msg.getTime();
                                // 10005 opens MainActivity fragment page 32 with catering
                                // arguments built from uuid and time. The source goes to stats,
                                // not into an intent extra.
                                Intent mIntent = navigator.createFragmentIntent(context, 32, cateringFactory.createArguments(uuid, time));
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Map<String, Object> params = new HashMap<>(1);
                                    params.put("source", intentSource);
                                    // The stats event is reported before startActivity, with a
                                    // one-entry map holding the source.
                                    StatsUploader.reportWithExtra(100119, params);
                                context.startActivity(mIntent);
                            }
                        }
                    }else if (UserStatus.isActiveUser()){
                        // For 10002, an active user sees the maintenance card on page 31, with the
                        // source inside the fragment arguments. Otherwise a member gets
                        // UserInformationActivity, and anyone else gets nothing.
                        MainActivity.Companion navigator = MainActivity.Companion;
                        SolarTermMaintenanceCardFragment.Companion maintenanceFactory = SolarTermMaintenanceCardFragment.Companion;
                        String uuid = msg.getUuid();
                        Long time = msg.getTime();
                        // getTime is unboxed with longValue, so a 10002 message for an active user
                        // must carry a time.
                        context.startActivity(navigator.createFragmentIntent(context, 31, maintenanceFactory.createArguments(uuid, time.longValue(), intentSource)));
                    }else if (UserStatus.isMember()){
                        context.startActivity(UserInformationActivity.Launcher.createIntent(context, 0));
                    }

            }else {
                // 10001 is the only branch that passes getId, not getUrlId, as OperateActivity's
                // id.
                Intent mIntent =OperateActivity.FACTORY.buildIntent(context, msg.getUrl(), String.valueOf(msg.getId()), msg.getUuid(), msg.getTime());
                mIntent.putExtra("source", intentSource);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }

        }

    }
}
