/*
 * Shows the about screen: init() fills in the title bar, the version line, a two-colored contact
 * e-mail row, a terms link and the about text. onAboutItemClick maps a clicked view id to an index
 * into mUrl, and visitWeb opens that entry with an ACTION_VIEW intent. Some behavior depends on
 * Constant.getProject(). One project id drops the separator and sends e-mail taps to
 * WebViewActivity instead of a mail chooser. Another project id hides the about text.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.ui.component.TitleBar;

public class AboutActivity extends BaseFragmentActivity
{
    private TextView mUnusedTextView, mAboutContentTextView, mTermsTextView, mEmailNameTextView, mEmailTipTextView,
            mEmailTextView;
    private LinearLayout mEmailLinearLayout;
    private String mEmail, mEmailName, mEmailContent, mEmailTip;
    /**
     * Order matters: onAboutItemClick uses positions 0, 2, 3, 4 and 6. Index 1 has no branch that
     * opens it, and index 5 is not used by onAboutItemClick.
     */
    private String[] mUrl = { "http://weibo.com/u/1000000000", "examplestore_weixin", "http://t.qq.com/examplestore",
            "http://t.163.com/1000000000", "http://weibo.examplestore.example/", "http://www.examplestore.example",
            "http://bbs.examplestore.example" };
    /**
     * Relative path joined to Constant.HW_HOST_URL when the terms view is tapped.
     */
    private static String WEB_URL_TERMS = "/tpf/i/copyright.action";

    private void init()
    {
        TitleBar mTitlebar = (TitleBar)findViewById(R.id.about_title_bar);
        mTitlebar.bindActivity(this);
        
        mEmailNameTextView = (TextView)findViewById(R.id.about_email_name);
        mEmailTipTextView = (TextView)findViewById(R.id.about_email_tip);
        mEmailNameTextView.setVisibility(View.GONE);
        mEmailTipTextView.setVisibility(View.GONE);
        mEmailName = getString(R.string.usercenter_email);
        // For one project id the label and the address are joined with no separator; every other
        // project puts a colon between them.
        if(Constant.getProject().equals("GS_Market_Cmpak_hosting")){
            mEmailTip = "";
        }else{
            mEmailTip = ":";
        }
        mEmailContent = getString(R.string.usercenter_email_content);
        mEmail = mEmailName+mEmailTip+mEmailContent;
        SpannableString ss = new SpannableString(mEmail);
        // Both spans split at the length of label plus separator. For example, a 5-character label
        // and ":" give black over characters 0 to 6, and the link color from 6 to the end of
        // mEmail.
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, (mEmailName+mEmailTip).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xff0079a8), (mEmailName+mEmailTip).length(),
                mEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        TextView aboutVersionTextView = (TextView)findViewById(R.id.about_version);
        // The about_version_info string is used as a format pattern, with Constant.CLIENTVERSION
        // as its argument.
        aboutVersionTextView.setText(String.format(getString(R.string.about_version_info),
                Constant.CLIENTVERSION));

        mEmailLinearLayout = (LinearLayout)findViewById(R.id.about_email_layout);
        mEmailTextView = (TextView)findViewById(R.id.about_email_content);
        mEmailTextView.setText(ss);
        mEmailLinearLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the address part is used, not the label and separator shown on screen.
                String emailAdd = mEmailContent;
                try{
                    // Same project check as in init(): that project opens WebViewActivity with no
                    // extras, while others build a mailto: URI and let the user pick a mail app
                    // through the chooser.
                    if(Constant.getProject().equals("GS_Market_Cmpak_hosting")){
                        Intent aboutIntent = new Intent (AboutActivity.this,WebViewActivity.class);
                        startActivity(aboutIntent);
                    }else{
                        Uri uri = Uri.parse("mailto:" + emailAdd);
                        final Intent actionSend = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(actionSend,
                                getString(R.string.title_choose_email)));
                    }
                }catch(Exception e){
                    
                }
            }
        });
        mTermsTextView = (TextView)findViewById(R.id.about_terms);
        mTermsTextView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v)
            {
                 Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                 // The full page address is the host plus WEB_URL_TERMS, and the title is the same
                 // about_terms string as the link text.
                 intent.putExtra("intent_web_url", Constant.HW_HOST_URL + WEB_URL_TERMS);
                 intent.putExtra("intent_display_name", getString(R.string.about_terms));
                 startActivity(intent);
            }
            
        });
        mAboutContentTextView = (TextView)findViewById(R.id.about_content);
        String aboutString = getString(R.string.about_tips);
        // The text is wrapped in a styled label element and parsed as HTML, so markup inside
        // about_tips is rendered rather than shown literally.
        mAboutContentTextView
                .setText(Html.fromHtml("<label style=\"word-break: break-all; word-wrap:break-word;\">"
                        + aboutString + "</label>"));
        // One project id hides the about text; all other projects set it visible explicitly.
        if(Constant.getProject().equals("Gs_Bazik_middleEast_v2_hosting")){
            mAboutContentTextView.setVisibility(View.GONE);
        }else{
            mAboutContentTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Click handler keyed on view id, where each branch picks a fixed mUrl index. The weixin
     * branch does nothing, and ids not listed are ignored.
     */
    public void onAboutItemClick(View v)
    {
        int i = v.getId();
        if (i == R.id.about_sina_weibo)
        {// 微博
            visitWeb(0);
        }
        else if (i == R.id.about_qq_weixin)
        {// 微信
        }
        else if (i == R.id.about_qq_weibo)
        {// qq微博
            visitWeb(2);
        }
        else if (i == R.id.about_net_weibo)
        {// 网易微博
            visitWeb(3);
        }
        else if (i == R.id.about_sohu_weibo)
        {// 搜狐微博
            visitWeb(4);
        }
        else if (i == R.id.about_di_bbs)
        {// 论坛
            visitWeb(6);
        }
    }

    /**
     * Opens mUrl[cpos] through an implicit ACTION_VIEW intent, so whichever app handles the URI
     * shows it. cpos must lie within the array's 7 entries.
     */
    private void visitWeb(int cpos)
    {
        String url = mUrl[cpos];
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * This screen posts no messages, so nothing is handled here.
     */
    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg)
    {
    }

}
