/*
 * Contract through which the list presenter hands over its built items and the solar term name
 * shown with them.
 */
package app.health.solarterm.view;

import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter;

import java.util.List;

import app.view.BaseView;

public interface SolarTermListView extends BaseView {
    void showList(List<SolartermAdapter.Item> listItems, String content);
}
