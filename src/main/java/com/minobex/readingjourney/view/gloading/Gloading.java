/*
 * Shows status views such as loading, empty, error or no network over a container. A Gloading
 * holds an Adapter, and its wrap methods build a Holder around a container ViewGroup.
 * Holder.showStatus asks the adapter for a view for each status, caches one view per status, and
 * keeps only the current one attached on top of the container. The shared instance is configured
 * with setAdapter before wrapping, and withAdapter builds an independent instance.
 */
package com.minobex.readingjourney.view.gloading;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 实现状态加载管理
 */

public class Gloading {

    private static final String TAG = "Gloading";

    // Static fields
    private static boolean debugEnabled = false;
    /**
     * These codes key the Holder's view cache and go to the adapter. Callers may pass other
     * values, such as STATUS_CUSTOM, to showStatus.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;
    public static final int STATUS_CUSTOM = 5;

    /**
     * Gates error logging and the printing of exceptions swallowed in showStatus and getTag.
     */
    public static void setDebug(boolean debugModel) {
        debugEnabled = debugModel;
    }

    private static volatile Gloading instance;

    private Adapter adapter;

    private Gloading() {
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create a single
     * instance.
     */
    public static Gloading getInstance() {
        if (instance == null) {
            synchronized (Gloading.class) {
                if (instance == null) {
                    instance = new Gloading();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a fresh instance, not the singleton, so its adapter does not affect other users.
     */
    public static Gloading withAdapter(Adapter adapter) {
        Gloading gloading = new Gloading();
        gloading.adapter = adapter;
        return gloading;
    }

    /**
     * Holders copy the adapter when created, so ones made before this call keep the old adapter.
     */
    public static void setAdapter(Adapter adapter) {
        getInstance().adapter = adapter;
    }

    /**
     * The activity's content frame becomes the wrapper, so status views are added beside the
     * existing content instead of replacing it.
     */
    public Holder wrapActivity(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        return new Holder(adapter, activity, contentParent);
    }

    /**
     * Inserts a FrameLayout at the view's index with the view's layout params, then puts the view
     * inside it filling the frame. Status views then overlay only this view. Wrapping the same
     * view twice nests a second frame.
     */
    public Holder wrapView(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            wrapper.setLayoutParams(lp);
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            // 用Wrapper替换原View在父布局中的位置
            ViewGroup viewParent = (ViewGroup) view.getParent();
            int index = viewParent.indexOfChild(view);
            viewParent.removeView(view);
            viewParent.addView(wrapper, index);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(adapter, view.getContext(), wrapper);
    }

    /**
     * Adds an empty frame as the view's last sibling with the view's params, without moving the
     * view. It overlaps the view only when the parent stacks children, as a FrameLayout does; in a
     * LinearLayout it sits after the view.
     */
    public Holder wrapCover(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            throw new RuntimeException("view has no parent to show gloading as cover!");
        }
        ViewGroup viewParent = (ViewGroup) parent;
        FrameLayout wrapper = new FrameLayout(view.getContext());
        viewParent.addView(wrapper, view.getLayoutParams());
        return new Holder(adapter, view.getContext(), wrapper);
    }

    private static void logError(String msg) {
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    /**
     * One per wrapped container. It tracks the status view now shown and caches views by status
     * code.
     */
    public static class Holder {
        private Context context;
        private ViewGroup wrapper;
        private Runnable retryListener;
        private int status;
        private Adapter adapter;
        private View currentView;
        private SparseArray<View> statusViews = new SparseArray<>(4);
        private Object tag;

        private Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.adapter = adapter;
            this.context = context;
            this.wrapper = wrapper;
        }

        public Holder setRetryListener(Runnable retryListener) {
            this.retryListener = retryListener;
            return this;
        }

        public Holder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void showLoading() {
            showStatus(Gloading.STATUS_LOADING, "", "", "");
        }

        public void showEmpty() {
            showStatus(Gloading.STATUS_EMPTY, "", "", "");
        }

        public void showError(String text, String textRetry) {
            showStatus(Gloading.STATUS_ERROR, text, "", textRetry);
        }

        public void showNoNetwork(String text, String textRetry) {
            showStatus(Gloading.STATUS_NO_NETWORK, text, "", textRetry);
        }

        public void showFailed(String title, String content, String btText) {
            showStatus(Gloading.STATUS_NO_NETWORK, title, content, btText);
        }

        /**
         * convertView is the cached view for this status, or else the view now shown. So the
         * adapter may reuse a loading view for an error. If the adapter returns that same attached
         * view, it stays in place and is cached under both codes.
         */
        public void showStatus(int status, String text, String textDetail, String textRetry) {
            // When the adapter, context or wrapper is missing, nothing changes, not even the
            // recorded status.
            if (!checkConfig()) {
                return;
            }
            this.status = status;
            View view = null;
            View cacheView = statusViews.get(this.status);
            view = cacheView == null ? currentView : cacheView;
            try {
                View newView = adapter.getView(this, view, this.status, text, textDetail, textRetry);
                if (newView == null) {
                    Gloading.logError(adapter.getClass().getName() + ".getView returns null");
                } else {
                    // A new view, or the current one after it was detached, is added. An attached
                    // current view is only brought to the last child slot, so it draws on top.
                    if (newView != currentView || wrapper.indexOfChild(newView) < 0) {
                        // 新View添加到Wrapper中
                        if (currentView != null) {
                            // Only one status view is attached at a time; the ones removed stay in
                            // the cache for reuse.
                            wrapper.removeView(currentView);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Loading界面需要在最上层直接显示
                            newView.setElevation(Float.MAX_VALUE);
                        }
                        wrapper.addView(newView);
                        ViewGroup.LayoutParams lp = newView.getLayoutParams();
                        if (lp != null) {
                            // The params are changed after addView, so the view fills the wrapper
                            // from the layout pass that addView requests.
                            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } else if (wrapper.indexOfChild(newView) != wrapper.getChildCount() - 1) {
                        newView.bringToFront();
                    }
                    currentView = newView;
                    statusViews.put(this.status, currentView);
                }
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
        }

        private boolean checkConfig() {
            if (adapter == null) {
                Gloading.logError("Gloading.Adapter is not specified.");
            }
            if (context == null) {
                Gloading.logError("Context is null.");
            }
            if (wrapper == null) {
                Gloading.logError("The mWrapper of loading status view is null.");
            }
            // Each missing piece is logged separately before the combined result.
            return adapter != null && context != null && wrapper != null;
        }

        public Context getContext() {
            return context;
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public Runnable getRetryListener() {
            return retryListener;
        }

        /**
         * The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
         * assigns the result.
         */
        public <T> T getTag() {
            T result = null;
            try {
                result = (T) tag;
            } catch (Exception e) {
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Adapter to construct real view to display status of the loading holder
     */
    public interface Adapter {

        /**
         * Construct real view to display status of the loading holder
         *
         * @param holder      The loading holder
         * @param convertView Null if empty or the old view previous created
         * @param status      Current status to show
         */
        View getView(Holder holder, View convertView, int status, String title, String content, String btText);
    }
}
