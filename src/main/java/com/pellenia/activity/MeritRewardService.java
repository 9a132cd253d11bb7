/*
 * Reports user actions to a reward backend and pops up a custom toast when the reply grants an
 * achievement. getInstance keeps a single shared instance, bound to the Context passed on the
 * first call. onEvent starts a MeritRewardTask, and onTaskResult hands the finished task to
 * mHandler. mHandler's handleMessage then reads the AchieveReward, and only an achievement whose
 * state is 1 produces a toast with its name, description and logo.
 */
package com.pellenia.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Achieve;
import com.pellenia.bean.AchieveReward;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.MeritRewardTask;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Callers pass one of the EVENT_ codes below as the eventKey of onEvent, which sends it as the
 * task's param.
 */
public class MeritRewardService implements TaskListener {

    public static final String EVENT_SHARE_GAME = "00001";   //分享游戏的事件

    public static final String EVENT_DOWNLOAD = "00002";  //下载游戏的事件

    public static final String EVENT_COMMENT = "00005";  //用户评论事件

    public static final String EVENT_LOOKUP = "00004";  //用户浏览事件

    public static final String EVENT_GROACH = "00007";  //打开邀请码事件

    public static final String EVENT_LOGIN = "00006"; //登录事件

    public static final String EVENT_EVERYDAY_TASK = "00008"; //每日任务事件

    private Context mContext;

    private static MeritRewardService instance;

    /**
     * Lazy singleton with an unsynchronized null check; later calls ignore their context argument
     * and keep the first one.
     */
    public static MeritRewardService getInstance(Context context) {
        if (instance == null) {
            instance = new MeritRewardService(context);
        }
        return instance;
    }

    private MeritRewardService(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the task with this service as listener, so its result comes back through
     * onTaskResult; appid goes with the event code.
     */
    public void onEvent(String eventKey, String appid ) {
        Task task = new MeritRewardTask(this, 2);
        task.type = Constant.UserInfo.COMMIT_MERIT_REWARE;
        ((MeritRewardTask) task).param = eventKey;
        ((MeritRewardTask) task).appid = appid;
        task.execu();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * built the singleton, and the toast is built on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Task task = (MeritRewardTask) msg.obj;
            if (task.type == Constant.UserInfo.COMMIT_MERIT_REWARE) {
                // arg1 must be 0 as well as isSuccess; any other reply shows nothing.
                if (task.isSuccess && task.arg1 == 0) {
                    AchieveReward achievereward = (AchieveReward) task.resData;

                    if (achievereward.achieves.size() == 0)
                        return;
                    // Only the first achievement in the reply is considered, even when several are
                    // returned.
                    Achieve achieve = achievereward.achieves.get(0);
                    if (achieve != null && achieve.state == 1) {
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View layout1 = inflater.inflate(
                                R.layout.toast_merit_reward, null);

                        //成就名称
                        TextView name = (TextView) layout1.findViewById(R.id.reward_name);
                        name.setText(achieve.name);

                        //成就描述
                        TextView desc = (TextView) layout1
                                .findViewById(R.id.reward_desc);
                        desc.setText(achieve.rewardDesc);

                        //成就图标
                        ImageView img = (ImageView) layout1
                                .findViewById(R.id.reward_logo);
                        ImageLoader.getInstance().displayImage(achieve.logo, img);
                        Toast toast = new Toast(mContext);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout1);
                        toast.show();
                    }
                }
            }
        }
    };

    @Override
    public void onTaskResult(Task task) {
        // Wrapping the task in a Message moves the UI work from whatever thread finished the task
        // onto mHandler's thread.
        Message msg = new Message();
        msg.obj = task;

        mHandler.sendMessage(msg);
    }

}
