/*
 * Mirrors the course row, but for articles. The constructor inflates the shared recommend layout,
 * gives it the tips title and fills a horizontal list with the given items. Tapping an item opens
 * the article screen.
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
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

import java.util.List;

import app.health.recommend.adapter.HealthTipsAdapter;

/**
 * The recommended health tips (articles) of a health card, in one scrolling row; a tap opens the
 * article.
 */
public class HealthTipsView extends LinearLayout {

    public HealthTipsView(Context context, List<CommonSearchEntity.Data> infoList) {
        super(context);
        setOrientation(VERTICAL);
        // Adds the layout as children of this view, so the title and list below can be found
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.view_health_recommend, this, true);
        ((TextView) findViewById(R.id.tv_recommend_title)).setText(R.string.health_recommend_tips_title);
        RecyclerView recyclerView = findViewById(R.id.rv_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The spacing is the x10 dimension in pixels, and the adapter applies it per position
        // through the decoration below.
        final HealthTipsAdapter adapter = new HealthTipsAdapter(getResources().getDimensionPixelSize(R.dimen.x10));
        // The whole item is passed to the article screen's search intent, with no fields picked
        // out of it.
        adapter.setItemClickListener(item -> getContext().startActivity(
                HealthMsgItemActivity.IntentFactory.createSearchIntent(getContext(), item)));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                adapter.applySpacing(outRect, parent.getChildAdapterPosition(view));
            }
        });
        recyclerView.setAdapter(adapter);
        // The items are set last, once the list has its layout manager, decoration and adapter.
        adapter.setItems(infoList);
    }
}
