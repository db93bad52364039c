/*
 * Contract for screens that switch between loading, content, empty and error states and show a
 * progress dialog. Implementers supply showLoading, showNetworkError, showProgress,
 * dismissProgressDialog, showEmpty and getScope. The default methods map the shorter variants onto
 * these: for example, showError and showNetError both end in showNetworkError, and hideLoading
 * dismisses the dialog and then calls restore. ViewDefaults holds static helpers that take a
 * bitmask of omitted arguments, fill in their defaults and then call the interface method.
 */
package app.view;

import androidx.lifecycle.LifecycleCoroutineScope;

public interface BaseView {





    /**
     * 显示加载布局
     */
    void showLoading(boolean show, String message);

    default void showLoading() {
        // The message is null, so the implementation picks any text.
        showLoading(true, null);
    }

    /**
     * 隐藏加载布局
     */
    default void hideLoading() {
        // The dialog is dismissed before restore runs, so hideLoading clears both the dialog and
        // any state layout; restore does nothing unless it is overridden.
        dismissProgressDialog();
        restore();
    }

    /**
     * 显示内容布局
     */
    default void showContent() {
        // Works like hideLoading, except that the progress dialog stays.
        restore();
    }

    /**
     * 恢复原布局
     */
    default void restore() {
    }

    /**
     * 显示网络错误布局
     */
    default void showNetError(boolean retry, String message) {
        // retry is passed as showNetworkError's isWhiteBg argument; the two match by position, not
        // by name.
        showNetworkError(retry, message);
    }

    void showNetworkError(boolean isWhiteBg, String msg);

    default void showNetworkError() {
        // Defaults: isWhiteBg true and message null.
        showNetworkError(true, null);
    }

    /**
     * 显示错误布局
     */
    default void showError(boolean isWhiteBg, String msg) {
        // Errors share the network-error layout unless an implementer overrides showError.
        showNetworkError(isWhiteBg, msg);
    }

    default void showError() {
        showError(true, null);
    }


    default void showProgressDialog(String msg, int title, int contentColor, boolean outsideTouchable, boolean horizontalProgress) {
        // Arguments pass by position: title becomes progressColor, contentColor becomes msgColor,
        // outsideTouchable becomes cancelable, and horizontalProgress becomes backgroundDim.
        showProgress(msg, title, contentColor, outsideTouchable, horizontalProgress);
    }

    void showProgress(String msg, int progressColor, int msgColor, boolean cancelable, boolean backgroundDim);

    default void showProgress(String msg) {
        // Colors 0 and both flags true, the same defaults that ViewDefaults.showProgress fills in.
        showProgress(msg, 0, 0, true, true);
    }

    default void showProgress() {
        // Null message with the same defaults as above.
        showProgress(null);
    }

    default void hideProgressDialog() {
        dismissProgressDialog();
    }

    void dismissProgressDialog();

    /**
     * 显示空布局
     */
    default void showEmptyView(Integer iconId, String message) {
        // iconId may be null; it reaches showEmpty as resId.
        showEmpty(iconId, message);
    }

    void showEmpty(Integer resId, String msg);

    default void showEmpty() {
        // Both the icon and the message are null.
        showEmpty(null, null);
    }


    /**
     * runOnUiThread in CoroutineExtKt launches its blocks into this scope.
     */
    LifecycleCoroutineScope getScope();


    /**
     * Each helper throws UnsupportedOperationException when the final argument is non-null.
     * Otherwise it resets each argument whose bit is set in i and then calls the interface method,
     * so any override still runs.
     */
    final class ViewDefaults {


        /**
         * Bit 1 resets retry to true and bit 2 resets message to null, so i = 3 acts like
         * showNetError(true, null).
         */
        public static  void showNetError(BaseView $this, boolean retry,  String message, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showNetError");
            } else {
                if ((i & 1) != 0) {
                    retry = true;
                }

                if ((i & 2) != 0) {
                    message = null;
                }

                $this.showNetError(retry, message);
            }
        }

        /**
         * Bits 1 and 2 set iconId and message to null.
         */
        public static  void showEmptyView(BaseView $this, Integer iconId, String message, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showEmptyView");
            } else {
                if ((i & 1) != 0) {
                    iconId = null;
                }

                if ((i & 2) != 0) {
                    message = null;
                }

                $this.showEmptyView(iconId, message);
            }
        }

        /**
         * Bits 1, 2, 4, 8 and 16 reset msg, title, contentColor, outsideTouchable and
         * horizontalProgress in that order. i = 6 keeps msg and both flags but sets title and
         * contentColor to 0.
         */
        public static  void showProgressDialog(BaseView $this, String msg, int title, int contentColor, boolean outsideTouchable, boolean horizontalProgress, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showProgressDialog");
            } else {
                if ((i & 1) != 0) {
                    msg = null;
                }

                if ((i & 2) != 0) {
                    title = 0;
                }

                if ((i & 4) != 0) {
                    contentColor = 0;
                }

                if ((i & 8) != 0) {
                    outsideTouchable = true;
                }

                if ((i & 16) != 0) {
                    horizontalProgress = true;
                }

                $this.showProgressDialog(msg, title, contentColor, outsideTouchable, horizontalProgress);
            }
        }

        /**
         * Bit 1 sets show to true, so i = 1 turns a passed false into a shown loading state.
         */
        public static  void showLoading(BaseView $this, boolean show, String message, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoading");
            } else {
                if ((i & 1) != 0) {
                    show = true;
                }

                if ((i & 2) != 0) {
                    message = null;
                }

                $this.showLoading(show, message);
            }
        }
            /**
             * Bit 1 sets isWhiteBg to true and bit 2 sets msg to null.
             */
            public static  void showError(BaseView $this, boolean isWhiteBg, String msg, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
            } else {
                if ((i & 1) != 0) {
                    isWhiteBg = true;
                }

                if ((i & 2) != 0) {
                    msg = null;
                }

                $this.showError(isWhiteBg, msg);
            }
        }

        /**
         * Bits 1 and 2 set resId and msg to null.
         */
        public static  void showEmpty(BaseView $this, Integer resId, String msg, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showEmpty");
            } else {
                if ((i & 1) != 0) {
                    resId = null;
                }

                if ((i & 2) != 0) {
                    msg = null;
                }

                $this.showEmpty(resId, msg);
            }
        }

        /**
         * Same bit layout as showProgressDialog, where bits 8 and 16 set cancelable and
         * backgroundDim to true.
         */
        public static  void showProgress(BaseView $this, String msg, int progressColor, int msgColor, boolean cancelable, boolean backgroundDim, int i, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showProgress");
            } else {
                if ((i & 1) != 0) {
                    msg = null;
                }

                if ((i & 2) != 0) {
                    progressColor = 0;
                }

                if ((i & 4) != 0) {
                    msgColor = 0;
                }

                if ((i & 8) != 0) {
                    cancelable = true;
                }

                if ((i & 16) != 0) {
                    backgroundDim = true;
                }

                $this.showProgress(msg, progressColor, msgColor, cancelable, backgroundDim);
            }
        }
    }
}
