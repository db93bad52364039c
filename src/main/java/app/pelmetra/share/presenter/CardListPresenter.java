/*
 * Drives a paged list of health card share history entries shown in a ProgressLoadView.
 * requestData records the caller's list and the request mode, then calls
 * ApiRequests.queryHealthCardHistory with this presenter as the callback, relative to an item id
 * taken from that list. onRequestSuccess sends the returned entries to the view according to the
 * stored mode and then reports the browse count. onRequestFail chooses an error, empty or
 * mode-specific signal. dataList and the request mode are shared state: requestData sets them, and
 * the callbacks read them, so requestData should run before a response is handled.
 */
package app.pelmetra.share.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.List;

import app.healthcard.model.HealthCardShareDetailEntity;
import app.healthcard.model.HealthCardShareTraceEntity;
import app.net.api.ApiRequests;
import app.service.view.ProgressLoadView;
import app.view.BaseView;

import kotlin.collections.CollectionsKt;

public final class CardListPresenter extends BasePresenter<BaseEntity<HealthCardShareDetailEntity>, ProgressLoadView<List<HealthCardShareTraceEntity>>> {
   /**
    * In this file it is assigned only in requestData, which stores the caller's list by reference;
    * refresh and both callbacks read it to decide whether anything is already listed.
    */
   public List<HealthCardShareTraceEntity> dataList;
   /**
    * Cursor argument that refresh passes to the query; it starts at -1.
    */
   public long lastCursor = -1L;

   public CardListPresenter(ProgressLoadView<List<HealthCardShareTraceEntity>> view) {
      super(view);
   }

   @Override
   public void onRequestFail(int code, String message) {
      // Only code 200 shows the given message as a toast. onRequestSuccess also routes a failed or
      // result-less reply here with code 200.
      if (code == 200) {
         ToastUtil.showCustomToast(message);
      }

      // With nothing listed yet, only showError runs. With cached items, the view is reset
      // according to the current request mode.
      List<HealthCardShareTraceEntity> oldDataList = this.dataList;
      if (oldDataList == null || oldDataList.isEmpty()) {
         ProgressLoadView<List<HealthCardShareTraceEntity>> view = this.getView();
         if (view != null) {
            BaseView.ViewDefaults.showError(view, false, null, 3, null);
         }
      } else {
         ProgressLoadView<List<HealthCardShareTraceEntity>> view;
         // The request mode holds a single value, so at most one of these three separate checks
         // matches.
         if (this.getRequestMode() == BasePresenter.RequestMode.FIRST) {
            view = this.getView();
            if (view != null) {
               BaseView.ViewDefaults.showEmpty(view, null, MainApplication.Companion.getApplication().getString(R.string.no_data), 1, null);
            }
         }

         // A failed refresh with items already listed calls onSuccess on the view rather than an
         // error.
         if (this.getRequestMode() == BasePresenter.RequestMode.REFRESH) {
            view = this.getView();
            if (view != null) {
               view.onSuccess();
            }
         }

         // A failed load-more calls onError and leaves the listed items in place.
         if (this.getRequestMode() == BasePresenter.RequestMode.LOAD_MORE) {
            view = this.getView();
            if (view != null) {
               view.onError();
            }
         }
      }

   }

   @Override
   public void refresh() {
      // Queries in the "DOWN" direction from the first cached item's id, or from 0 when nothing is
      // cached. Unlike requestData, it leaves the request mode as last set.
      List<HealthCardShareTraceEntity> oldDataList = this.dataList;
      if (oldDataList == null || oldDataList.isEmpty()) {
         ApiRequests.queryHealthCardHistory("DOWN", 0L, this.lastCursor, this);
      } else {
         oldDataList = this.dataList;
         if (oldDataList != null) {
            HealthCardShareTraceEntity item = CollectionsKt.first(oldDataList);
            // A null first item means no request is sent at all.
            if (item != null) {
               ApiRequests.queryHealthCardHistory("DOWN", item.getId(), this.lastCursor, this);
            }
         }
      }

   }

   @Override
   public void onRequestSuccess(BaseEntity<HealthCardShareDetailEntity> t) {
      // A reply needs both a success flag and a non-null result; anything else goes to the failure
      // branch at the end.
      if (t != null && t.isSuccess() && t.getResult() != null) {
         List<HealthCardShareTraceEntity> shareHistoryList;
         HealthCardShareDetailEntity result = t.getResult();
         if (result != null) {
            shareHistoryList = result.getShareHistoryList();
         } else {
            shareHistoryList = null;
         }

         ProgressLoadView<List<HealthCardShareTraceEntity>> view;
         // first load with nothing new and nothing cached shows the empty state
         if (this.getRequestMode() == BasePresenter.RequestMode.FIRST && (shareHistoryList == null || shareHistoryList.isEmpty())) {
            List<HealthCardShareTraceEntity> oldDataList = this.dataList;
            if (oldDataList == null || oldDataList.isEmpty()) {
               view = this.getView();
               if (view != null) {
                  BaseView.ViewDefaults.showEmpty(view, null, MainApplication.Companion.getApplication().getString(R.string.no_data), 1, null);
               }

               return;
            }
         }

         // This is reached on a first load that returned entries, or one that returned none while
         // items are cached. In the second case updateItem gets the empty list, while a null list
         // returns before the browse count is reported.
         if (this.getRequestMode() == BasePresenter.RequestMode.FIRST) {
            view = this.getView();
            if (view != null) {
               if (shareHistoryList == null) {
                  return;
               }

               view.updateItem(shareHistoryList);
            }
         }

         if (this.getRequestMode() == BasePresenter.RequestMode.REFRESH) {
            view = this.getView();
            if (view != null) {
               // Refresh results go to removeItem even when the list is null or empty.
               view.removeItem(shareHistoryList);
            }
         }

         if (this.getRequestMode() == BasePresenter.RequestMode.LOAD_MORE) {
            // An empty or null load-more page calls onFailure instead of appending.
            if (shareHistoryList == null || shareHistoryList.isEmpty()) {
               view = this.getView();
               if (view != null) {
                  view.onFailure();
               }
            } else {
               view = this.getView();
               if (view != null) {
                  view.addItem(shareHistoryList);
               }
            }
         }

         boolean historyEmpty;
         // The browse count is reported only when at least one entry came back, whatever the mode.
         if (shareHistoryList != null && !shareHistoryList.isEmpty()) {
            historyEmpty = false;
         } else {
            historyEmpty = true;
         }

         if (!historyEmpty) {
            view = this.getView();
            if (view != null) {
               HealthCardShareDetailEntity detail = t.getResult();
               if (detail == null) {
                  return;
               }

               view.onProgress(detail.getBrowseCount());
            }
         }

      } else {
         this.onRequestFail(200, null);
      }
   }

   /**
    * oldDataList must be non-null, and non-empty for REFRESH and LOAD_MORE, or get(0) and get(size
    * - 1) throw. Example with ids [9, 8, 7]: FIRST and REFRESH send "DOWN" from 9, and LOAD_MORE
    * sends "UP" from 7. With an empty list, FIRST sends "DOWN" from 0.
    */
   public final void requestData(List<HealthCardShareTraceEntity> oldDataList, BasePresenter.RequestMode mode, long cursor) {
      this.setRequestMode(mode);
      this.dataList = oldDataList;
      switch (mode) {
         case FIRST:
            if (oldDataList.isEmpty()) {
               ApiRequests.queryHealthCardHistory("DOWN", 0L, cursor, this);
            } else {
               ApiRequests.queryHealthCardHistory("DOWN", CollectionsKt.first(oldDataList).getId(), cursor, this);
            }
            break;
         case REFRESH:
            ApiRequests.queryHealthCardHistory("DOWN", oldDataList.get(0).getId(), cursor, this);
            break;
         case LOAD_MORE:
            ApiRequests.queryHealthCardHistory("UP", oldDataList.get(oldDataList.size() - 1).getId(), cursor, this);
            break;
         default:
            break;
      }

   }
}
