/*
 * Handles sharing a health card and keeping a short list of recent recipient names. shareCard
 * checks the network, disables the view and shows progress, then calls
 * ApiRequests.shareHealthCard. Its callback re-enables the view, hides loading, and either shows
 * the returned share result or a hint toast. saveShareName reorders and stores the names through
 * SPUtils, then reloads them through loadShareNames, which parses the stored JSON with Gson for
 * the view. reportShare sends a notice whose reply is ignored, and the base-presenter callbacks do
 * nothing.
 */
package app.pelmetra.share.presenter;

import android.text.TextUtils;

import app.healthcard.model.HealthCardShareEntity;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.service.view.NavigationView;
import app.view.BaseView;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent recipient names are stored through SPUtils as a JSON list under
 * "pelmetra_share_names", newest first and at most 4 entries.
 */
public final class PelmeTraSharePresenter extends BasePresenter<Object, NavigationView> {

   public PelmeTraSharePresenter(NavigationView view) {
      super(view);
   }

   @Override
   public void onRequestFail(int code, String message) {
   }

   @Override
   public void onRequestSuccess(Object t) {
   }

   @Override
   public void refresh() {
   }

   public final void loadShareNames(boolean fromNet) {
      // An empty stored value gives a new empty list instead of being parsed.
      String shareNamesJson = SPUtils.getString("pelmetra_share_names", "");
      List shareList;
      if (TextUtils.isEmpty(shareNamesJson)) {
         shareList = new ArrayList();
      } else {
         // The ShareNamesTypeToken subclass carries the List<String> type, so Gson builds a list
         // of strings rather than a raw list.
         Object parsed = (new Gson()).fromJson(shareNamesJson, (new PelmeTraSharePresenter.ShareNamesTypeToken()).getType());
         shareList = (List)parsed;
      }

      NavigationView view = this.getView();
      if (view != null) {
         // fromNet is passed through unchanged; saveShareName always passes true.
         view.showResults(shareList, fromNet);
      }

   }

   public final void shareCard(String cardId, String name, String greetings) {
      // With no network, only a toast appears and no request is sent.
      if (!NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
         ToastUtil.showNetworkErrorMsg();
      } else {
         // The view is disabled and progress is shown here; both callback paths below re-enable it
         // and hide loading.
         if (this.getView() != null) {
            NavigationView view = this.getView();
            if (view != null) {
               view.setAvailable(false);
            }

            view = this.getView();
            if (view != null) {
               BaseView.ViewDefaults.showProgress(view, "", 0, 0, false, false, 30, null);
            }
         }

         ApiRequests.shareHealthCard(cardId, name, greetings, new ResultCallback<BaseEntity<HealthCardShareEntity>>() {
            @Override
            public void onSuccess(BaseEntity<HealthCardShareEntity> t) {
               BaseView baseView = PelmeTraSharePresenter.this.getView();
               if (baseView != null) {
                  baseView.hideLoading();
               }

               NavigationView view = PelmeTraSharePresenter.this.getView();
               if (view != null) {
                  view.setAvailable(true);
               }

               // A successful reply with a non-empty link returns without a toast, even when the
               // view is gone. Every other reply falls through to the hint3 toast.
               if (t != null && t.isSuccess()) {
                  HealthCardShareEntity result = t.getResult();
                  if (!TextUtils.isEmpty(result != null ? result.getLink() : null)) {
                     view = PelmeTraSharePresenter.this.getView();
                     if (view != null) {
                        HealthCardShareEntity shareResult = t.getResult();
                        if (shareResult != null) {
                           view.showRoute(shareResult);
                           return;
                        }

                        return;
                     }

                     return;
                  }
               }

               ToastUtil.showCustomToast(R.string.pelmetra_share_hint3);
            }

            @Override
            public void onFail(int code, String message) {
               // Code 200 shows the server's message; any other code shows the generic share hint.
               if (code == 200) {
                  ToastUtil.showCustomToast(message);
               } else {
                  ToastUtil.showCustomToast(R.string.pelmetra_share_hint3);
               }

               NavigationView view = PelmeTraSharePresenter.this.getView();
               if (view != null) {
                  view.setAvailable(true);
               }

               BaseView baseView = PelmeTraSharePresenter.this.getView();
               if (baseView != null) {
                  baseView.hideLoading();
               }

            }
         });
      }
   }

   public final void reportShare(String cardId, String shareId, int channel) {
      // The reply is ignored, since EmptyShareCallback has empty handlers.
      ApiRequests.noticeCardShare(cardId, shareId, channel, new PelmeTraSharePresenter.EmptyShareCallback());
   }

   /**
    * Changes the caller's list in place, and a null list does nothing. Example: ["B","A","C","D"]
    * with "A" becomes ["A","B","C","D"]. With "E", the caller's list becomes
    * ["E","B","A","C","D"], but only ["E","B","A","C"] is stored.
    */
   public final void saveShareName(List<String> shareList, String currName) {
      if (shareList != null) {
         // move the current name to the front, keeping at most 4 names
         int index = -1;
         int size = shareList.size();
         for (int i = 0; i < size; ++i) {
            // TextUtils.equals also matches two nulls. The loop breaks at the first match, so only
            // that one entry is removed.
            if (TextUtils.equals(currName, shareList.get(i))) {
               index = i;
               break;
            }
         }

         if (index > -1) {
            shareList.remove(index);
         }

         shareList.add(0, currName);
         if (shareList.size() > 4) {
            SPUtils.putString("pelmetra_share_names", (new Gson()).toJson(shareList.subList(0, 4)));
         } else {
            SPUtils.putString("pelmetra_share_names", (new Gson()).toJson(shareList));
         }

         // The stored names are reloaded and shown only while a view is attached.
         if (this.getView() != null) {
            this.loadShareNames(true);
         }
      }

   }

   public static final class EmptyShareCallback implements ResultCallback<BaseEntity<Object>> {
      @Override
      public void onSuccess(BaseEntity<Object> t) {
      }

      @Override
      public void onFail(int code, String message) {
      }
   }

   public static final class ShareNamesTypeToken extends TypeToken<List<String>> {
   }
}
