/*
 * Detects taps in a stream of MotionEvents and reports the tapped view as a click. Both report
 * overloads pass each event to isClickEvent, which tracks the gesture in static fields shared by
 * all callers, so every event of a gesture must come through in order. On a low-movement
 * ACTION_UP, searchClickView hit-tests the view tree, the view's text or content description
 * becomes its label, and getPath builds the id sent through EventLog.
 */
package com.brarizo.eventcollection;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarizo.log.Log;

import java.lang.reflect.Field;

public class EventViewUtil {
    private static final String TAG = EventViewUtil.class.getName();
    /**
     * Milliseconds from the last ACTION_DOWN to the latest ACTION_UP; the click decision does not
     * use it.
     */
    static long touchDuration;
    static StringBuilder viewPos = new StringBuilder();
    static long startTime = 0;
    static float startX = 0;
    static float startY = 0;
    /**
     * moveX and moveY sum the absolute per-axis movement since ACTION_DOWN.
     */
    static float moveX = 0;
    static float moveY = 0;

    /**
     * isClickEvent runs before the null check, so gesture state updates even when view is null. A
     * labeled view is reported; an unlabeled one is only logged, unlike in the Activity overload.
     */
    public static void report(View view, MotionEvent ev) {
        if (isClickEvent(ev)) {
            if (view == null) {
                return;
            }

            Log.debug(TAG, "view click report");
            View clickView = searchClickView(view, ev);
            clear();
            if (clickView != null) {
                String desc = "";
                if (clickView.getContentDescription() != null) {
                    desc = clickView.getContentDescription().toString();
                }
                // Text of a TextView replaces the content description, so a button reports its
                // visible text.
                if (clickView instanceof TextView && ((TextView) clickView).getText() != null) {
                    desc = ((TextView) clickView).getText().toString();
                }
                if (desc.equals("")) {
                    if (getViewType(clickView)) {
                        Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                        Log.error(TAG, "current view is:" + getPath(clickView));
                    }
                } else {
                    Log.error(TAG, "current view is:" + desc);
                    // Clickable or touch-listening views count as clicks; otherwise only
                    // long-clickable views are reported, as long clicks, and any other labeled
                    // view is only logged.
                    if (clickView.isClickable() || hasOnTouchListener(clickView)) {
                        EventLog.onClick(getPath(clickView), desc);
                    } else if (clickView.isLongClickable()) {
                        EventLog.onLongClick(getPath(clickView), desc);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for an ACTION_UP whose summed movement is at most 50 on each axis.
     * Example: DOWN at x=100, MOVE to 130 adds 30, MOVE back to 100 adds 30, so moveX is 60 and
     * the tap is rejected even though it ends where it began. Other actions leave the state
     * unchanged.
     */
    private static boolean isClickEvent(MotionEvent ev) {
        boolean clickFlag = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                moveX = 0;
                moveY = 0;
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX += Math.abs(ev.getX() - startX);
                moveY += Math.abs(ev.getY() - startY);
                // Moving the start point makes each MOVE add only the distance since the previous
                // event, which gives path length rather than net displacement.
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = System.currentTimeMillis() - startTime;
                if (moveX <= 50 && moveY <= 50) {
                    clickFlag = true;
                }
                break;
        }

        return clickFlag;
    }

    /**
     * Same flow as the View overload, but the search starts from the activity's content root, and
     * an unlabeled view is still reported, with its path as both id and name.
     */
    public static void report(Activity context, MotionEvent ev) {
        if (isClickEvent(ev)) {
            if (context == null) {
                return;
            }

            Log.debug(TAG, "view click report");
            View view = context.findViewById(android.R.id.content);
            View clickView = searchClickView(view, ev);
            clear();
            if (clickView != null) {
                String desc = "";

                if (clickView.getContentDescription() != null) {
                    desc = clickView.getContentDescription().toString();
                }
                if (clickView instanceof TextView && ((TextView) clickView).getText() != null) {
                    desc = ((TextView) clickView).getText().toString();
                }
                if (desc.equals("")) {
                    if (getViewType(clickView)) {
                        Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                        Log.error(TAG, "current view is:" + getPath(clickView));
                        EventLog.onClick(getPath(clickView), getPath(clickView));
                    }
                } else {
                    Log.error(TAG, "current view is:" + desc);
                    if (clickView.isClickable() || hasOnTouchListener(clickView)) {
                        EventLog.onClick(getPath(clickView), desc);
                    } else if (clickView.isLongClickable()) {
                        EventLog.onLongClick(getPath(clickView), desc);
                    }
                }
            }
        }

    }

    /**
     * Depth-first hit test in which a view counts only if it is VISIBLE and contains the raw touch
     * point, so hidden or missed subtrees are skipped. Example: a non-clickable root holding a
     * clickable row that holds a clickable button under the point returns the button; if the
     * button is not clickable, the row; if nothing is clickable, the root itself. Returns null
     * when the root misses the point.
     */
    public static View searchClickView(View view, MotionEvent ev) {
        if (null == view) {
            return null;
        }
        View clickView = null;
        View targetView = null;
        boolean isInView = isInClickView(view, ev);
        if (isInView && view.getVisibility() == View.VISIBLE) {
            targetView = view;
            if (view instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) view;
                View clickedView = viewCanClick(view);
                clickView = clickedView;
                // topmost children first
                for (int i = vp.getChildCount() - 1; i >= 0; i--) {
                    View child = vp.getChildAt(i);
                    // Filtering each child's result discards the non-clickable view that a child's
                    // own fallback returns, so only clickable hits move upward.
                    clickedView = viewCanClick(searchClickView(child, ev));
                    if (clickedView != null) {
                        return clickedView;
                    }
                }
            }
        }
        // A clickable group wins over a plain hit, and the plain hit survives only at the
        // top-level call.
        View resultView = null;
        if (targetView != null) {
            resultView = targetView;
        }
        if (clickView != null) {
            resultView = clickView;
        }
        return resultView;
    }

    /**
     * Returns the name from getResourceName in package:type/entry form, or "no-id" for null, NO_ID
     * or any lookup failure, since every Throwable is swallowed.
     */
    public static String getId(View v) {
        String id = "no-id";
        if (null != v) {
            try {
                if (v.getId() != View.NO_ID) {
                    id = v.getResources().getResourceName(v.getId());
                }
            } catch (Resources.NotFoundException e) {
                // no-op
            } catch (Throwable e) {
                // no-op
            }

        }
        return id;
    }

    /**
     * Walks up from view, appending ClassName[index in parent][resource name]- for each view whose
     * parent is a view, leaf first. Example: a Button with id ok at index 2 in an unnamed
     * LinearLayout at index 0 gives Button[2][app:id/ok]-LinearLayout[0]-... The walk stops at the
     * first view whose parent is not a view, and that view is left out.
     */
    public static String getPath(View view) {
        StringBuilder path = new StringBuilder();

        int index;
        String idstring;
        String viewClassName;
        do {
            if (getViewType(view) && getViewParentType(view)) {
                viewClassName = view.getClass().getSimpleName();
                ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                index = parentViewGroup.indexOfChild(view);
                idstring = getId(view);
                if (idstring != null && !idstring.equals("no-id")) {
                    path.append(viewClassName + "[" + index + "][" + idstring + "]-");
                } else {
                    path.append(viewClassName + "[" + index + "]-");
                }
            }

            if (!getViewParentType(view)) {
                break;
            }

            view = (View) view.getParent();
        } while (view != null);

        Log.debug("ViewEventUtilTest", viewPos.toString());
        return path.toString();
    }

    private static boolean getViewParentType(View parentView) {
        // True only for a non-null view whose parent is itself a View; this is what ends the
        // upward walk in getPath.
        return parentView != null && (parentView.getParent() instanceof View || parentView.getParent() instanceof ViewGroup);
    }

    private static boolean getViewType(View sourceView) {
        return sourceView != null && (sourceView instanceof View || sourceView instanceof ViewGroup);
    }


    public static void clear() {
        if (viewPos != null) {
            viewPos.delete(0, viewPos.length());
        }
    }

    /**
     * Returns the view unchanged if it is clickable, long-clickable or has a touch listener;
     * otherwise, and for null, returns null.
     */
    private static View viewCanClick(View view) {
        if (view != null) {
            if (!view.isClickable() && !view.isLongClickable() && !hasOnTouchListener(view)) {
                view = null;
            }
        }
        return view;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included: a view
     * at left 0 with width 100 accepts x from 0 through 100.
     */
    public static boolean isInClickView(View view, MotionEvent ev) {
        if (view != null) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int childLeft = location[0];
            int childTop = location[1];
            int childRight = childLeft + view.getWidth();
            int childBottom = childTop + view.getHeight();
            if (x >= childLeft && x <= childRight && y >= childTop && y <= childBottom) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for null, when the listener-info object is null, when no touch listener is
     * set, or when one of the caught reflection exceptions occurs, which is printed rather than
     * thrown.
     */
    public static boolean hasOnTouchListener(View view) {
        if(view == null){
            return false;
        }
        boolean hasListener=false;
        try {
            // read the private View.mListenerInfo.mOnTouchListener via reflection
            Field listenerInfoField = Class.forName("android.view.View").getDeclaredField
                    ("mListenerInfo");
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
            }
            Object myLiObject = listenerInfoField.get(view);
            Field listenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField
                    ("mOnTouchListener");
            if (listenerField != null && myLiObject != null) {
                listenerField.setAccessible(true);

                View.OnTouchListener myListener = (View.OnTouchListener) listenerField.get(myLiObject);
                if (myListener != null) {
                    hasListener = true;
                }

            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return hasListener;
    }

}
