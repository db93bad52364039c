/*
 * Takes server messages, delivered as ServerInComingEvent over EventBus on the main thread, and
 * sends each one to VoiceSdkService according to message.what. The constructor registers this
 * handler and then posts VoiceServiceInitedEvent to announce that the service is ready. unregister
 * should be called when the service goes away so the handler stops receiving events. Each case
 * casts message.obj to the type its sender is expected to use.
 */
package app.voice.events;

import android.os.Bundle;
import android.os.Message;

import com.ralnevex.utils.CommonUtil;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voice.uievent.VoiceServiceInitedEvent;

import app.log.Logger;
import app.tts2.TtsPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 服务器返回数据处理控制类
 */
public class ServerInComingHandler {
  public VoiceSdkService service;

  public ServerInComingHandler(VoiceSdkService service) {
    this.service = service;
    Logger.tag("ServInComingHandler").debug("initHandler");
    // EventBus throws when the same subscriber registers twice, so registration happens only once.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    EventBus.getDefault().post(new VoiceServiceInitedEvent());
  }

  public void unregister() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Because the subscription is sticky, the last ServerInComingEvent posted before registration is
   * delivered as soon as the handler registers.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onServerInComingEvent(ServerInComingEvent event) {
    final Message message = event.message;
    Logger.tag("ServInComingHandler").debug(message.what + "  " + message.obj);
    switch (message.what) {
      // arg1 equal to 1 switches the service to the new API, and the reset happens whatever arg1
      // is.
      case 11002:
        if (message.arg1 == 1) {
          service.useNewApi = true;
        }
        service.reset();
        break;
      case 11005:
        String jh = (String) message.obj;
        service.handleMusicInfo(jh);
        break;
      case 11006:
        // obj must be a JSONArray; any other type throws ClassCastException on the main thread.
        JSONArray jsonArry = ((JSONArray) message.obj);
        String type = message.getData().getString("type");
        service.resultHandler.handleMultiMusicInfo(type, jsonArry, message.arg1);
        break;
      case 11049: {
        String msg = (String) message.obj;
        service.handleTransformText(msg);
      }
      break;
      case 10023:
        String msg = (String) message.obj;
        service.resultHandler.handleVoiceText(msg, true);
        break;
      case 11008:
        // stopFromEvent ignores its argument, so this simply stops speech.
        TtsPlayer.stopFromEvent(TtsPlayer.maxRetries);
        break;

      case 11051: {
        service.stopVoiceService();
      }
      break;
      case 11007:
        service.commandHandler.handleNavi(message.arg1, message.arg2, (String[]) message.obj);
        break;
      case 11053: {
        final String text = (String) message.obj;
        CommonUtil.runOnUIThread(new Runnable() {
          @Override
          public void run() {
            service.uiController.onTtsStart(text);
          }
        });
      }
      break;
      case 11014: {
        Bundle bundle = message.getData();
        if (bundle != null) {
          // Keeps the earlier value before overwriting it; both fields are static, so every
          // service instance shares them.
          VoiceSdkService.previousConfirmParam = VoiceSdkService.confirmParam;
          VoiceSdkService.confirmParam = bundle.getString("param");
        }
      }
      break;
      case 11018: {
        service.commandHandler.onNetworkChanged();
      }
      break;
      case 11054: {
        // obj must be a boxed Long; a null obj throws NullPointerException when it is unboxed.
        long startTime = (long) message.obj;
        service.commandHandler.onDesktopClockLaunch(startTime);
      }
      break;
      case 11055: {
        long startTime = (long) message.obj;
        service.commandHandler.onDesktopClockDestroy(startTime);
      }
      break;
      // Codes not listed here are logged above and otherwise ignored.
      default:
        break;
    }
  }



}
