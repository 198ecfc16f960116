/*
 * Detects the soft keyboard by measuring, on every global layout pass, how much of the root view's
 * height the window's visible frame leaves uncovered. The visibility listener hears only about
 * changes, not every layout. startListening and stopListening both find the first child of the
 * activity's content area and share the layoutListener field, so stopListening removes only the
 * listener that the last startListening added.
 */
package com.ixnotec.chat.components;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityHelper {
        private final int minKeyboardHeight = 100;
        /**
         * Threshold in dp: 100, plus 48 on Lollipop and later, which gives 148 dp.
         */
        private final int keyboardThreshold = minKeyboardHeight + (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
        interface OnKeyboardVisibilityListener {
            void onVisibilityChanged(boolean visible);
        }

    private OnKeyboardVisibilityListener visibilityListener;
        private final Activity activity;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private final Rect visibleFrame = new Rect();

        KeyboardVisibilityHelper(Activity activity) {
            this.activity = activity;
        }

        void startListening() {
            ViewGroup contentArea = activity.findViewById(android.R.id.content);
            final View contentView = contentArea.getChildAt(0);
            if (contentView == null) {
                return;
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // Starts as false, so a first layout with the keyboard hidden sends no event, and
                // the first event is always "visible".
                private boolean lastVisible;

                @Override
                public void onGlobalLayout() {
                    boolean visible = isKeyboardVisible(contentView);
                    if (visible == lastVisible) {
                        return;
                    }
                    lastVisible = visible;
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(visible);
                    }
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        /**
         * Determine if the keyboard is visible
         * Does this based on the height of the view
         *
         * @param rootView - the view wrapping the actual activity (assumes this is the root of the activity)
         * @return boolean - true if the keyboard is shown, false otherwise
         */
        public boolean isKeyboardVisible(View rootView) {
            // Converts the dp threshold to pixels. For example, 148 dp at a density of 2.0 is 296
            // px.
            int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keyboardThreshold, rootView.getResources().getDisplayMetrics());
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int activityHeight = rootView.getRootView().getHeight();
            // Example: root height 1920 px and visible frame top 0, bottom 1100 gives 820 px,
            // which is at least 296 px, so the keyboard counts as visible.
            int keypadHeight = activityHeight - (visibleFrame.bottom - visibleFrame.top); // Calculate keyboard height based on the current view height tracked by the window

            return keypadHeight >= threshold;
        }

        void stopListening() {
            ViewGroup contentArea = activity.findViewById(android.R.id.content);
            View contentView = contentArea.getChildAt(0);
            if (contentView == null) {
                return;
            }
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            // API 16 renamed the removal method, so older versions use the deprecated name.
            if (Build.VERSION.SDK_INT >= 16) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            } else {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }

        public void setVisibilityListener(OnKeyboardVisibilityListener visibilityListener) {
            // May be set or replaced at any time, because it is read on each change. While it is
            // null, changes are still tracked but not reported.
            this.visibilityListener = visibilityListener;
        }
    }
