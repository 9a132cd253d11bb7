/*
 * Builds styled text for a TextView by wrapping strings in HTML tags and parsing them with
 * Html.fromHtml. Links can be retargeted: toHrefHtml yields text carrying a URLSpan, and
 * hrefHtmlToSpannable swaps that span for a HrefSpan whose click reports to an
 * OnHrefSpanClickListener. Image tags carry a drawable resource id as their src, and the shared
 * imageGetter turns that id back into a Drawable.
 */
package com.pellenia.util;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.seldenia.layou.BootApp;

public class MultiStyleText {

	public static void setBold(TextView tv){
		tv.getPaint().setFakeBoldText(true);
	}
	/**
	 * 超链接
	 * @param text
	 * @return
	 */
	public static CharSequence toHrefHtml(String text){
		// Even with an empty href, parsing yields a URLSpan, which hrefHtmlToSpannable needs in
		// order to find the link range.
		CharSequence htmlText = Html.fromHtml("<a style=\"#ff0000\" href=\"\">"+text+"</a>");
		return htmlText;
	}
	/**
	 * 变颜色
	 * @param text
	 * @param color  "#ff0000"	
	 * @return
	 */
	public static CharSequence toColorHtml(String text,String color){
		CharSequence htmlText = Html.fromHtml("<font color=\""+color+"\">"+text+"</font>");
		return htmlText;
	}
	/**
	 * Returns raw markup without parsing it, so several pieces can be joined and then parsed once.
	 */
	public static String getColorHtmlStr(String text,String color){
		String htmlText = "<font color=\""+color+"\">"+text+"</font>";
		return htmlText;
	}
	public static CharSequence toBiaoQing(int bqId){
		// The resource id is written as decimal text and parsed back to an int by imageGetter.
		CharSequence htmlText = Html.fromHtml("<img src=\""+bqId+"\">", imageGetter, null);
		return htmlText;
	}
	private static Html.ImageGetter imageGetter = new Html.ImageGetter() {  
        
        @Override  
        public Drawable getDrawable(String source) {  
            // source 为资源 id，只显示静态图  
            final int id = Integer.parseInt(source);
            Drawable drawable = BootApp.getAppContext().getResources().getDrawable(id);  
            drawable.setState(new int[] { id });  
            // Bounds are set to the intrinsic size; a Drawable's default bounds are empty, which
            // would draw nothing.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
                    drawable.getIntrinsicHeight());  
            
            return drawable;  
        }  
    };
    
    /**
     * 超链接到自定义span
     * @param htmlText
     * @return
     */
    public static SpannableStringBuilder hrefHtmlToSpannable(CharSequence htmlText,HrefSpan hrefSpan){
    	// The cast requires a Spannable input, and old[0] requires at least one URLSpan, such as
    	// the one toHrefHtml produces.
    	Spannable spannable = (Spannable) htmlText;
    	URLSpan[] old = spannable.getSpans(0, htmlText.length(), URLSpan.class);  
    	URLSpan urlSpan = old[0];
    	SpannableStringBuilder ssb = new SpannableStringBuilder(htmlText);
    	// clearSpans drops every span, including color or image spans, so only the link range
    	// keeps any styling.
    	ssb.clearSpans();
    	// Only the first link's start and end are carried over to the new span.
    	ssb.setSpan(hrefSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	return ssb;
    }
    
    /**
     * 自定义span监听
     *
     */
    public interface OnHrefSpanClickListener{
    	public void onHrefSpanClick(int event,String option);
    }
  	public static class HrefSpan extends ClickableSpan {
  		
  		public static final byte HREF_NAME = 1;
  		public static final byte HREF_HUATI = 2;
  		
  		private String mUrl;
  		private OnHrefSpanClickListener onHrefSpanClickListener;
  		public HrefSpan(String mUrl,OnHrefSpanClickListener onHrefSpanClickListener) {
  			this.mUrl = mUrl;
  			this.onHrefSpanClickListener = onHrefSpanClickListener;
  		}
  		
  		@Override
  		public void onClick(View widget) {
  			// event stays -1 when the url starts with neither prefix. For example, "@tom" reports
  			// HREF_NAME (1) and "#x" reports HREF_HUATI (2).
  			byte event = -1; 
  			if(mUrl.startsWith("@")){
  				event = HREF_NAME;
  			}else if(mUrl.startsWith("#")){
  				event = HREF_HUATI;
  			}
  			// With a null listener, a click does nothing.
  			if(onHrefSpanClickListener != null){
  				onHrefSpanClickListener.onHrefSpanClick(event,mUrl);
  			}
  		}
  	}
}
