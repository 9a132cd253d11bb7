/*
 * Draws an on/off slide switch from three bitmaps, a background for each state and a slider drawn
 * over it, and settles the state when the touch is released. init decodes the bitmaps, which
 * onMeasure and onDraw need before they run, and makes the view its own touch listener. onTouch
 * records the press position in currentX and decides the new state on ACTION_UP. It notifies the
 * listener only when the state changes, then invalidates so onDraw places the slider from
 * isSlipStates and currentX.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellenia.R;

public class SlipButton extends View implements View.OnTouchListener {

	private boolean isSlipStates = false;// 是否为开启状态
	private boolean isSlipping = false;// 是否在被拖动

	private float previousX;// 上一次触屏位置
	private float currentX;// 当前的位置

	public interface OnSlipChangedListener {
		public void OnChanged(boolean slipState, View v);
	}

	private OnSlipChangedListener mChangeListener;

	private Bitmap bg_on, bg_off, slip_btn;// 开启时的背景，关闭时的背景，按钮

	private Rect btn_on, btn_off;// 按钮属性

	/**
	 * Becomes true on the first SetOnChangedListener call and is never reset; onTouch checks it
	 * before calling mChangeListener.
	 */
	private boolean isChgLisntOn = false;

	/**
	 * 为该控件设置监听方法
	 */
	public void SetOnChangedListener(OnSlipChangedListener l) {
		isChgLisntOn = true;
		mChangeListener = l;
	}

	/**
	 * 设置按钮的状态
	 * 
	 * @param states
	 */
	public void setSlipState(boolean states) {
		isSlipStates = states;
		// Changes the state without notifying the listener; invalidate makes onDraw redraw the
		// slider at the new end.
		invalidate();
	}

	/**
	 * 获取按钮的状态
	 * 
	 * @return
	 */
	public boolean getSlipState() {
		return isSlipStates;
	}

	/**
	 * @param context
	 */
	public SlipButton(Context context) {
		super(context);
		init();
	}

	/**
	 * 从XML属性读取初始状态，默认为开
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlipButton);
		// Reads the state attribute, falling back to on when the layout omits it.
		isSlipStates = a.getBoolean(R.styleable.SlipButton_state, true);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 加载静态图片，并设置 setOnTouchListener 监听，当按钮Touch时，调用onTouch方法
	 */
	private void init() {
		// 加载图片资源
		bg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_slip_on_bg);
		bg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_slip_off_bg);
		slip_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_slip_bg);
		// 滑块在开、关两端时的位置
		btn_on = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());
		btn_off = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// Registering itself routes every touch to onTouch, which returns true except for a press
		// outside the background.
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		float x = 0;
		float y = 0;
		// The background switches to bg_on once currentX reaches half the background width, for
		// example 50 for a 100-pixel background; below that it follows the stored state.
		if (currentX < (bg_on.getWidth() / 2)) {
			if (isSlipStates) {// 开启状态时保持开启背景
				canvas.drawBitmap(bg_on, 0, 4, paint);
			} else {
				canvas.drawBitmap(bg_off, 0, 4, paint);

			}
		} else {
			canvas.drawBitmap(bg_on, 0, 4, paint);
		}
		if (isSlipping) {// 是否是在滑动状态,
			if (currentX >= bg_on.getWidth())// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
				x = bg_on.getWidth() - slip_btn.getWidth() / 2 + 2;// 减去滑块1/2的长度
			else if (currentX < 0) {
				x = 0;
			} else {
				x = currentX - slip_btn.getWidth() / 2 - 2;
			}
		} else {// 不是滑动状态,根据开关状态来决定滑块位置
			if (isSlipStates) {
				x = btn_on.left + 2;
			} else {
				x = btn_off.left - 2;
			}
		}

		// With a 100-pixel background and a 30-pixel slider, any x above 70 is drawn at 72.
		if (x < 0) {// 对滑块滑动进行异常处理，不能让滑块出界
			x = 0;
		} else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
			x = bg_on.getWidth() - slip_btn.getWidth() + 2;
		}
		canvas.drawBitmap(slip_btn, x, y, paint);// 画出滑块,这里的参数是滑块自身参数，不是背景的。
	}

	/**
	 * Ignores the measure specs: the size is fixed at the on-background width plus 2, by the
	 * slider height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置整个控件的大小，以背景为依据
		setMeasuredDimension(bg_on.getWidth() + 2, slip_btn.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 当触屏开始时
			// A press right of or below the background returns false, so the view gets no further
			// events of that gesture and the state is left unchanged.
			if (event.getX() > bg_on.getWidth()
					|| event.getY() > bg_on.getHeight()) {// 异常处理
				return false;
			}
			isSlipping = true;// 是否在滑动状态改为true
			previousX = event.getX();// 获得x轴坐标
			currentX = previousX;
			break;

		// Moves are ignored, so currentX keeps the press position until release.
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:// 当触屏结束时,自动作判断并移动
			isSlipping = false;// 当触屏结束时，滑动也就结束，所以为false
			boolean LastChoose = isSlipStates;
			float lastX = event.getX();
			// Release positions are remapped before the half-width test: with a 100-pixel
			// background, 30 becomes 130 and switches on, while 70 becomes -170 and switches off.
			// Positions at or below 0, exactly 50, or at 100 and beyond keep their value.
			if (lastX < bg_on.getWidth() / 2 && lastX > 0) {
				lastX += bg_on.getWidth();
			} else if (lastX > bg_on.getWidth() / 2 && lastX < bg_on.getWidth()) {
				lastX = -(bg_on.getWidth() + lastX);
			}
			if (lastX >= bg_on.getWidth() / 2) {// 当X 轴坐标大于背景的1/2时为开
				currentX = bg_on.getWidth() - slip_btn.getWidth() / 2;
				isSlipStates = true;
			} else {// 否则为关
				currentX = 0;
				isSlipStates = false;
			}
			if (isChgLisntOn) {// 是否设置监听
				if (LastChoose != isSlipStates) {// 状态改变时才通知
					mChangeListener.OnChanged(isSlipStates, this);
					// 如果设置了监听器,就调用其方法.
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;

		default:
			break;
		}
		invalidate();// 重画控件
		return true;
	}

}
