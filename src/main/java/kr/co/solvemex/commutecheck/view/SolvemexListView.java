/*
 * Adds pull-to-refresh to a list view through a header inflated as the first list header.
 * `onInterceptTouchEvent` records where a gesture starts. `onTouchEvent` turns the drag distance
 * into a damped header height and switches between PULLING and PULL_END, then on release starts a
 * refresh or springs back. `setState` drives the arrow rotation, the loading animation, the
 * listener call and the collapse animation, often chaining into further states. Callers finish a
 * refresh by calling `setState` with REFRESH_SUCCESS or REFRESH_FAIL. New gestures are refused
 * until the state returns to DEFAULT.
 */
package kr.co.solvemex.commutecheck.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.util.Util;

public class SolvemexListView extends ListView {
    private float touchStartY = 0;
    private float lastTouchY = 0;
    /**
     * Visible header height plus any overshoot margin, 0 when collapsed.
     */
    private int mCurrentHeight;
    /**
     * Measured on first layout. It is both the full header height and the drag distance that arms
     * a refresh.
     */
    private int refreshHeight;
    private State state;

    private View refreshHeader;
    private ImageView loadingIcon;
    private ImageView arrowIcon;
    private TextView refreshTimeText;

    private OnRefreshListener refreshListener;
    private Date refreshTime;

    private DecelerateInterpolator interpolator;
    private Animation resetAnimation;
    private Animation.AnimationListener animationListener;
    private Handler handler;
    private Runnable resetRunnable;

    /**
     * Static, so each new instance overwrites the values for all instances.
     */
    private static float PULL_RESISTANCE_FROM;
    private static float PULL_RESISTANCE_TO;


    public SolvemexListView(Context context) {
        super(context);
        init(context);
    }

    public SolvemexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SolvemexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        PULL_RESISTANCE_FROM = context.getResources().getDimension(R.dimen.pull_resistance_from);
        PULL_RESISTANCE_TO = context.getResources().getDimension(R.dimen.pull_resistance_to);

        this.handler = new Handler(Looper.getMainLooper());
        // Runs one second after a failure to collapse the header and restore the time text to the
        // last successful time.
        this.resetRunnable = new Runnable() {
            @Override
            public void run() {
                setState(State.RELEASE);
                setRefreshTime(updateRefreshTime(false));
            }
        };

        final View header = LayoutInflater.from(context).inflate(R.layout.view_list_refresh, this, false);
        this.refreshHeader = header.findViewById(R.id.refresh_header);
        this.loadingIcon = this.refreshHeader.findViewById(R.id.refresh_loading_icon);
        this.arrowIcon = this.refreshHeader.findViewById(R.id.refresh_arrow_icon);
        this.refreshTimeText = this.refreshHeader.findViewById(R.id.refresh_time_text);
        addHeaderView(header);
        // The height is known only after layout, so this runs once and removes itself. DEFAULT
        // then hides the header by setting its top margin to -refreshHeight.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshHeight = refreshHeader.getMeasuredHeight();
                setState(State.DEFAULT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Clicks are disabled while the list scrolls, so a fling does not count as a row tap.
        setOnScrollListener(new OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    setClickable(true);
                }
                else {
                    setClickable(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstCell, int visibleCount, int totalCount) {

            }
        });

        initAnimations();
    }

    private void initAnimations() {

        this.resetAnimation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame subtracts interpolatedTime/4 of the current height, and
                // `setHeaderHeight` updates that height every frame, so the shrink compounds. The
                // final snap to zero comes from DEFAULT in `onAnimationEnd`.
                int newHeight = mCurrentHeight - (int)(mCurrentHeight * (interpolatedTime / 4.0F));
                setHeaderHeight(newHeight);
            }
        };

        interpolator = new DecelerateInterpolator(2.0F);


        this.animationListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setState(State.DEFAULT);
            }
        };

        this.resetAnimation.setAnimationListener(this.animationListener);
        // Collapses over 400 ms, easing out with a deceleration factor of 2.
        this.resetAnimation.setDuration(400L);
        resetAnimation.setInterpolator(interpolator);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops the rest of the gesture, so a refresh or collapse in progress
        // cannot be interrupted.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.state != State.DEFAULT) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // -1 flags a gesture that began below the top or with the header open, and the first
            // move of such a gesture only resets the start point.
            if (getFirstVisiblePosition() == 0 && mCurrentHeight == 0) {
                lastTouchY = event.getY();
            } else {
                lastTouchY = -1;
            }

            touchStartY = event.getY();
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float y = 0;
        float delta;
        boolean eventConsumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                y = event.getY();

                // Child 0 is the header, so the list counts as at the top when the first item's
                // top is 0, the header is already open, or there are no children.
                boolean atTopOfList = mCurrentHeight > 0 ||
                        ((getChildCount() > 1 && getChildAt(1).getTop() == 0) || getChildCount() <= 0);

                if (lastTouchY != -1 && getFirstVisiblePosition() == 0 && atTopOfList) {


                    // Comparing the damped distance now with the previous move's value tells
                    // whether the finger is pulling the header down.
                    float newHeight = computeResistance(y - touchStartY);
                    int displacement = Math.round(newHeight);
                    int oldDisplacement = Math.round(computeResistance(lastTouchY - touchStartY));
                    boolean headerScrolledDown = displacement > oldDisplacement;


                    if (mCurrentHeight > 0 || headerScrolledDown) {
                        if (displacement >= refreshHeight) {
                            setState(State.PULL_END);
                        } else {
                            setState(State.PULLING);
                        }

                        delta = newHeight;
                        if (mCurrentHeight >= 0) {
                            delta = Math.round(delta);
                            // Consuming the move keeps the list from scrolling while the header
                            // follows the finger.
                            eventConsumed = true;
                        }

                        setHeaderHeight((int) delta);

                    }
                } else {
                    // Restarts the measurement so a pull counts from the point where the list
                    // reached the top.
                    touchStartY = y;
                }

                lastTouchY = y;
            }
            break;
            case MotionEvent.ACTION_UP:
                if (state == State.PULL_END) {
                    setState(State.REFRESHING);
                } else {
                    setState(State.RELEASE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by a parent springs the header back without a refresh.
                setState(State.RELEASE);
                break;
            default:
                break;
        }

        if (eventConsumed) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Returns the stored time, creating it on first use. `updateNow` replaces it with the current
     * time.
     */
    private Date updateRefreshTime(boolean updateNow) {
        if (this.refreshTime == null) {
            this.refreshTime = new Date();
        } else if (updateNow){
            this.refreshTime = new Date();
        }
        return this.refreshTime;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshTime(Date date) {

        this.refreshTimeText.setText(Util.formatDate(getContext(), date,
                getContext().getString(R.string.last_confirm_format)));
    }

    /**
     * Repeating the current state does nothing, which ends chains. Without a listener, REFRESHING
     * runs to REFRESH_SUCCESS, then RELEASE, then the animation or RETURNING, and finally DEFAULT.
     */
    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;

        switch (state) {
            case PULLING:
                ObjectAnimator.ofFloat(this.arrowIcon, "rotation", 180f, 0f)
                        .setDuration(200).start();
                break;

            case PULL_END:
                ObjectAnimator.ofFloat(this.arrowIcon, "rotation", 0f, 180f)
                        .setDuration(200).start();
                break;

            // With a listener the state stays REFRESHING, blocking touches, until the caller
            // reports success or failure.
            case REFRESHING:
                AnimationDrawable rocketAnimation = (AnimationDrawable) this.loadingIcon.getDrawable();
                rocketAnimation.start();
                this.arrowIcon.clearAnimation();
                this.loadingIcon.setVisibility(VISIBLE);
                this.arrowIcon.setVisibility(INVISIBLE);
                if (this.refreshListener != null) {
                    this.refreshListener.onRefresh();
                } else {
                    setState(State.REFRESH_SUCCESS);
                }
                break;

            case REFRESH_FAIL:
                this.refreshTimeText.setText(getContext().getString(R.string.last_confirm_fail_msg));
                this.handler.postDelayed(this.resetRunnable, 1000);
                break;

            case REFRESH_SUCCESS:
                setState(State.RELEASE);
                setRefreshTime(updateRefreshTime(true));
                break;

            case RETURNING:
                setState(State.DEFAULT);
                break;

            case RELEASE:
                this.refreshHeader.clearAnimation();
                // Skips the animation when the header top already sits at -refreshHeight, the
                // offset `setHeaderHeight(0)` produces.
                if (getFirstVisiblePosition() == 0 && this.refreshHeight != -this.refreshHeader.getTop()) {
                    this.refreshHeader.startAnimation(this.resetAnimation);
                } else {
                    setState(State.RETURNING);
                }
                break;

            case DEFAULT:
                rocketAnimation = (AnimationDrawable) this.loadingIcon.getDrawable();
                rocketAnimation.stop();
                this.arrowIcon.clearAnimation();
                this.loadingIcon.setVisibility(INVISIBLE);
                this.arrowIcon.setVisibility(VISIBLE);
                setHeaderHeight(0);
                break;
            default:
                break;
        }
    }

    /**
     * With refreshHeight 100, 130 gives topMargin 0, bottomMargin 30 and mCurrentHeight 130. 60
     * gives topMargin -40. Negative values clamp to topMargin -100.
     */
    private void setHeaderHeight(int height) {
        int newHeaderMargin = 0;
        int newHeaderHeight = height;
        if (newHeaderHeight > refreshHeight) {
            newHeaderMargin = height - refreshHeight;
            newHeaderHeight = refreshHeight;
        } else if (newHeaderHeight < 0) {
            newHeaderHeight = 0;
        }

        ViewGroup.MarginLayoutParams lhp = (MarginLayoutParams) refreshHeader.getLayoutParams();
        lhp.topMargin = newHeaderHeight - refreshHeight;
        lhp.bottomMargin = newHeaderMargin;
        this.mCurrentHeight = newHeaderHeight + newHeaderMargin;
        refreshHeader.setLayoutParams(lhp);

    }

    /**
     * The result is PULL_RESISTANCE_TO × ln(1 + (e−1)·input/PULL_RESISTANCE_FROM). Input 0 gives 0
     * and input PULL_RESISTANCE_FROM gives PULL_RESISTANCE_TO, with growth slowing beyond that.
     */
    private float computeResistance(final float input) {
        return (float) (PULL_RESISTANCE_TO
                * Math.log(1 + (Math.E - 1) * (input / (PULL_RESISTANCE_FROM))));
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * REFRESH_SUCCESS, RETURNING and RELEASE are passing states that move straight on to later
     * ones.
     */
    public enum State {
        DEFAULT,
        PULLING,
        PULL_END,
        REFRESHING,
        REFRESH_SUCCESS,
        REFRESH_FAIL,
        RELEASE,
        RETURNING
    }
}
