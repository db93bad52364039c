/*
 * Supplies the banner adapter's page layout id and wraps each inflated page in a holder.
 */
package app.banner.holder;

import android.view.View;

/**
 * @function: 用于创建ViewHolder
 */
public interface ViewHolderFactory {

    BannerViewHolder createViewHolder(View itemView);

    int getLayoutId();
}
