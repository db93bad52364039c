/*
 * View that receives the list of download entities once they are loaded.
 */
package app.download.view;

import com.ralnevex.entity.DLEntity;

import java.util.List;

import app.view.BaseView;

/**
 * Download list view
 */

public interface DownloadListView extends BaseView {

    void onDownloadListLoaded(List<DLEntity> downloadEntities);
}
