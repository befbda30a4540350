/*
 * Implements a sliding drawer as a LinearLayout holding a handle view and a content view; the
 * content slides in or out along one axis when the handle is dragged, flung, tapped or clicked.
 * Touch events on the handle go through touchListener into a GestureDetector, whose GestureHandler
 * moves a DragState machine and the drag offsets. dispatchDraw translates the canvas by those
 * offsets, and animationRunnable turns the final state into a TranslateAnimation. When it ends,
 * animationListener settles visibility and the expanded flag, and finishAnimation swaps the handle
 * background and calls bindTouchListeners again, which reports the new state to the
 * AnimationListener. handleView and contentView must be assigned before bindTouchListeners or any
 * animation runs.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.Logger;
import com.solsalio.View.res.DrawableRes;

import java.util.ArrayList;

/**
 * The Class AnimatedPanel.
 */
class AnimatedPanel extends LinearLayout {

    private static final String TAG = "AnimatedPanel";

    /** The Constant POSITION_START. */
    public static final int POSITION_START=0;
    
    /** The Constant POSITION_TOP. */
    public static final int POSITION_TOP=1;
    
    /** The Constant POSITION_END. */
    public static final int POSITION_END=2;
    
    /** The Constant POSITION_BOTTOM. */
    public static final int POSITION_BOTTOM=3;
    
    /** The context. */
    public Context context;
    /**
     * When true and the panel is flying, animationRunnable uses a linear interpolator and a
     * velocity-based duration instead of the configured interpolator.
     */
    private boolean linearFling;
    /**
     * Fling speed along the panel's axis, velocityY when vertical and velocityX when horizontal;
     * only its sign and size are read, in animationRunnable.
     */
    private float flingVelocity;
    /**
     * Applied to the slide animation unless a linear fling overrides it; null leaves the
     * TranslateAnimation's default interpolator.
     */
    private Interpolator interpolator;
    
    /** The drag state. */
    private DragState state;
    
    /** The animating. */
    public boolean animating = false;
    
    /** The event listener. */
    private AnimationListener listener;
    /**
     * Direction of the pending or running slide: true means it ends with the content hidden
     * (GONE), false means it ends shown. It is set before animationRunnable runs and may be
     * flipped inside it.
     */
    public boolean hideContent;

    public int initialX = -1;
    public int initialY = -1;
    
    /** The slide duration. */
    private int slideDuration;
    /**
     * Receives the gestures detected on the handle; touchListener also calls setOffset on it to
     * seed the accumulated drag.
     */
    private GestureHandler gestureHandler;
    private GestureDetector gestureDetector;
    /**
     * Current drag translation in pixels, set by onScroll and applied by dispatchDraw while
     * TRACKING or FLYING. animationRunnable uses it as the animation's start point and then resets
     * it to 0.
     */
    private float offsetX;
    private float offsetY;
    /**
     * VERTICAL for POSITION_START and POSITION_TOP, HORIZONTAL otherwise; it decides which of x or
     * y, width or height, every drag and animation step uses.
     */
    private int orientation;
    private int side;
    /**
     * Content size cached in onLayout; these are the full slide distances and the clamp bounds for
     * dragging.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * In click mode the handle toggles on click instead of taking drags, and setSide skips loading
     * the handle backgrounds.
     */
    public boolean clickMode = false;

    /** The expanded. */
    public boolean expanded = false;
    
    public View contentView;
    public View handleView;
    /**
     * Every listener here gets each start, repeat and end callback of the slide animation after
     * the panel's own handling.
     */
    public ArrayList<Animation.AnimationListener> extraListeners = new ArrayList<>();
    /**
     * Set as the handle background by finishAnimation once the content is shown; openBackground is
     * set once it is hidden, and also by onFinishInflate.
     */
    public Drawable closedBackground;
    public Drawable openBackground;
    /**
     * Stored by the second constructor.
     */
    public int extraMode; 
    /**
     * Optional dimming layer: showOverlay fades it in and makes a click on it collapse the panel,
     * and hideOverlay hides it.
     */
    public View overlayView;
    
    /** state of panel */
    public enum DragState{
        /** The Constant ABOUT_TO_ANIMATE. */
        ABOUT_TO_ANIMATE,
        
        /** The Constant ANIMATING. */
        ANIMATING,
        
        /** The Constant READY. */
        READY,
        
        /** The Constant TRACKING. */
        TRACKING,
        
        /** The Constant FLYING. */
        FLYING
    }
    
    /**
     * Checks if is flying.
     *
     * @return true, if is flying
     */
    public boolean isFlying(){
        // True between onFling and the start of the slide it triggers, when onAnimationStart
        // changes the state to ANIMATING.
        return state == DragState.FLYING;
    }

    /**
     * Instantiates a new animated panel.
     *
     * @param context the context
     * @param side the side
     * @param clickMode the click mode
     * @param dataService the data service
     */
    public AnimatedPanel(final Context context, final int side, final boolean clickMode, final ExchangeDataService dataService) {
        super(context);

        this.context = context;
        this.clickMode = clickMode;
        // Full-travel duration in milliseconds; the horizontal branch of animationRunnable scales
        // it by the distance left to travel.
        this.slideDuration = 1000;
        // clickMode is assigned first because setSide reads it to decide whether to load the
        // handle backgrounds.
        setSide(side, context);

        this.linearFling = false;
        // READY is the only state in which GestureHandler.onDown accepts a new gesture.
        this.state = DragState.READY;

        this.gestureHandler = new GestureHandler();
        this.gestureDetector = new GestureDetector(gestureHandler);
        // With long press disabled, a user can hold the handle and then move it and still get
        // scroll events, rather than a long press ending the gesture.
        this.gestureDetector.setIsLongpressEnabled(false);
    }/*end public AnimatedPanel(final Context context, final int side, final boolean clickMode,
                                final ExchangeDataService dataService)*/

    /**
     * Instantiates a new animated panel.
     *
     * @param context the context
     * @param side the side
     * @param clickMode the click mode
     * @param dataService the data service
     * @param extraMode the extra mode
     */
    public AnimatedPanel(final Context context, final int side, final boolean clickMode, final ExchangeDataService dataService, final int extraMode) {
    	this(context, side, clickMode, dataService);
        this.extraMode = extraMode;
    }

    /**
     * setSide().
     *
     * @param side the side
     * @param context the context
     */
    public void setSide(final int side, final Context context){
        this.side = side;
        // Example: side POSITION_TOP gives VERTICAL, POSITION_END gives HORIZONTAL.
        this.orientation = ((this.side == POSITION_START) || (this.side == POSITION_TOP))
                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
        setOrientation(orientation);

        if (clickMode) {
            return;
        }

        // Backgrounds load only when neither is set yet, so calling setSide again keeps the ones
        // already chosen.
        if ((this.closedBackground == null) && (this.openBackground == null)) {
            // POSITION_TOP takes the bottom-handle drawables; every other side takes the plain
            // handle drawables.
            if (this.side == POSITION_TOP) {
                this.closedBackground = context.getResources().getDrawable(
                    DrawableRes.closedHandleBottom(this.context));
                this.openBackground = context.getResources().getDrawable(
                    DrawableRes.openHandleBottom(this.context));
            }
            //将bg img放置在相应的位置
            else {
                this.closedBackground = context.getResources().getDrawable(
                    DrawableRes.closedHandle(this.context));
                this.openBackground = context.getResources().getDrawable(
                    DrawableRes.openHandle(this.context));
            }
        }
    }/*end public void setSide(final int side, final Context context)*/

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(final AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the handle view.
     *
     * @return the handle view
     */
    public View getHandleView() {
        return this.handleView;
    }

    /**
     * Gets the content view.
     *
     * @return the content view
     */
    public View getContentView() {
        return this.contentView;
    }

    /**
     * Sets the interpolator.
     *
     * @param interpolator the new interpolator
     */
    public void setInterpolator(final Interpolator interpolator) {
        this.interpolator = interpolator;
    }


    //###The following are animations##
    /**
     * Sets the expanded.
     *
     * @param expanded the expanded
     * @param animate the animate
     */
    public void setExpanded(final boolean expanded, final boolean animate) {
        // hideContent is the inverse of the wanted state and is what animationRunnable reads to
        // pick the direction.
        this.hideContent = !expanded;

        if (animate) {
            this.state = DragState.ABOUT_TO_ANIMATE;
            if (!this.hideContent) {
                // The content must be VISIBLE before the slide so it is drawn while sliding in;
                // dispatchDraw keeps it shifted to its closed position until the animation starts.
                this.contentView.setVisibility(View.VISIBLE);
            }
            // Posting runs the animation on a later pass of the UI thread's message queue, not
            // inside this call.
            post(animationRunnable);
        }else {
            // Without animation the state is applied at once, and finishAnimation still runs so
            // the handle background and touch bindings match it.
            this.contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            this.expanded = expanded;
            finishAnimation();
        }
    }/*end public void setExpanded(final boolean expanded, final boolean animate)*/

    /**
     * Checks if is content visible.
     *
     * @return true, if is content visible
     */
    public boolean isContentVisible() {
        return this.contentView.getVisibility() == View.VISIBLE;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final View handleView = this.handleView;
        final View contentView = this.contentView;
        // Both children are removed and added again so their order follows the side: content first
        // for POSITION_START and POSITION_END, handle first otherwise.
        removeView(handleView);
        removeView(contentView);

        if ((this.side == POSITION_START) || (this.side == POSITION_END)) {
                addView(contentView);
                addView(handleView);
        } else {
                addView(handleView);
                addView(contentView);
        }

        //把handleView的背景设置为openBackground
        if (this.openBackground != null) {
            handleView.setBackgroundDrawable(this.openBackground);
        }
        //如果panel默认没有打开，隐藏contentView
        if (!isContentVisible()) {
            // Turns an INVISIBLE content view into GONE, so a closed panel takes no layout space.
            contentView.setVisibility(View.GONE);
        }
    }/*end public void onFinishInflate()*/

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Read after every layout so drag clamping and slide distances follow the content's
        // current size.
        this.contentWidth = this.contentView.getWidth();
        this.contentHeight = this.contentView.getHeight();
    }/*end protected void onLayout(boolean changed, int l, int t, int r, int b)*/

    /**
     * Hide overlay.
     */
    public void hideOverlay(){
    	if(this.overlayView != null)
    		this.overlayView.setVisibility(View.GONE);
    }

    /**
     * Show overlay.
     */
    public void showOverlay(){
    	if(this.overlayView != null){
    		this.overlayView.setVisibility(View.VISIBLE);
            // Fades the overlay from transparent to opaque over 300 ms, one time.
            Animation a = new AlphaAnimation(0.00f, 1.00f);
            a.setDuration(300);
            a.setRepeatCount(0); 
            this.overlayView.setAnimation(a);
            a.startNow();
            this.overlayView.setOnClickListener(new OnClickListener(){
            	public void onClick(View v){
            		// A click on the overlay collapses the panel with animation; animationRunnable
            		// hides the overlay again since expanded is still true.
            		setExpanded(false, true);
            	}
            });
    	}
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // While a slide to open is pending, the content is drawn shifted by its full size so it
        // first appears at its closed position. Example: POSITION_START, vertical, contentHeight
        // 300 gives a shift of -300 on y.
        if ((this.state == DragState.ABOUT_TO_ANIMATE) && !this.hideContent) {
            int d = (this.orientation == LinearLayout.VERTICAL) ? this.contentHeight : this.contentWidth;
            if ((this.side == POSITION_END) || (this.side == POSITION_START)) {
                d = -d;
            }

            if (this.orientation == LinearLayout.VERTICAL) {
                canvas.translate(0, d);
            } else {
                canvas.translate(d, 0);
            }
        }

        // During a drag or fling the canvas follows the finger by the clamped offsets from
        // onScroll.
        if ((this.state == DragState.TRACKING) || (this.state == DragState.FLYING)) {
            canvas.translate(this.offsetX, this.offsetY);
        } 

        super.dispatchDraw(canvas);
    }/*end protected void dispatchDraw(final Canvas canvas)*/

    /**
     * Clamp.
     *
     * @param n the n
     * @param min the min
     * @param max the max
     * @return the float
     */
    private float clamp(final float n, final int min, final int max) {
        // Example: n = -350, min = -300, max = 0 gives -300.
        return Math.min(Math.max(n, min), max);
    }

    /**
     * Bind touch listeners.
     */
    public void bindTouchListeners() {
        // Runs at setup and again after every slide through finishAnimation, so the listener hears
        // the new state each time. In drag mode it passes a null view, in click mode the handle
        // view.
        if (!this.clickMode) {
                this.handleView.setOnTouchListener(this.touchListener);
                if (this.listener != null) {
                    if (isContentVisible()) {
                        this.listener.onPanelExpanded(this, null);
                    } else {
                        this.listener.onPanelCollapsed(this);
                    }
                }
        } else {
            //如果看到了contentView，默认认为panel已经exposed
            if (isContentVisible()) {
                if (this.listener != null) {
                    this.listener.onPanelExpanded(this, this.handleView);
                }
            } else {
                if (this.listener != null) {
                    this.listener.onPanelCollapsed(this);
                }
            }

            this.handleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        AnimatedPanel.this.state = DragState.ABOUT_TO_ANIMATE;
                        // A click on a visible content means close, otherwise open; the content is
                        // made visible first so it can be drawn as it slides in.
                        AnimatedPanel.this.hideContent = AnimatedPanel.this.contentView.getVisibility() == View.VISIBLE;
                        if (!AnimatedPanel.this.hideContent) {
                                AnimatedPanel.this.contentView.setVisibility(View.VISIBLE);
                        }

                        AnimatedPanel.this.post(animationRunnable);
                    }
            });
        }
    }/*end public void bindTouchListeners()*/

    /**
     * The Interface AnimationListener.
     */
    public interface AnimationListener {

        /**
         * On panel collapsed.
         *
         * @param panel the panel
         */
        void onPanelCollapsed(AnimatedPanel panel);

        /**
         * On panel expanded.
         *
         * @param panel the panel
         * @param view the view
         */
        void onPanelExpanded(AnimatedPanel panel, View view);
    }

    /**
     * Tracks drag, fling and tap gestures on the handle.
     */
    class GestureHandler implements GestureDetector.OnGestureListener {
        
        /** The accumulated offsets. */
        float accumulatedX, accumulatedY;

        /**
         * Sets the offset.
         *
         * @param x the x
         * @param y the y
         */
        public void setOffset(final int x, final int y){
            this.accumulatedX = x;
            this.accumulatedY = y;
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
         */
        @Override
        public boolean onDown(final MotionEvent e) {
            // Each gesture starts its accumulated drag at zero; touchListener may then seed it
            // through setOffset.
            this.accumulatedY = this.accumulatedX = 0;
            // Returning false while not READY makes this detector ignore a press that arrives
            // during a pending or running slide.
            if (AnimatedPanel.this.state != DragState.READY) {
                return false;
            }

            AnimatedPanel.this.state = DragState.ABOUT_TO_ANIMATE;
            // The direction is chosen at touch down: pressing on an open panel aims to close it,
            // pressing on a closed one aims to open it.
            AnimatedPanel.this.hideContent = AnimatedPanel.this.contentView.getVisibility() == View.VISIBLE;

            if (!AnimatedPanel.this.hideContent) {
                AnimatedPanel.this.contentView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            AnimatedPanel.this.state = DragState.FLYING;
            // Only the component along the panel's axis counts; its sign is read by
            // animationRunnable.
            AnimatedPanel.this.flingVelocity = (AnimatedPanel.this.orientation == LinearLayout.VERTICAL) ?velocityY : velocityX;
            AnimatedPanel.this.post(animationRunnable);
            return true;
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
         */
        @Override
        public void onLongPress(final MotionEvent e) {
        	//Intentionally empty
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
         */
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            AnimatedPanel.this.state = DragState.TRACKING;

            float curX = 0;
            float curY = 0;
            
            if (AnimatedPanel.this.orientation == LinearLayout.VERTICAL) {
                // distanceY is the movement since the previous scroll event with the opposite
                // sign, so subtracting it adds up the total drag.
                this.accumulatedY -= distanceY;
                if (AnimatedPanel.this.side == POSITION_START) {
                    // The drag is held inside the content's travel range: [-contentHeight, 0] for
                    // POSITION_START, [0, contentHeight] for other vertical sides. Example:
                    // contentHeight 300 and accumulated 420 on POSITION_TOP gives 300.
                    curY = clamp(this.accumulatedY, -AnimatedPanel.this.contentHeight, 0);
                } else {
                    curY = clamp(this.accumulatedY, 0, AnimatedPanel.this.contentHeight);
                }
            }
            else {
                this.accumulatedX -= distanceX;
                if (AnimatedPanel.this.side == POSITION_END) {
                    curX = clamp(this.accumulatedX, -AnimatedPanel.this.contentWidth, 0);
                } else {
                    curX = clamp(this.accumulatedX, 0, AnimatedPanel.this.contentWidth);
                }
            }

            // Redraws only when the clamped offset actually changed, so drags beyond the range
            // cause no extra draws.
            if ((curX != AnimatedPanel.this.offsetX) || (curY != AnimatedPanel.this.offsetY)) {
                AnimatedPanel.this.offsetX = curX;
                AnimatedPanel.this.offsetY = curY;
                invalidate();
            }
            return true;
        }/*end public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
										final float distanceY)*/

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
         */
        @Override
        public void onShowPress(final MotionEvent e) {
            //Intentionally empty
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
         */
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            // A tap starts the slide in the direction onDown chose.
            post(animationRunnable);
            return true;
        }
    }

    /** The touch listener. */
    OnTouchListener touchListener = new OnTouchListener() {
            int dX;
            int dY;
            boolean tracking;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                Logger.debug(TAG, "state: " + AnimatedPanel.this.state + " x: " + event.getX() + " y: " + event.getY());

                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    this.dX = this.dY = 0;

                    // On a closed panel the press records a unit direction: -1 on y for
                    // POSITION_START, +1 for other vertical sides, -1 on x for POSITION_END, +1
                    // for other horizontal sides.
                    if (!AnimatedPanel.this.expanded) {
                        if (AnimatedPanel.this.orientation == LinearLayout.VERTICAL) {
                            this.dY = (AnimatedPanel.this.side == POSITION_START) ? -1 : 1;
                        } else {
                            this.dX = (AnimatedPanel.this.side == POSITION_END) ? -1 : 1;
                        }
                    }

                    this.tracking = true;
                } else {
                    // Runs once per gesture, on the first event after the press: the unit
                    // direction is scaled to the full content size, seeded into the gesture
                    // handler, and its negation kept as the shift for later events.
                    if (this.tracking) {
                        AnimatedPanel.this.hideOverlay();
                        this.dX = this.dX * AnimatedPanel.this.contentWidth;
                        this.dY = this.dY * AnimatedPanel.this.contentHeight;
                        AnimatedPanel.this.gestureHandler.setOffset(this.dX, this.dY);
                        this.dX = -this.dX;
                        this.dY = -this.dY;
                        this.tracking = false;
                    }

                    // Every event after the press is moved by the stored shift before the detector
                    // sees it; the press itself is not moved.
                    event.offsetLocation(this.dX, this.dY);
                }

                // An ACTION_UP that the detector did not consume, such as the end of a slow drag
                // with no fling, still starts the settling slide.
                if (!AnimatedPanel.this.gestureDetector.onTouchEvent(event)
                        && (action == MotionEvent.ACTION_UP)) {
                    post(animationRunnable);
                    
                }
                
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }/*end public boolean onTouch(final View v, final MotionEvent event)*/
        };/*end OnTouchListener touchListener = new OnTouchListener()*/

    /** The slide animation. */
    TranslateAnimation slideAnimation;

    /**
     * Slides the content in or out, depending on the current drag state.
     */
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            //如果expanded，展开panel之前将overlay隐藏
            if(AnimatedPanel.this.expanded){
                hideOverlay();
            }

            AnimatedPanel.this.handleView.setVisibility(VISIBLE);
            AnimatedPanel.this.animating = true;

            int dX = 0, fromX = 0, toX = 0;
            int dY = 0, fromY = 0, toY = 0;
            // Example: POSITION_START with a positive (downward) velocity gives true XOR true =
            // false, so the content opens; POSITION_TOP with the same velocity gives false XOR
            // true = true, so it closes.
            if (AnimatedPanel.this.state == DragState.FLYING) {
                // the fling direction together with the side decides whether the content is hidden
                AnimatedPanel.this.hideContent =
                    ((AnimatedPanel.this.side == POSITION_START) || (AnimatedPanel.this.side == POSITION_END))
                    ^ (AnimatedPanel.this.flingVelocity > 0);
            }
            int duration = 1000;
            if (AnimatedPanel.this.orientation == LinearLayout.VERTICAL) {
                dY = AnimatedPanel.this.contentHeight;
                //如果之前没有关闭，表示“打开”panel
                if (!AnimatedPanel.this.hideContent) {
                    // Opening slides from the closed offset (negative for POSITION_START) to 0;
                    // closing slides from 0 to that offset.
                    fromY = (AnimatedPanel.this.side == POSITION_START) ? -dY : dY;
                }
                else {
                    toY = (AnimatedPanel.this.side == POSITION_START) ? -dY : dY;
                }

                if (AnimatedPanel.this.state == DragState.TRACKING) {
                    // A drag released nearer its start than its target reverses: the direction
                    // flips and the slide goes back to the start. Example: POSITION_START opening,
                    // contentHeight 300: fromY -300, toY 0; offsetY -250 is 50 from the start and
                    // 250 from the target, so the panel slides back closed from -250.
                    if (Math.abs(AnimatedPanel.this.offsetY - fromY) < Math.abs(AnimatedPanel.this.offsetY - toY)) {
                        AnimatedPanel.this.hideContent = !AnimatedPanel.this.hideContent;
                        toY = fromY;
                    }
                    // The slide begins where the finger left the content, not from the full closed
                    // or open offset.
                    fromY = (int)AnimatedPanel.this.offsetY;
                } else if(AnimatedPanel.this.state == DragState.FLYING){
                	fromY = (int)AnimatedPanel.this.offsetY;
                }

                if (AnimatedPanel.this.state == DragState.FLYING && AnimatedPanel.this.linearFling) {
                    duration = Math.max((int)(1000 * Math.abs((toY - fromY) / AnimatedPanel.this.flingVelocity)), 20);
                }
            }/*end竖放*/
            else {
                dX = AnimatedPanel.this.contentWidth;
                if (!AnimatedPanel.this.hideContent) {
                    fromX = (AnimatedPanel.this.side == POSITION_END) ? -dX : dX;
                }
                else {
                    toX = (AnimatedPanel.this.side == POSITION_END) ? -dX : dX;
                }
                if (AnimatedPanel.this.state == DragState.TRACKING) {
                    if (Math.abs(AnimatedPanel.this.offsetX - fromX) < Math.abs(AnimatedPanel.this.offsetX - toX)) {
                        AnimatedPanel.this.hideContent = !AnimatedPanel.this.hideContent;
                        toX = fromX;
                    }
                    fromX = (int)AnimatedPanel.this.offsetX;
                } else if(AnimatedPanel.this.state == DragState.FLYING){
                	fromX = (int)AnimatedPanel.this.offsetX;
                }

                if (AnimatedPanel.this.state == DragState.FLYING && AnimatedPanel.this.linearFling) {
                    duration = Math.max((int)(1000 * Math.abs((toX - fromX) / AnimatedPanel.this.flingVelocity)), 20);
                } else {
                    // The duration scales with the distance left. Example: slideDuration 1000,
                    // contentWidth 400, 100 px to go gives 250 ms. The vertical branch keeps 1000
                    // ms.
                    duration = AnimatedPanel.this.slideDuration * Math.abs(toX - fromX) /AnimatedPanel.this.contentWidth;
                }
            }
            // The offsets are cleared because the TranslateAnimation now carries the content's
            // position; keeping them would shift it twice in dispatchDraw.
            AnimatedPanel.this.offsetY = AnimatedPanel.this.offsetX = 0;

            // Nothing to animate, as when start and target match horizontally, so the end state is
            // applied directly.
            if (duration == 0) {
                AnimatedPanel.this.state = DragState.READY;
                if (AnimatedPanel.this.hideContent) {
                    AnimatedPanel.this.contentView.setVisibility(View.GONE);
                }
                AnimatedPanel.this.expanded = !AnimatedPanel.this.hideContent;
                finishAnimation();
                return;
            }

            AnimatedPanel.this.slideAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
            AnimatedPanel.this.slideAnimation.setDuration(duration);
            // Keeps the panel at the final position of the animation until onAnimationEnd calls
            // clearAnimation.
            AnimatedPanel.this.slideAnimation.setFillAfter(true);
            AnimatedPanel.this.slideAnimation.setAnimationListener(AnimatedPanel.this.animationListener);
            if ((AnimatedPanel.this.state == DragState.FLYING) && AnimatedPanel.this.linearFling) {
                AnimatedPanel.this.slideAnimation.setInterpolator(new LinearInterpolator());
            } else if(AnimatedPanel.this.interpolator != null){
                AnimatedPanel.this.slideAnimation.setInterpolator(AnimatedPanel.this.interpolator);
            }

            startAnimation(AnimatedPanel.this.slideAnimation);
        }
    };/*end Runnable animationRunnable = new Runnable()*/
    
    /** The animation listener. */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(final Animation animation) {
            AnimatedPanel.this.state = DragState.READY;
            clearAnimation();

            // Once the translation is cleared, the hidden state is made real by setting GONE; the
            // shown state needs no change to visibility.
            if (AnimatedPanel.this.hideContent) {
                AnimatedPanel.this.contentView.setVisibility(View.GONE);
                AnimatedPanel.this.expanded = false;
            } else {
                AnimatedPanel.this.expanded = true;
            }
            finishAnimation();
            // Extra listeners are told after the panel has settled and rebound its listeners.
            if (AnimatedPanel.this.extraListeners != null) {
                for (Animation.AnimationListener listener : AnimatedPanel.this.extraListeners) {
                    listener.onAnimationEnd(animation);
                }
            }
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
            if (AnimatedPanel.this.extraListeners != null) {
                for (Animation.AnimationListener listener : AnimatedPanel.this.extraListeners) {
                    listener.onAnimationRepeat(animation);
                }
            }
        }

        @Override
        public void onAnimationStart(final Animation animation) {
            // ANIMATING keeps onDown from starting a new gesture until onAnimationEnd returns the
            // state to READY.
            AnimatedPanel.this.state = DragState.ANIMATING;
            if (AnimatedPanel.this.extraListeners != null) {
                for (Animation.AnimationListener listener : AnimatedPanel.this.extraListeners) {
                    listener.onAnimationStart(animation);
                }
            }
        }
    };/*end private Animation.AnimationListener animationListener = new Animation.AnimationListener() */

    /**
     * Finish animation.
     */
    private void finishAnimation() {
        if (!this.clickMode) {
            // Once hidden, the handle gets openBackground, and once shown, closedBackground; in
            // click mode none is set.
            if (this.hideContent && (this.openBackground != null)) {
                this.handleView.setBackgroundDrawable(this.openBackground);
            } else if (!this.hideContent && (this.closedBackground != null)) {
                this.handleView.setBackgroundDrawable(this.closedBackground);
            }	
        }

        this.animating = false;

        // Rebinding also calls back onPanelExpanded or onPanelCollapsed, so an attached listener
        // is told the outcome of every slide.
        bindTouchListeners();
    }/*end private void finishAnimation()*/
    
}/*end class AnimatedPanel extends LinearLayout*/
