/*
 * Loads solar term health content in two chained requests and turns it into list items for the
 * view. start clears the shared item list, checks the network and calls fetchFoods. Whatever the
 * food request returns, its callback goes on to continueWithDetail, so a food failure does not
 * stop the detail load. A successful detail response is stored in content, and renderContent then
 * builds the list in a fixed order: food row first, then the sport text and courses, then the
 * nurse text and experts, then a trailing IntegerItem. Finally it hands the list and the term name
 * to the view.
 */
package app.health.solarterm.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter;
import com.ralnevex.main.function.health.solarterms.entity.SolarterFoodsYiJi;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import app.health.solarterm.entity.HealthTip;
import app.health.solarterm.entity.SolarTermDetail;
import app.health.solarterm.view.SolarTermListView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import com.bumptech.glide.DrawableTypeRequest;

public class SolarTermListPresenter extends BasePresenter<BaseEntity,SolarTermListView> {

    /**
     * Set from a successful detail response just before renderContent reads it.
     */
    public SolarTermDetail content;
    /**
     * Stays null until a food request succeeds; renderContent adds a food row only when it is
     * non-null.
     */
    public SolarterFoodsYiJi foods;
    /**
     * Items later passed to showList; start clears it so a reload rebuilds the list instead of
     * appending to the old rows.
     */
    public List<SolartermAdapter.Item> listItems = new ArrayList<>();

    public SolarTermListPresenter(SolarTermListView view) {
        super(view);
        listItems.clear();
    }

    @Override
    public void start() {
        listItems.clear();
        // When offline no request is sent and the view goes straight to its error state.
        if(NetWorkUtils.isAvailable(getContext())){
            if(getView()!=null){
                getView().showLoading(true, null);
            }
            fetchFoods();
        }else{
            if(getView()!=null){
                getView().showError(true,null);
            }
        }
    }


    public final void fetchFoods() {
        ApiRequests.querySolarTermFoods(new ResultCallback<BaseEntity<SolarterFoodsYiJi>>() {
            @Override
            public void onSuccess(BaseEntity<SolarterFoodsYiJi> result) {
                if(result==null||!result.isSuccess()){
                    if(getView()!=null){
                        getView().showError(true,null);
                    }
                }else{
                    foods = result.getResult();
                }
                // Called after both outcomes, so the detail request and rendering still run when
                // foods failed or came back unsuccessful.
                continueWithDetail();
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure message is toasted only when the reported code is 200; every failure
                // still shows the error state and continues.
                if(code == 200){
                    ToastUtil.showCustomToast(msg);
                }
                if(getView()!=null){
                    getView().showError(true,null);
                }
                continueWithDetail();
            }
        });
    }

    public final void continueWithDetail() {
        // Only a successful response reaches renderContent; a null or unsuccessful result, or a
        // failure, leaves the view in its error state.
        ApiRequests.queryJieqiHealth(new ResultCallback<BaseEntity<SolarTermDetail>>() {
            @Override
            public void onSuccess(BaseEntity<SolarTermDetail> result) {
                if(result==null||!result.isSuccess()){
                    if(getView()!=null){
                        getView().showError(true,null);
                    }
                }else{
                    content = result.getResult();
                    renderContent();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(code == 200){
                    ToastUtil.showCustomToast(msg);
                }
                if(getView()!=null){
                    getView().showError(true,null);
                }
            }
        });
    }

    public final void renderContent() {
        if(content==null){
            if(getView()!=null){
                getView().showError(true,null);
            }
            return;
        }

        // A food row is added only when at least one of the avoid and suit lists has entries; it
        // goes to index 0 so it leads the list whatever was added before.
        if(foods!=null &&
                !(ListUtils.isEmpty(foods.getAvoidFoodList())
                        && ListUtils.isEmpty(foods.getSuitFoodList()))){
            SolartermAdapter.FoodsItem item = new SolartermAdapter.FoodsItem(foods);
            listItems.add(0,item);
        }

        SolarTermDetail.SportInfo sport = content.getSport();
        if(sport!=null){
            if(sport.getContents()!=null){
                // Builds one HTML block from all sport entries. For entries (title "A", content
                // "x") and (title "B", content "y") the result is "<font
                // color=#ffffff><b>A</b></font><br /><font color=#ccffffff>x</font><br /><br
                // /><font color=#ffffff><b>B</b></font><br /><font color=#ccffffff>y</font>".
                StringBuilder stringBuilder = new StringBuilder();
                for(int i=0;i<sport.getContents().size();i++){
                    SolarTermDetail.ContentItem contentItem = sport.getContents().get(i);

                    if(!TextUtils.isEmpty(contentItem.getTitle())) {
                        stringBuilder.append("<font color=#ffffff>");
                        stringBuilder.append("<b>");
                        stringBuilder.append(contentItem.getTitle());
                        stringBuilder.append("</b>");
                        stringBuilder.append("</font>");
                        stringBuilder.append("<br />");
                    }

                    if(!TextUtils.isEmpty(contentItem.getContent())) {
                        stringBuilder.append("<font color=#ccffffff>");
                        stringBuilder.append(contentItem.getContent());
                        stringBuilder.append("</font>");

                        // The blank line between entries is appended only after non-empty content
                        // and never after the last entry, so the block does not end with a gap.
                        if (i != sport.getContents().size() - 1) {
                            stringBuilder.append("<br />");
                            stringBuilder.append("<br />");
                        }
                    }
                }

                // The whole sport text becomes one description row tagged 1; the nurse block below
                // uses 2.
                SolartermAdapter.DescriptionItem item = new SolartermAdapter.DescriptionItem(new HealthTip(1,stringBuilder.toString()));
                listItems.add(item);
            }

            if(sport.getCourses()!=null){
                for(int i=0;i<sport.getCourses().size();i++){
                    SolartermAdapter.CourseItem courseItem = new SolartermAdapter.CourseItem(sport.getCourses().get(i));
                    // preload the cover image
                    DrawableTypeRequest<String> request = Glide.with(getContext()).load(courseItem.getData().getHorizontImage());
                    // Preloading with the SOURCE disk strategy caches the downloaded image on
                    // disk, so the course row can show its cover without waiting for the network.
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.preload();

                    listItems.add(courseItem);
                }
            }
        }

        if(content.getNurse()!=null){
            if(content.getNurse().getContents()!=null){
                StringBuilder stringBuilder = new StringBuilder();

                for(int i=0;i<content.getNurse().getContents().size();i++){
                    SolarTermDetail.ContentItem contentItem = content.getNurse().getContents().get(i);

                    if(!TextUtils.isEmpty(contentItem.getTitle())) {
                        stringBuilder.append("<font color=#ffffff>");
                        stringBuilder.append("<b>");
                        stringBuilder.append(contentItem.getTitle());
                        stringBuilder.append("</b>");
                        stringBuilder.append("</font>");
                        stringBuilder.append("<br />");
                    }

                    if(!TextUtils.isEmpty(contentItem.getContent())) {
                        stringBuilder.append("<font color=#ccffffff>");
                        stringBuilder.append(contentItem.getContent());
                        stringBuilder.append("</font>");

                        if (i != content.getNurse().getContents().size() - 1) {
                            stringBuilder.append("<br />");
                            stringBuilder.append("<br />");
                        }
                    }
                }

                // The nurse text becomes a single description row tagged 2, placed after all sport
                // and course rows.
                SolartermAdapter.DescriptionItem item = new SolartermAdapter.DescriptionItem(new HealthTip(2,stringBuilder.toString()));
                listItems.add(item);
            }

            if(content.getNurse().getDoctors()!=null){
                for(int i=0;i<content.getNurse().getDoctors().size();i++){
                    SolartermAdapter.ExpertItem expertItem = new SolartermAdapter.ExpertItem(content.getNurse().getDoctors().get(i));
                    // preload the expert's avatar
                    DrawableTypeRequest<String> request = Glide.with(getContext()).load(expertItem.getData().getHead());
                    // The expert avatar is preloaded into the disk cache in the same way as the
                    // course covers.
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    request.preload();

                    listItems.add(expertItem);
                }
            }
        }

        // If the view is gone, the items built so far stay in listItems but are not shown, and no
        // trailing item is added.
        if(getView()==null){
            return;
        }
        SolartermAdapter.IntegerItem integerItem = new SolartermAdapter.IntegerItem(0);
        // IntegerItem(0) is always the last row handed to the view.
        listItems.add(integerItem);

        getView().showContent();
        // content is known to be non-null here, so the second argument is the term name, or an
        // empty string when that name is empty.
        getView().showList(listItems,(content==null||TextUtils.isEmpty(content.getJieQi()))?"":content.getJieQi());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity) {

    }

    @Override
    public void onFail(int code, String msg) {

    }
}
