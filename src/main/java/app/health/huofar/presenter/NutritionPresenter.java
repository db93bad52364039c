/*
 * Loads the nutrition detail for a category id and a food id and shows it, using loading, content
 * and error states plus a toast on failure. start reuses the stored ids, so a start before any
 * loadNutrition sends 0 for both. An unsuccessful response is routed into the callback's onFail
 * with code 200 and the response description. That path shows the description as a custom toast,
 * while any other code shows the generic network-error toast.
 */
package app.health.huofar.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.widget.toast.ToastUtil;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.view.BaseView;
import app.health.huofar.view.NutritionDetailView;

public final class NutritionPresenter extends BasePresenter<Object, NutritionDetailView> {

    public int categoryId;
    public long foodId;

    public NutritionPresenter(NutritionDetailView baseView) {
        super(baseView);
    }

    @Override
    public void start() {
        loadNutrition(categoryId, foodId);
    }


    @Override
    public void onSuccess(Object entity) {

    }

    @Override
    public void onFail(int code, String error) {

    }

    public final void loadNutrition(int categoryId,long foodId){
        // The ids are stored so that a later start repeats the same request, for example as a
        // retry.
        this.categoryId = categoryId;
        this.foodId = foodId;
        NutritionDetailView baseView=getView();
        if(baseView!=null){
            BaseView.ViewDefaults.showLoading(baseView,true,null,2,null);
        }
        ApiRequests.queryNutritionDetail(categoryId, foodId, new ResultCallback<BaseEntity<NutritionDetailEntity>>() {
            @Override
            public void onSuccess(BaseEntity<NutritionDetailEntity> entity) {
           if (isViewDetached()){
               return;
           }
                // getResult is not checked in this condition. A successful response with a null
                // result shows content and then returns without rendering.
                if(entity!=null && entity.isSuccess()){
                   BaseView baseView=getView();
                    if(baseView!=null){
                        baseView.showContent();
                    }
                    NutritionDetailView nutritionDetailView=getView();
                    if(nutritionDetailView!=null){
                        NutritionDetailEntity nutritionDetailEntity=entity.getResult();
                        if(nutritionDetailEntity==null){
                            return;
                        }
                        nutritionDetailView.showNutritionDetail(nutritionDetailEntity);
                    }
                }else {
                    // Inside the anonymous class this call resolves to the callback's own onFail,
                    // not the presenter's empty one. When entity is null, the toast text passed
                    // along is null.
                    onFail(200,entity!=null?entity.getDescription():null);
                }

            }

            @Override
            public void onFail(int code, String error) {
                if (isViewDetached()){
                    return;
                }
               NutritionDetailView nutritionDetailView=getView();
                if(nutritionDetailView!=null){
                    BaseView.ViewDefaults.showError(nutritionDetailView,false,null,3,null);
                }
                // Code 200 is the value that the onSuccess path uses for a server-side rejection,
                // so that case shows the server's message rather than the network-error toast.
                if(200==code){
                    ToastUtil.showCustomToast(error);
                }else{
                    ToastUtil.showNetworkErrorMsg();
                }
            }
        });
    }

}
