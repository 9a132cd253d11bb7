/*
 * Shows a static banner for one VIP category along with a join-VIP button, and loads no list. The
 * banner image is chosen from the category ID in onCreateView, and the button's visibility is
 * re-checked from the logged-in user on every onResume.
 */
package com.pellenia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pellenia.R;
import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.VipChildActivity;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.UserInfo;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

public class VipChildFreeFragment extends BaseFragment {

    private String TAG = VipChildFreeFragment.class.getSimpleName();

    private VipChildActivity mActivity;

    private Button mJoinVipButton;

    private Category mParentCategory;

    private ArrayList<ContentInfo> mListContentInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()....");

        if (mListContentInfos == null) {
            mListContentInfos = new ArrayList<ContentInfo>();
        }
        // Casts without a check, so the tag must be a Category; a null tag fails in onCreateView
        // on categoryID.
        mParentCategory = (Category) tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()....");
        View v = inflater.inflate(R.layout.fragment_vip_free, null);
        ImageView imageview = (ImageView)v.findViewById(R.id.vip_grid_item_head);
        // The discount banner is the default and stays when the ID matches none of the four cases
        // below.
        imageview.setBackgroundResource(R.drawable.vip_banner_discount);
        if (mParentCategory.categoryID.equals("100139")) {
            //免费试玩
            imageview.setBackgroundResource(R.drawable.vip_banner_free_trial);
        } else if (mParentCategory.categoryID.equals("100138")) {
            //优惠代金券
            imageview.setBackgroundResource(R.drawable.vip_banner_promotion);
        } else if (mParentCategory.categoryID.equals("100135")) {
            //免费游戏
            imageview.setBackgroundResource(R.drawable.vip_banner_free_game);
        } else if (mParentCategory.categoryID.equals("100134")) {
            //游戏折扣礼包
            imageview.setBackgroundResource(R.drawable.vip_banner_discount);
        }
        mJoinVipButton = (Button) v.findViewById(R.id.btn_join_vip_now);
        mJoinVipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isJoinVip returns false the click does nothing.
                if (BootApp.isJoinVip()) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_TYPE", BaseWebViewActivity.SUB_VIP);
                    bundle.putBoolean("form_login", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        return v;
    }

    private void updateVip() {
        UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
        // The button is hidden only for a logged-in user whose isVip is one of the four listed
        // strings. Comparing from the literal side means a null isVip falls through to visible
        // instead of throwing.
        if (userInfo != null && ("1".equals(userInfo.isVip) || "3".equals(userInfo.isVip) ||
                "5".equals(userInfo.isVip) || "20".equals(userInfo.isVip))) {
            mJoinVipButton.setVisibility(View.GONE);
        } else {
            mJoinVipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated....");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFrameResume() {
        super.onFrameResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume so the button follows login changes made while the fragment was
        // in the background.
        updateVip();
    }
}
