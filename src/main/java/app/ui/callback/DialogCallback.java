/*
 * View callbacks for a dialog confirmed with a note and image URL and path, or cancelled.
 */
package app.ui.callback;

import app.view.BaseView;

public interface DialogCallback extends BaseView{
    void onConfirm(String note,String imageUrl,String imagePath);
    void onCancel();

}
