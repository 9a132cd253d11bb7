/*
 * Description text that can be folded to a line limit, with a label and arrow that switch between
 * expand and collapse. setDesc stores the text and limit and requests layout. The next onLayout,
 * guarded by flag so it acts once per request, either marks the text as fitting or posts
 * InnerRunnable. That runnable flips mState, maxLines, the label and the arrow together. Taps on
 * the text, the label or the main layout clear flag and request layout, so each tap on long text
 * toggles once.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    /**
     * Static, so a limit passed to setDesc on one instance also applies to every other instance.
     */
    private static int DEFAULT_MAX_LINE_COUNT = 4;
    private LinearLayout mMainLayout;
    private boolean flag;

    private TextView desc;
    private TextView descOp;
    private ImageView imgOp;

    public TextView getDescOp() {
        return descOp;
    }

    /**
     * Starting value. setDesc replaces it with SHRINKUP; for long text, the first posted toggle
     * then shows every line with the collapse label and up arrow and leaves SPREAD.
     */
    public int mState = COLLAPSIBLE_STATE_SPREAD;
    
    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, so the child view fields stay null.
        if (!isInEditMode()) {
            View view = inflate(context, R.layout.fragment_content_detail_collapsible_textview, this);
            view.setPadding(0, -1, 0, 0);
            desc = (TextView) view.findViewById(R.id.desc_tv);
            desc.setOnClickListener(this);
            descOp = (TextView) view.findViewById(R.id.desc_op_tv);
            descOp.setOnClickListener(this);
            imgOp = (ImageView)view.findViewById(R.id.img_op_tv);
            mMainLayout = (LinearLayout)view.findViewById(R.id.desc_main);
            mMainLayout.setOnClickListener(this);
        }
    }
    
    /**
     * Setting true makes the next layout pass skip the line-count check.
     */
    public void setFlag(boolean flag) {
		this.flag = flag;
	}
    
    public CollapsibleTextView(Context context) {
        this(context, null);
    }
    
    
    public final void setDesc(CharSequence charSequence, TextView.BufferType bufferType , int lineCount) {
    	DEFAULT_MAX_LINE_COUNT = lineCount;
        desc.setText(charSequence, bufferType);
        // Clears flag so the next layout pass measures the new text and runs the toggle.
        flag = false;
        mState = COLLAPSIBLE_STATE_SHRINKUP;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
            flag = false;
            requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Setting flag first keeps the relayout caused by setMaxLines from toggling a second time.
        if (!flag) {
            flag = true;
            // Text within the limit sets NONE, which InnerRunnable ignores, so taps on short text
            // change nothing.
            if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                mState = COLLAPSIBLE_STATE_NONE;
                desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
            } else {
                // Posting defers the maxLines change until after this layout pass.
                post(new InnerRunnable());
            }
        }

    }

    class LooperThread extends Thread {   
        public Handler handler;
        @Override
        public void run() {   
            Looper.prepare();
              
            Message message=Message.obtain();
            message.what=mState;
            handler.sendMessage(message);
              
            Looper.loop();   
        }
		public void setHandler(Handler handler) {

		}

    }
    
    /**
     * Bound to the looper of the thread that constructs the view; applies the same toggle as
     * InnerRunnable but keyed on msg.what instead of mState.
     */
    Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CollapsibleTextView.COLLAPSIBLE_STATE_SPREAD) {
					desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
					descOp.setText(R.string.collapsible_expand);
					imgOp.setImageResource(R.drawable.arrow_down);
					mState = CollapsibleTextView.COLLAPSIBLE_STATE_SHRINKUP;
			   }else if (msg.what == CollapsibleTextView.COLLAPSIBLE_STATE_SHRINKUP) {
					desc.setMaxLines(Integer.MAX_VALUE);
					descOp.setText(R.string.collapsible_collapse);
					imgOp.setImageResource(R.drawable.arrow_up);
					mState = CollapsibleTextView.COLLAPSIBLE_STATE_SPREAD;
				}
			}
		};
    
    class InnerRunnable implements Runnable {
        @Override
        public void run() {
            if (mState == COLLAPSIBLE_STATE_SPREAD) {
						desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
						descOp.setText(R.string.collapsible_expand);
						imgOp.setImageResource(R.drawable.arrow_down);
						mState = COLLAPSIBLE_STATE_SHRINKUP;
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
						desc.setMaxLines(Integer.MAX_VALUE);
						descOp.setText(R.string.collapsible_collapse);
						imgOp.setImageResource(R.drawable.arrow_up);
						mState = COLLAPSIBLE_STATE_SPREAD;
            }
        }
    }

	public ImageView getImgOp() {
		return imgOp;
	}

	public void setImgOp(ImageView imgOp) {
		this.imgOp = imgOp;
	}
}
