/*
 * Builds everything in its constructor: a titled, horizontally scrolling list of the given course
 * videos. Tapping an item starts the video player, built from that item's fields.
 */
package com.ralnevex.main.function.health.huofar.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;

import java.util.List;

import app.health.recommend.adapter.DoctorAdapter;

/**
 * The recommended doctor courses (video answers) of a health card, in one scrolling row; a tap
 * plays the course.
 */
public class DoctorCourseView extends LinearLayout {

    public DoctorCourseView(Context context, List<CommonSearchEntity.Data> videoList) {
        super(context);
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the shared recommend layout becomes this view's children,
        // so the lookups below can find its title and list.
        LayoutInflater.from(context).inflate(R.layout.view_health_recommend, this, true);
        ((TextView) findViewById(R.id.tv_recommend_title)).setText(R.string.health_recommend_course_title);
        RecyclerView recyclerView = findViewById(R.id.rv_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The x10 dimension is converted to pixels here, and the adapter applies it as spacing
        // through the decoration below.
        final DoctorAdapter adapter = new DoctorAdapter(getResources().getDimensionPixelSize(R.dimen.x10));
        // The intent is built from the item's video URL, title, cover, answer id, listen count,
        // doctor, header image and tag id. One slot is passed as null.
        adapter.setItemClickListener(item -> getContext().startActivity(DetailPlayerActivity.Companion.createIntentFromParts(getContext(),
                item.getVideoUrl(), item.getTitle(), item.getLitimg(), item.getAnswerId(), item.getListenNum(),
                item.getDoctorId(), item.getHeaderImgUrl(), item.getDoctorName(), null, item.getTagId())));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The adapter works out each child's offsets from that child's adapter position.
                adapter.applySpacing(outRect, parent.getChildAdapterPosition(view));
            }
        });
        recyclerView.setAdapter(adapter);
        // The items are handed over only after the adapter is attached, so the first bind already
        // has its spacing and click handling.
        adapter.setItems(videoList);
    }
}
