/*
 * Shows one interaction topic with its replies. newInstance packs the topic and a class id into
 * the arguments and initData unpacks them. initWidget then builds the reply adapter, adds a header
 * filled from the topic, requests the first page of replies and reports a visit. Replies arrive
 * ten per page through getReplyListRequest, which appends them to replyList for the adapter to
 * render. Every request method clears the one shared mParams map before adding its own keys, and
 * each one sends topic.topicId, so topic must be set before initWidget runs.
 */
package com.aldavex.hbgk.module.more.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.bumptech.glide.Glide;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.GlideCircleTransform;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.module.more.entity.InteractReply;
import com.aldavex.hbgk.module.more.entity.InteractReplyResponse;
import com.aldavex.hbgk.module.more.entity.InteractTopic;
import com.aldavex.hbgk.module.more.entity.InteractTopicResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互动话题详情
 */
public class InteractFragment extends KJFragment {

    @BindView(id = R.id.listview)
    private ListView listView;

    private KJAdapter<InteractReply> adapter;

    private List<InteractReply> replyList;

    private Map<String, String> mParams;

    private InteractTopic topic;

    private Activity activity;

    private AsyncHttp asynchttp = AsyncHttp.getInstance(); //异步请求任务

    private View header; //头部View

    private TextView tv_first_name,tv_first_time,tv_first_title,tv_first_content; //楼主信息

    private LinearLayout lyt_first_iconline; //楼主图片路径

    /**
     * Set by the caller: a value of 1 shows each reply's floor number and any other value hides
     * it; it is also sent when a visit is recorded.
     */
    private int classId;

    /**
     * The reply page requested last; a refresh resets it to 1 and each further page adds one.
     */
    private int page = 1; //页码

    /**
     * Stores classId with putSerializable, so it comes back as a boxed Integer and initData casts
     * it to int.
     */
    public static InteractFragment newInstance(InteractTopic topic,int classId) {
        InteractFragment i=new InteractFragment();
        Bundle b=new Bundle();
        b.putSerializable("topic",topic);
        b.putSerializable("classid",classId);
        i.setArguments(b);
        return i;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return LayoutInflater.from(activity).inflate(R.layout.fragment_nodivider, null);
    }

    /* 初始化数据 **/
    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if(args != null) {
            topic = (InteractTopic)args.get("topic");
            // Unboxes the stored Integer; the key must match the "classid" key that newInstance
            // writes.
            classId = (int)args.get("classid");
        }
        replyList = new ArrayList<>();
        mParams = new HashMap<>();
    }

    /* 初始化组件 **/
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Each row shows the reply body, the author name, a round avatar with a placeholder, and
        // the update time formatted by TimeUtil.
        adapter = new KJAdapter<InteractReply>(listView, replyList, R.layout.item_interact) {
            @Override
            public void convert(AdapterHolder helper, InteractReply item, boolean isScrolling) {
                helper.setText(R.id.interact_content, item.body);
                helper.setText(R.id.interact_name, item.memberName);
                Glide.with(activity.getApplicationContext()).load(item.memberIcon).placeholder(R.mipmap.person_head)
                        .transform(new GlideCircleTransform(activity)).into((ImageView) helper.getView(R.id.interact_head));
                helper.setText(R.id.interact_time, TimeUtil.getDateToString(item.updateTime));
                // With classId 1 and floor 3 the row reads 3楼; for any other classId the floor
                // view is set to GONE.
                if(classId == 1) {
                    helper.setText(R.id.interact_floor, item.floor + "楼");
                } else {
                    helper.getView(R.id.interact_floor).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(adapter);
        //设置第一个Head
        header = LayoutInflater.from(activity).inflate(R.layout.item_interactfirst, null);
        tv_first_name = (TextView) header.findViewById(R.id.interact_name);
        tv_first_time = (TextView) header.findViewById(R.id.interact_time);
        tv_first_title = (TextView) header.findViewById(R.id.interact_title);
        tv_first_content = (TextView) header.findViewById(R.id.interact_content);
        lyt_first_iconline = (LinearLayout) header.findViewById(R.id.interact_iconline);
        // Fills the header from the topic passed in before the header is attached to the list.
        setHeader(topic);
        // The header was inflated without a parent and so has no layout params of its own; these
        // make it span the list width and wrap its height.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // As a list header it takes position 0, ahead of the replies.
        listView.addHeaderView(header);
        //访问列表数据
        getReplyListRequest(true);
        //增加话题访问量
        addVisit();
    }

    /**
     * 设置内容
     */
    private void setHeader(InteractTopic topic) {
        // Fills in the author, creation time, title and body, then adds one image for each
        // comma-separated URL in bodyImageUrls.
        tv_first_name.setText(topic.autor);
        tv_first_time.setText(TimeUtil.getDateToString(topic.createTime));
        tv_first_title.setText(topic.title);
        tv_first_content.setText(topic.body);

        //添加图片
        if(!StringUtils.isEmpty(topic.bodyImageUrls)){
            // For example "a.jpg,b.jpg" gives two ImageViews stacked in lyt_first_iconline; when
            // bodyImageUrls is empty the else branch hides that row instead.
            String[] icons = topic.bodyImageUrls.split(","); //添加图片
            lyt_first_iconline.setVisibility(View.VISIBLE);
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it fits the
            // LinearLayout and carries the margins set next.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, putting 5 px above and below each image.
            params.setMargins(0, 5, 0, 5); //图片上下间隔
            for (int i = 0; i < icons.length; i++) {
                ImageView imageView = new ImageView(activity);
                Glide.with(activity.getApplicationContext()).load(icons[i]).fitCenter().into(imageView);
                lyt_first_iconline.addView(imageView, params);
            }
        }else{
            lyt_first_iconline.setVisibility(View.GONE);
        }
    }


    /**
     * 话题详情访问
     */
    private void getInteractRequest(){
        // Queries the topic list link with only topicId and, on code "0", refills the header from
        // the first topic returned.
        mParams.clear();
        String url = Link.InteractListLink;
        mParams.put("topicId", topic.topicId + "");
        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                InteractTopicResponse code = Parser.getInteractResponseCode(response);
                if(code.responseCode.equals("0")) {
                    List<InteractTopic> topics = code.data.result;
                    // Takes element 0 of the result, so an empty result list makes get(0) throw.
                    setHeader(topics.get(0));

                }
            }
        }));
    }

    /**
     * 列表访问
     * @param refresh 是否从第一页重新加载
     */
    private void getReplyListRequest(final boolean refresh){
        mParams.clear();
        // refresh=true starts again at page 1; false asks for the next page, so page 2 becomes 3.
        if(refresh){
            page = 1;
        }else{
            page ++;
        }
        String url = Link.CheckInteractReplyLink;
        mParams.put("pageIndex", page + "");
        // Ten replies per page.
        mParams.put("pageSize", "10");
        mParams.put("topicId", topic.topicId + "");
        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // On a refresh the old replies are dropped as soon as any response arrives, before
                // its code is checked.
                if(refresh) {
                    replyList.clear();
                }

                InteractReplyResponse code = Parser.getInteractReplyResponseCode(response);
                // Only code "0" appends the new replies, notifies the adapter and makes the list
                // visible.
                if(code.responseCode.equals("0")) {
                    List<InteractReply> replies = code.data.result;
                    replyList.addAll(replies);
                    adapter.notifyDataSetChanged();

                    listView.setVisibility(View.VISIBLE);
                }
            }
        }));
    }
    /**
     * 增加访问量
     */
    private void addVisit(){
        // Records a visit to this topic under classId, with source set to the fixed value 1; the
        // response is ignored.
        mParams.clear();
        String url = Link.AddVisitLink;
        mParams.put("classId", classId + "");
        mParams.put("topicId", topic.topicId + "");
        mParams.put("source", "1");
        asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
            }
        }));
    }
}
