/*
 * A FrameLayout that slides its content sideways with scrollTo between two scroll bounds, acting
 * as a side panel that can be dragged or switched open and closed. Touches pass through
 * onInterceptTouchEvent and onTouchEvent. These detect a horizontal drag past the touch slop, move
 * the content with clamped scrolling, and on release snap it open or closed depending on which
 * side of the half-way mark it sits. Snapping goes through switchLayer into smoothScroll, whose
 * Scroller is advanced frame by frame in computeScroll until completeScroll ends it. The dragging
 * mode sets the bounds in initBounds, the shadow side in dispatchDraw and the snapping rules,
 * while an optional listener hears scroll changes and open or close transitions.
 */
package com.brasanix.base.android.ui.widget.slader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.base.forum.android.util.MCResource;

public class SladingLayer extends FrameLayout{

    /**
     * Open sits at scroll 0; closing scrolls to the negative left bound, shifting the content
     * right so that, on a view as wide as the screen, only mRightDis pixels stay visible.
     */
    public static final int DRAGGING_LEFT = 0;
    
    /**
     * Open sits at scroll 0; closing scrolls to mRightMargin, shifting the content left by that
     * many pixels.
     */
    public static final int DRAGGING_RIGHT = 1;
    
    /**
     * Uses both bounds, with scroll 0 as the open position between them.
     */
    public static final int DRAGGING_MID = 2;  //同时支持左右滑动

    /**
     * 侧拉栏的滚动监听
     */
    public interface SladdingLayerListener {
        /**
         * Forwarded from onScrollChanged for every scroll position, both while dragging and while
         * animating.
         */
        public void onScrollChanged(int left, int top, int oldLeft, int oldTop);
        
        /**
         * Called by switchLayer and switchLayerMid before the scroll animation starts.
         */
        public void open();
        
        public void close();
        
        /**
         * Only switchLayerMid calls this and rightClose, and only in DRAGGING_MID mode.
         */
        public void leftClose();
        
        public void rightClose();
        
    }
    
    /**
     * Duration in milliseconds handed to Scroller.startScroll for every animated snap.
     */
    public static final int MAX_SCROLLING_DURATION = 600;
    
    public String TAG = "SladingLayer";
    
    
    private Scroller mScroller;
    private VelocityTracker velocityTracker;
    
    /**
     * Starts true, so a new layer counts as open at scroll 0 until it is switched.
     */
    private boolean mIsOpen=true;
    /**
     * Set once a horizontal move passes the touch slop; cleared by endDragDo.
     */
    private boolean mIsDragging;
    
    /**
     * When false, onInterceptTouchEvent leaves every touch to the children.
     */
    private boolean mEnabled = true;
    /**
     * True only while a smoothScroll animation runs, so completeScroll knows whether there is one
     * to finish.
     */
    private boolean mScrolling;
    /**
     * Mirrors the last value given to setDrawingCacheEnabled, so repeated calls with the same
     * value are ignored.
     */
    private boolean mDrawingCacheEnabled;
	
    /** 侧拉栏的左边或右边阴影宽度 */
    private int mShadowWidth=20;
    /** 右拉时的右边距 */
    private int mRightDis=60;
    /***左拉时的左边距**/
    private int mRightMargin=100;
   
    /**
     * The scroll range for the current mode, set by initBounds; drags are clamped to it and snaps
     * go to one end or to 0. For example, a 1080-pixel screen with mRightDis 60 gives a left bound
     * of -1020 in LEFT and MID modes.
     */
    private int mScrollLeftBound;
    private int mScrollRightBound;
    
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * The minimum horizontal travel before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Reset on a down and again when a drag begins, so the first drag step does not jump by the
     * slop distance.
     */
    private float mLastX;
	private float mLastY;
	
	/** 侧拉栏的状态, 有左X开启和右拉开启*/
	private int mDraggingState=DRAGGING_LEFT;
	
	/** 侧拉栏的阴影drawable */
	private Drawable mShadowDrawable=null;
	
	private Handler mHandler = new Handler();

    
    /**
     * Optional; every call site checks it for null.
     */
    private SladdingLayerListener sladdingLayerListener;
	
    public SladingLayer(Context context) {
        this(context, null);
    }

    public SladingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
	
	private void init(Context context){
		
		mScroller = new Scroller(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		
		mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The dimension resource is read in pixels; if the lookup throws, 60 is kept as raw
        // pixels, while mRightMargin and mShadowWidth below are converted from dp.
        try{
        	mRightDis = (int) getResources().getDimension(MCResource.getInstance(context).getDimenId("home_slader_right_dis"));
        }catch(Exception e){
        	mRightDis = 60;
        }
        mRightMargin=(int) dip2px(mRightMargin);
        mShadowWidth=(int) dip2px(mShadowWidth);
        
        // The bounds follow the default LEFT mode until setmDraggingState changes it.
        initBounds();
        
    }
	
	/**
	 * abortAnimation jumps the Scroller to its final position, so the layer lands exactly on the
	 * target even when the animation is cut short. With no animation running, this only clears
	 * mScrolling.
	 */
	private void completeScroll() {
        if (mScrolling) {
        	MCLogUtil.e(TAG, "completeScroll   mScrolling");
            setDrawingCacheEnabled(false);
            mScroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollToByHandler(x, y);
            }
        } 
        mScrolling = false;
    }
	
	/**
	 * The view system calls this while drawing. Each call advances the Scroller one step, and the
	 * invalidate below asks for another frame, so the animation runs until computeScrollOffset
	 * returns false; then completeScroll turns the drawing cache off.
	 */
	public void computeScroll() {
    	if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollToByHandler(x, y);
                }
                int left = getLeft();
                int top = getTop();
                // Keep on drawing until the animation has finished.
                invalidate(oldX + left, top, getRight(), getBottom());
            } else {
                // Done with scroll, clean up state.
                completeScroll();
            }
        } else {
        	completeScroll();
        }
    }
	
	/**
	 * Animates x only, since the y distance is 0. A zero x distance ends any running animation
	 * through completeScroll instead of starting a new one.
	 */
	private void smoothScroll(int finalX) {
        if (getChildCount() == 0) {
        	// Nothing to do.
            setDrawingCacheEnabled(false); 
            return;
        }
        int sx = getScrollX();
        int dx = finalX - sx;
        if (dx == 0) { 
            completeScroll();
            return;
        }
        // The cache stays on until completeScroll turns it off.
        setDrawingCacheEnabled(true);
        mScrolling = true;
        mScroller.startScroll(getScrollX(), getScrollY(),dx, 0, MAX_SCROLLING_DURATION);
        invalidate();
    }
	
	@Override  
    protected void dispatchDraw(Canvas canvas) {  
	      
	    super.dispatchDraw(canvas);  
	    
	    // draw shadow  
		if(mShadowWidth>0 && mShadowDrawable != null){
	        // The shadow is drawn after the children, in the scrolled content coordinates. It
	        // therefore moves with the content and sits just outside its left edge in LEFT and MID
	        // modes, or its right edge in RIGHT mode.
	        switch (mDraggingState) {
	        case DRAGGING_LEFT:
	        	mShadowDrawable.setBounds(-mShadowWidth, 0, 0,
                        getHeight());
			    break;
			case DRAGGING_RIGHT:
			    mShadowDrawable.setBounds(getWidth(), 0, getWidth()+mShadowWidth,  
			    		getHeight());
			    break;
			case DRAGGING_MID:
				mShadowDrawable.setBounds(-mShadowWidth, 0, 0,
			            getHeight());
				break;
			default:
				break;
			}
	        mShadowDrawable.draw(canvas);
		}
    }  
	
	
    
    /**
     * Picks the target scroll for the requested state and animates there. In LEFT mode open is 0
     * and closed is the left bound; in RIGHT mode open is 0 and closed is the right bound.
     */
    public void switchLayer(boolean open) {
        mIsOpen = open;
        int finalScrollX = 0;
        
        switch (mDraggingState) {
            //左拉菜单栏平移的超出边界值
            case DRAGGING_LEFT:
                finalScrollX = mIsOpen ? mScrollRightBound : mScrollLeftBound;
                break;
            case DRAGGING_RIGHT:
                finalScrollX = mIsOpen ? mScrollLeftBound : mScrollRightBound;
                break;
            case DRAGGING_MID:
            	// Closing in MID mode picks the nearer side. With a left bound of -1020, a scroll
            	// of -700 (below -510) closes to the left. A scroll of -300 reaches the else
            	// branch and the layer reopens at 0, as does a scroll of exactly half a bound.
            	if(!mIsOpen){
            		if(mScrollLeftBound <= getScrollX() && getScrollX() < (mScrollLeftBound/2)){
            			finalScrollX = mScrollLeftBound;
            		}else if(getScrollX() > (mScrollRightBound/2) && getScrollX() <= mScrollRightBound){
            			finalScrollX = mScrollRightBound;
            		}else{
            			mIsOpen = true;
            		}
            	}
            	
            break;    
        }
        // Told after the switch, as closing in MID mode may leave the layer open.
        if (mIsOpen) {
        	if(null != sladdingLayerListener) sladdingLayerListener.open();
        }else{
        	if(null != sladdingLayerListener) sladdingLayerListener.close();
        }
        smoothScroll(finalScrollX);
    }
    
    /**
     * 侧拉出acitivity
     * 
     */
    public void switchLayerMid(boolean openFlag, boolean isLeft) {
        // Unlike switchLayer, the target never depends on the current scroll. Opening always goes
        // to 0 and closing goes to a bound; isLeft only chooses the side, and the listener method,
        // in MID mode.
        mIsOpen = openFlag;
        int finalScrollX = 0;
        if (openFlag) {
        	if(null != sladdingLayerListener) sladdingLayerListener.open();
        }else{
        	switch (mDraggingState) {
            case DRAGGING_LEFT:
                finalScrollX = mScrollLeftBound;
                if(null != sladdingLayerListener) sladdingLayerListener.close();
                break;
            case DRAGGING_RIGHT:
                finalScrollX = mScrollRightBound;
                if(null != sladdingLayerListener) sladdingLayerListener.close();
                break;
            case DRAGGING_MID:
            	if(isLeft){
                	finalScrollX = mScrollLeftBound;
                	if(null != sladdingLayerListener) sladdingLayerListener.leftClose();
                }else{
                	finalScrollX = mScrollRightBound;
                	if(null != sladdingLayerListener) sladdingLayerListener.rightClose();
                }
            	break;    
        	}
        }
        smoothScroll(finalScrollX);
    }

    /**
     * While open, any touch may start a drag. While closed, only touches on the part of the layer
     * still on screen count.
     */
    private boolean isAllowDragging(MotionEvent ev){
    	if (mIsOpen) {
            return true;
        }
        
        switch (mDraggingState) {
        case DRAGGING_LEFT:
        	// With a left bound of -1020 on a 1080-pixel screen, only x between 1020 and 1080, the
        	// 60-pixel strip, is accepted.
        	if( ev.getX()>Math.abs(mScrollLeftBound) && ev.getX()<(getScreenWidth())){
        		return true;
        	}else{
        		return false;
        	}
        case DRAGGING_RIGHT:
        	if( ev.getX()>0 && ev.getX()<(getScreenWidth()-mScrollRightBound)){
        		return true;
        	}else{
        		return false;
        	}
        case DRAGGING_MID:
        	boolean isResult = false;
        	// The closed side comes from the scroll. Exactly at the left bound uses the LEFT test;
        	// any other closed position uses the RIGHT test.
        	if(getScrollX()==mScrollLeftBound){
        		if( ev.getX()>Math.abs(mScrollLeftBound) && ev.getX()<(getScreenWidth())){
            		isResult = true;
            	}
        	}else{
        		if( ev.getX()>0 && ev.getX()<(getScreenWidth()-mScrollRightBound)){
        			isResult = true;
            	}
        	}
        	return isResult;
        default:
			return false;
        }
    }
    
    /**
     * A drag in progress snaps to the state chosen by getNextOptionState, and the tracker is then
     * released so the next gesture obtains a new one. A touch that never became a drag leaves the
     * layer where it is.
     */
    private void onDraggingCancelEvent(MotionEvent ev){
    	
		if (mIsDragging) {
            switchLayer(getNextOptionState());
           
            endDragDo();
        }
    	if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			velocityTracker.recycle();
			velocityTracker = null;
    	}
    }
    
    
    /**
     * Chooses by the half-way mark. In LEFT mode with a -1020 bound, a scroll of -400 is above
     * -510 and opens, while -600 closes. RIGHT mode with a bound of 300 opens below 150. MID mode
     * opens within half a bound of 0 on either side.
     */
    private boolean getNextOptionState() {
        switch (mDraggingState) {
	        //左拉菜单栏平移的超出边界值
	        case DRAGGING_LEFT:
	        	if(getScrollX() > mScrollLeftBound/2){
	        		return true;
	        	}else{
	        		return false;
	        	}
	        case DRAGGING_RIGHT:
	        	if(getScrollX() < mScrollRightBound/2){
	        		return true;
	        	}else{
	        		return false;
	        	}
	        case DRAGGING_MID:
	        	if((getScrollX() > mScrollLeftBound/2 && getScrollX() <=0)|| 
	        			(getScrollX() > 0 && getScrollX()<mScrollRightBound/2)){
			            return true;
			    }else{
			       return false;
			    }
        default:
        	break;
        }
		return false;
    }
    
    /**
     * Moving the finger left gives a positive delta, which raises scrollX and moves the content
     * left. For example, last x 500 and current x 480 turn a scroll of -300 into -280, which is
     * then clamped to the bounds in every mode.
     */
    private void onDraggingEvent(MotionEvent ev){
    	final float x = ev.getX();
        float deltaX = mLastX - x;
        mLastX = x;

        float oldScrollX = getScrollX();
        float scrollX = deltaX + oldScrollX;
        
        switch (mDraggingState) {
        //左拉菜单栏平移的超出边界值
        case DRAGGING_LEFT:
        	if (scrollX < mScrollLeftBound) {
                scrollX = mScrollLeftBound;
            } else if (scrollX > mScrollRightBound) {
            	scrollX = mScrollRightBound;
            }
            break;
        case DRAGGING_RIGHT:
        	if (scrollX < mScrollLeftBound) {
        		scrollX = mScrollLeftBound;
            } else if (scrollX > mScrollRightBound) {
            	scrollX = mScrollRightBound;
            }
            
            break;
        case DRAGGING_MID:
        	if (scrollX < mScrollLeftBound) {
        			scrollX = mScrollLeftBound;
            } else if (scrollX > mScrollRightBound) {
            		scrollX = mScrollRightBound;
            }
        	break;	
        
        default:
            break;
        }
        scrollToByHandler((int) scrollX, getScrollY());
    }
    
    /**
     * Only a change in x triggers scrollTo; a call whose x equals the current scroll does nothing,
     * even if y differs.
     */
    private void scrollToByHandler(final int x, final int y) {
    	
    	if(getScrollX() != x) scrollTo(x,y);
    }
    
    /**
     * The next gesture must pass the slop test again before it counts as a drag.
     */
    private void endDragDo() {
        mIsDragging = false;
        setDrawingCacheEnabled(false);
    }

    
    /**
     * Reads the screen width, mRightDis and mRightMargin at call time, so later changes to them
     * reach the bounds only when this runs again.
     */
    public void initBounds() {
        switch (mDraggingState) {
        case DRAGGING_LEFT:
            mScrollLeftBound = mRightDis - getScreenWidth();
            mScrollRightBound = 0;
            break;
        case DRAGGING_RIGHT:
            mScrollLeftBound = 0;
            mScrollRightBound = mRightMargin;
            break;
        case DRAGGING_MID:
        	mScrollLeftBound = mRightDis - getScreenWidth();
        	mScrollRightBound = mRightMargin;
        	break;

        default:
            break;
        }
    }
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //do not allow disabled views to intercept touch  
        if (!mEnabled){
            return false;
        }
        
        // Masking drops the pointer index bits, leaving only the action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }
        // already dragging: keep intercepting until the gesture ends
        if (action != MotionEvent.ACTION_DOWN && mIsDragging) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	mLastX = ev.getX();
                mLastY = ev.getY();
        		// While open, a down is left to the children; a drag can still be caught on a
        		// later move.
        		if (mIsOpen) {
                    mIsDragging = false;
                   return super.onInterceptTouchEvent(ev);
                }
        		
        		// While closed, a down on the visible part of the layer is intercepted at once, so
        		// taps there go to onTouchEvent instead of the children.
        		if(getScrollX() == mScrollLeftBound){
	                if(  mLastX > -mScrollLeftBound && mLastX <getScreenWidth()){
	                	return true;
	                }
        		}else if(getScrollX() == mScrollRightBound){
        			if(mLastX > 0 && mLastX <(getScreenWidth()-mScrollRightBound)){
	                	return true;
	                }
        		}
        		break;
            case MotionEvent.ACTION_MOVE:{
            	float deltaX = Math.abs(ev.getX() - mLastX);
            	float deltaY = Math.abs(ev.getY() - mLastY);
            	// A drag needs more than the slop and more horizontal than vertical travel, so
            	// vertical scrolling in the children is not stolen.
            	if (deltaX > mTouchSlop && deltaX > deltaY) {
            		mIsDragging = true;
                    mLastX = ev.getX();
                    setDrawingCacheEnabled(true);
            	}else{
            		mIsDragging = false;
            	}
                break;
            }
            default:
                break;    
        }
        return mIsDragging;
	}
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(sladdingLayerListener!=null){
			sladdingLayerListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
    
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	// Returning false on a down tells the parent this view does not want the rest of the
    	// gesture.
    	if(!isAllowDragging(ev) && !mIsDragging) return false;
    	
        if (velocityTracker == null) {
        	velocityTracker = VelocityTracker.obtain();
        }
        
        velocityTracker.addMovement(ev);
        
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:{
            	if(mIsDragging){
            		onDraggingEvent(ev);
            	}else{
            		float deltaX = Math.abs(ev.getX() - mLastX);
                	float deltaY = Math.abs(ev.getY() - mLastY);
                	if (deltaX > mTouchSlop && deltaX > deltaY) {
                		mIsDragging = true;
                        mLastX = ev.getX();
                        setDrawingCacheEnabled(true);
                	}
            	}
            	
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                onDraggingCancelEvent(ev);
                break;
            }
            // Lifting a second finger ends the drag as if the gesture were over.
            case MotionEvent.ACTION_POINTER_UP:{
            	onDraggingCancelEvent(ev);
                break;
            }
            case MotionEvent.ACTION_UP:{
            	onDraggingCancelEvent(ev);
                break;
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    
    
    /**
     * Bounds and touch zones use the whole display width, not the view's own width.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    
    private float dip2px(float value){
		return TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());  
	}

	public int getmRightDis() {
		return mRightDis;
	}

	public void setmRightDis(int mRightDis) {
		this.mRightDis = mRightDis;
	}

	public int getmDraggingState() {
		return mDraggingState;
	}

	/**
	 * Recomputes the bounds for the new mode but leaves the scroll position as it is.
	 */
	public void setmDraggingState(int mDraggingState) {
		this.mDraggingState = mDraggingState;
		initBounds();
	}

	public Drawable getmShadowDrawable() {
		return mShadowDrawable;
	}

	public void setmShadowDrawable(Drawable mShadowDrawable) {
		this.mShadowDrawable = mShadowDrawable;
	}
	
	public boolean ismIsOpen() {
		return mIsOpen;
	}

	/**
	 * Changes only the flag; nothing scrolls and the listener is not told.
	 */
	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	public SladdingLayerListener getSladdingLayerListener() {
		return sladdingLayerListener;
	}

	public void setSladdingLayerListener(
			SladdingLayerListener sladdingLayerListener) {
		this.sladdingLayerListener = sladdingLayerListener;
	}
	
	@Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Children are toggled only when the state really changes.
        if (mDrawingCacheEnabled != enabled) {
            super.setDrawingCacheEnabled(enabled);
            mDrawingCacheEnabled = enabled;
            setChildrenDrawingCacheEnabled(enabled);        
        }
    }
	

}
