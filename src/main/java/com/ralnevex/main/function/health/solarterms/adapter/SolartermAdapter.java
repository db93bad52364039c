/*
 * Feeds a RecyclerView with a mixed list of Item objects for the solar term card. Each item's view
 * type picks both the row layout and how its data is cast: 1 health tip text, 2 course, 3 expert,
 * 4 food suit and avoid header, 5 footer. onCreateViewHolder inflates the layout for a type, and
 * onBindViewHolder fills it from the item at the same position. Taps on food icons, course buttons
 * and expert buttons go through private handlers that check the network, the user status or
 * listeners set after construction. Food taps open a child page on the owning fragment.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.course.entity.Course;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolarterFoodsYiJi;
import com.ralnevex.main.function.health.solarterms.entity.YiJiFoodEntity;
import com.ralnevex.main.function.health.solarterms.fragment.SolarTermMaintenanceCardFragment;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import app.ext.TextViewExtKt;
import app.assistant.bridge.UserStatus;
import app.health.card.fragment.NutritionDetailsCardFragment;
import app.health.solarterm.entity.HealthTip;
import app.image.ImageLoader;
import app.stats.upload.StatsUploader;

import java.util.List;

public class SolartermAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * The list is held by reference, not copied, and size and positions are read straight from it,
     * so whoever changes it must notify the adapter.
     */
    public List<Item> items;
    public SolarTermMaintenanceCardFragment fragment;
    /**
     * Corner radius in pixels for course covers and expert avatars, read once from the
     * application's resources when the adapter is created.
     */
    public int imageRadius = MainApplication.Companion.getApplication().getResources()
            .getDimensionPixelSize(R.dimen.x4);
    /**
     * Both listeners start null and are optional; a course tap does nothing while
     * courseClickListener is unset.
     */
    public CourseClickListener courseClickListener;
    public ExpertClickListener expertClickListener;

    public SolartermAdapter(Context context, SolarTermMaintenanceCardFragment fragment, List<Item> items) {
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Opens the nutrition details page for a tapped food as a child of the fragment. Without
     * network it shows the network error toast and stops; a null, zero or negative id does
     * nothing.
     */
    private void onFoodClick(YiJiFoodEntity foodEntity, View v) {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        Long id = foodEntity.getId();
        if (id != null && id > 0) {
            fragment.openChild(NutritionDetailsCardFragment.Companion.newInstance(1, id), false);
        }
    }

    private void onCourseClick(Course course, View v) {
        if (courseClickListener != null) {
            courseClickListener.onCourseSelected(course);
        }
    }

    /**
     * Handles the expert row's details button. After the network check, a tap by an active user
     * passes the doctor id, widened to a Long, and the tag id to the listener if one is set. Any
     * other user is sent to UserInformationActivity instead, and a stats event is reported without
     * reaching the listener.
     */
    private void onExpertClick(ExpertDescEntity expertDescEntity, View v) {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        if (UserStatus.isActiveUser()) {
            Long doctorId = (long) expertDescEntity.getDoctorId();
            if (expertClickListener != null) {
                expertClickListener.onExpertSelected(doctorId, expertDescEntity.getTagId());
            }
        } else {
            context.startActivity(UserInformationActivity.Launcher.createIntent(context, 0));
            StatsUploader.report(100012);
        }
    }

    /**
     * Appends a fixed-size label to a food row: typeN 1 writes 宜 in green and 2 writes 忌 in red.
     * Any other value still adds the TextView, with no text. The size is already in pixels from
     * getDimensionPixelSize, so it is applied with COMPLEX_UNIT_PX to avoid a second conversion.
     */
    public final void addFoodTag(int typeN, LinearLayout ll_food_type_tag) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_tagimg_width),
                context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_tagimg_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_tagimg_marginright),
                0);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.x26));
        if (typeN == 1) {
            textView.setText("宜");
            textView.setTextColor(Color.parseColor("#50e889"));
        } else if (typeN == 2) {
            textView.setText("忌");
            textView.setTextColor(Color.parseColor("#e33360"));
        }
        ll_food_type_tag.addView(textView);
    }

    // Shows at most five food icons of the given list
    public final void addFoodImages(SolarterFoodsYiJi foodsYiJi, LinearLayout ll_food_icon, int typeN) {
        // forSize is the list size capped at five, so 3 suit foods give 3 icons and 8 give 5.
        // typeN picks the suit list (1) or the avoid list (2); any other value leaves forSize at 0
        // and adds nothing. The chosen list must be non-null, which bindFoodHeader checks before
        // calling.
        int forSize = 0;
        if (typeN == 1) {
            if (foodsYiJi.getSuitFoodList().size() <= 5) {
                forSize = foodsYiJi.getSuitFoodList().size();
            } else {
                forSize = 5;
            }
        } else if (typeN == 2) {
            if (foodsYiJi.getAvoidFoodList().size() <= 5) {
                forSize = foodsYiJi.getAvoidFoodList().size();
            } else {
                forSize = 5;
            }
        }
        YiJiFoodEntity foodEntity = null;
        for (int i = 0; i < forSize; i++) {
            if (typeN == 1) {
                foodEntity = foodsYiJi.getSuitFoodList().get(i);
            } else if (typeN == 2) {
                foodEntity = foodsYiJi.getAvoidFoodList().get(i);
            }

            // Each icon is a square ImageView sized by solarterm_diet_img_width on both sides and
            // centered inside, with icon_def_circular_plus passed in both resource slots of the
            // loader.
            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_img_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_img_width));
            params.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.load(foodEntity.getImg(), R.mipmap.icon_def_circular_plus, R.mipmap.icon_def_circular_plus, view);


            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_img_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.solarterm_diet_img_width));
            params2.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.physique_detail_content_left),
                    0, 0, 0);
            params2.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.physique_detail_content_left), 0, 0, 0);
            // The image sits in its own RelativeLayout, which carries the left margin from the
            // previous tag or icon and takes the click.
            RelativeLayout rl_food_img = new RelativeLayout(context);
            rl_food_img.setLayoutParams(params2);

            rl_food_img.addView(view);
            // A final copy is needed because foodEntity is reassigned on every pass and a lambda
            // can capture only an effectively final variable; this way each icon opens its own
            // food.
            final YiJiFoodEntity finalFoodEntity = foodEntity;
            rl_food_img.setOnClickListener(v -> onFoodClick(finalFoodEntity, v));
            ll_food_icon.addView(rl_food_img);
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so the Item classes below and the cases in
        // onCreateViewHolder must agree on the numbers.
        return getItem(position).getViewType();
    }

    /**
     * Rebuilds the food header for a possibly recycled holder. Old tags and icons are removed
     * first; otherwise rows would pile up across binds. A null entity, or both lists null, hides
     * the title and both rows. Otherwise a row is shown only when its list is non-empty. For
     * example, a suit list of two and a null avoid list give a visible title, a 宜 tag with two
     * icons, and no avoid row. Two empty lists leave the title visible with both rows hidden.
     */
    public final void bindFoodHeader(SolarterFoodsYiJi foodsEntity, MHeaderViewHolder holder) {
        if (foodsEntity != null) {
            holder.goodFoods.removeAllViews();
            holder.badFoods.removeAllViews();
            holder.title.setVisibility(View.VISIBLE);

            if (foodsEntity.getAvoidFoodList() != null || foodsEntity.getSuitFoodList() != null) {


                if (foodsEntity.getSuitFoodList() != null && !foodsEntity.getSuitFoodList().isEmpty()) {
                    holder.goodFoods.setVisibility(View.VISIBLE);
                    addFoodTag(1, holder.goodFoods);
                    addFoodImages(foodsEntity, holder.goodFoods, 1);
                } else {
                    holder.goodFoods.setVisibility(View.GONE);
                }

                if (foodsEntity.getAvoidFoodList() != null && !foodsEntity.getAvoidFoodList().isEmpty()) {
                    holder.badFoods.setVisibility(View.VISIBLE);
                    addFoodTag(2, holder.badFoods);
                    addFoodImages(foodsEntity, holder.badFoods, 2);
                } else {
                    holder.badFoods.setVisibility(View.GONE);
                }
            } else {
                holder.title.setVisibility(View.GONE);
                holder.badFoods.setVisibility(View.GONE);
                holder.goodFoods.setVisibility(View.GONE);

            }
        } else {
            holder.title.setVisibility(View.GONE);
            holder.badFoods.setVisibility(View.GONE);
            holder.goodFoods.setVisibility(View.GONE);
        }
    }

    public void setCourseClickListener(CourseClickListener listener) {
        this.courseClickListener = listener;
    }

    public void setExpertClickListener(ExpertClickListener listener) {
        this.expertClickListener = listener;
    }

    /**
     * Casts the data according to the item's view type, so each Item must carry the class its type
     * expects or the cast throws. Click listeners are set again on every bind, so a recycled row
     * acts on its current item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (item.getViewType() == 4) {//宜忌食物
            SolarterFoodsYiJi foodsEntity = (SolarterFoodsYiJi) item.getData();
            bindFoodHeader(foodsEntity, (MHeaderViewHolder) holder);
        } else if (item.getViewType() == 1) {//运动、调养说明

            HealthTip healthTip = (HealthTip) item.getData();
            MDesViewHolder mDesViewHolder = (MDesViewHolder) holder;
            // Tip type 1 uses the sports title and type 2 the tiyang title; any other type leaves
            // the title text the recycled view last had.
            if(healthTip.getType()==1){
                mDesViewHolder.title.setText(context.getResources().getString(R.string.solarterm_sports));
            }else if(healthTip.getType()==2){
                mDesViewHolder.title.setText(context.getResources().getString(R.string.solarterm_tiyang));
            }
            // The content is trimmed and rendered from HTML first. The next line takes only its
            // plain string, so styling from the markup is dropped before toDBC's result replaces
            // the text.
            mDesViewHolder.content.setText(Html.fromHtml(healthTip.getContent().trim()));
            mDesViewHolder.content.setText(TextViewExtKt.toDBC(mDesViewHolder.content, mDesViewHolder.content.getText().toString()));
        } else if (item.getViewType() == 2) {//课程推荐
            Course course = (Course) item.getData();
            MSportsViewHolder mSportsViewHolder = (MSportsViewHolder) holder;
            mSportsViewHolder.title.setText(course.getTitle());
            mSportsViewHolder.content.setText(course.getSubtitle());
            ImageLoader.loadRounded(course.getHorizontImage(),
                    R.mipmap.bg_habitus_course, R.mipmap.bg_habitus_course,
                    imageRadius, mSportsViewHolder.img);
            mSportsViewHolder.doExercise.setOnClickListener(v -> onCourseClick(course, v));

        } else if (item.getViewType() == 3) {//专家推荐
            ExpertDescEntity expertEntity = (ExpertDescEntity) item.getData();
            // content gets the hospital and name gets the tag name, while the doctor's own name
            // and position go to doctorName and doctorTitle.
            MTYViewHolder mHeaderViewHolder = (MTYViewHolder) holder;
            mHeaderViewHolder.content.setText(expertEntity.getHospital());
            mHeaderViewHolder.name.setText(expertEntity.getTagName());
            mHeaderViewHolder.doctorName.setText(expertEntity.getName());
            mHeaderViewHolder.doctorTitle.setText(expertEntity.getPosition());
            ImageLoader.loadRounded(expertEntity.getHead(), R.mipmap.default_expert_recom,
                    R.mipmap.default_expert_recom, imageRadius, mHeaderViewHolder.img);
            mHeaderViewHolder.goDoctorDetails.setOnClickListener(v -> onExpertClick(expertEntity, v));
        } else if (item.getViewType() == 5) {//页脚无需绑定
        }
    }

    /**
     * Maps each view type to its layout and holder: 1 des, 2 sports, 3 tiaoyang, 4 header, 5
     * footer. attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new MDesViewHolder(inflater.inflate(R.layout.item_solarterm_des, parent, false));
            case 2:
                return new MSportsViewHolder(inflater.inflate(R.layout.item_solarterm_sports, parent, false));
            case 3:
                return new MTYViewHolder(inflater.inflate(R.layout.item_solarterm_tiaoyang, parent, false));
            case 4:
                return new MHeaderViewHolder(inflater.inflate(R.layout.item_solarterm_header, parent, false));
            case 5:
                return new MFooterViewHolder(inflater.inflate(R.layout.item_solarterm_footer, parent, false));
            default:
                return null;
        }
    }

    /**
     * One row of the list. The type of getData must match what onBindViewHolder casts for the
     * value of getViewType; the adapter's list holds raw Items, so the compiler does not check
     * this.
     */
    public interface Item<T> {
        T getData();

        int getViewType();
    }

    /**
     * These wrappers tie each data class to one view type: course 2, expert 3, health tip 1, foods
     * 4, integer 5. Each keeps the given object as is, null included.
     */
    public static class CourseItem implements Item<Course> {

        public Course course;

        public CourseItem(Course course) {
            this.course = course;
        }

        @Override
        public Course getData() {
            return course;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public static class ExpertItem implements Item<ExpertDescEntity> {

        public ExpertDescEntity expertEntity;

        public ExpertItem(ExpertDescEntity expertEntity) {
            this.expertEntity = expertEntity;
        }

        @Override
        public ExpertDescEntity getData() {
            return expertEntity;
        }

        @Override
        public int getViewType() {
            return 3;
        }
    }

    public static class DescriptionItem implements Item<HealthTip> {

        public HealthTip description;

        public DescriptionItem(HealthTip description) {
            this.description = description;
        }

        @Override
        public HealthTip getData() {
            return description;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    public static class FoodsItem implements Item<SolarterFoodsYiJi> {

        public SolarterFoodsYiJi foods;

        public FoodsItem(SolarterFoodsYiJi foods) {
            this.foods = foods;
        }

        @Override
        public SolarterFoodsYiJi getData() {
            return foods;
        }

        @Override
        public int getViewType() {
            return 4;
        }
    }

    /**
     * This adapter does not read the Integer, since type 5 binds nothing; the item only places the
     * footer row.
     */
    public static class IntegerItem implements Item<Integer> {

        public Integer value;

        public IntegerItem(Integer value) {
            this.value = value;
        }

        @Override
        public Integer getData() {
            return value;
        }

        @Override
        public int getViewType() {
            return 5;
        }
    }

    public class MDesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.content)
        public TextView content;
        @BindView(R.id.divider)
        public View divider;

        public MDesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class MSportsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.content)
        public TextView content;
        @BindView(R.id.doExercise)
        public TextView doExercise;
        @BindView(R.id.img)
        public ImageView img;

        public MSportsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class MTYViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.doctorName)
        public TextView doctorName;
        @BindView(R.id.doctorTitle)
        public TextView doctorTitle;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.content)
        public TextView content;
        @BindView(R.id.goDoctorDetails)
        public TextView goDoctorDetails;
        @BindView(R.id.img)
        public ImageView img;

        public MTYViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * title here is a LinearLayout block that bindFoodHeader shows or hides along with the two
     * food rows.
     */
    public class MHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public LinearLayout title;
        @BindView(R.id.ll_good_foods)
        public LinearLayout goodFoods;
        @BindView(R.id.ll_bad_foods)
        public LinearLayout badFoods;

        public MHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The adapter only binds the footer layout and does not read ll_header_title afterwards.
     */
    public class MFooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_item_solarterm_footer)
        public LinearLayout ll_header_title;

        public MFooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the Course of the row whose doExercise button was tapped.
     */
    public interface CourseClickListener {
        void onCourseSelected(Course course);
    }

    /**
     * Called only for active users with network: id is the doctor id and tagId is the expert's tag
     * id.
     */
    public interface ExpertClickListener {
        void onExpertSelected(Long id, Integer tagId);
    }
}
