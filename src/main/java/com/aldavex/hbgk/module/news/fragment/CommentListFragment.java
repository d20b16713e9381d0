/*
 * Shows the comments on one news item in a pull-to-refresh list, loading 10 at a time, and lets
 * the user post, reply to, copy and delete entries. initData reads the news id and the stored
 * user. initWidget wires up the list, the input box and CommentPopWindow, then loads page one.
 * Tapping a comment or a reply loads that entry's ids and names into the popup. The popup's button
 * either puts the input into reply mode by changing its hint or deletes the entry. Pressing send
 * in the keyboard chooses between a new comment and a reply by reading that hint. Each successful
 * delete reloads the list from page one.
 */
package com.aldavex.hbgk.module.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;

import com.bumptech.glide.Glide;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.GlideCircleTransform;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.TextUtil;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.news.entity.CommentEntity;
import com.aldavex.hbgk.module.news.entity.CommentResult;
import com.aldavex.hbgk.module.news.entity.ReplyEntity;
import com.aldavex.hbgk.module.news.widget.CommentPopWindow;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListFragment extends KJFragment {
    @BindView(id = R.id.listview)
    private XListView listView;
    @BindView(id = R.id.empty, click = true)
    private EmptyLayout emptyLayout;
    @BindView(id = R.id.comment_reply, click = true)
    private LinearLayout lyt_input;
    /**
     * Not bound by annotation but looked up inside lyt_input in initData. Its hint also records
     * the send mode: a hint containing 评论 (comment) posts a new comment, one containing 回复 (reply)
     * posts a reply.
     */
    private EditText edit_message;

    private Activity activity;
    private List<CommentEntity> commentList;
    private CommentAdapter adapter;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private long newsId;
    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    private Handler handler = new Handler();
    /**
     * Request parameter map shared by the list request, the posting requests and delReplyRequest,
     * each of which clears and refills it before queueing; delCommentRequest builds its own local
     * map instead.
     */
    private Map<String, String> mParam;
    /**
     * Last page requested: 1 after a refresh, raised by one on load-more and lowered again if that
     * load fails.
     */
    private int page = 1;
    private InputMethodManager inputManager;
    private CommentPopWindow commentPopWindow;
    /**
     * An empty sid is treated as logged out and sends the user to LoginActivity; onActivityResult
     * re-reads the user after a successful login.
     */
    private User user;

    /**
     * Stores the id boxed as a Long under the key "newsid", matching the (Long) cast in initData.
     */
    public static CommentListFragment newInstance(long newsid) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsid", newsid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = this.getActivity();
        return LayoutInflater.from(activity).inflate(R.layout.fragment_comment, null);
    }

    @Override
    protected void initData() {
        super.initData();
        user = UserKeeper.readUser(activity);
        mParam = new HashMap<String, String>();
        Bundle args = getArguments();
        if (args != null) {
            newsId = (Long) args.get("newsid");
        }
        edit_message = (EditText) lyt_input.findViewById(R.id.reply_message);
        inputManager = (InputMethodManager) edit_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Created before the adapter is attached, because getCount reads commentList immediately.
        commentList = new ArrayList<CommentEntity>();
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh and load-more both wait one second on the main-thread Handler before
                // sending the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentListRequest(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // false asks for page + 1 and appends the results to the current rows.
                        getCommentListRequest(false);
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row returns the input to new-comment mode and closes any open popup.
                resumeInput(view);
            }
        });

        // The send action with single-line text makes the keyboard deliver IME_ACTION_SEND to the
        // listener below.
        edit_message.setImeOptions(EditorInfo.IME_ACTION_SEND);
        edit_message.setInputType(InputType.TYPE_CLASS_TEXT);
        commentPopWindow = new CommentPopWindow(activity);
        // Measured once here so that showPop can pass the measured width and height when it shows
        // the popup.
        commentPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);// 测量View的宽高
        edit_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // resumeInput and successful posts set the hint "评论一下" (comment), and the
                    // popup's reply button sets "回复" plus a name. Any other hint sends nothing.
                    // Returning false leaves the event unconsumed.
                    if (edit_message.getHint().toString().contains("评论")) {
                        postCommentRequest();
                    } else if (edit_message.getHint().toString().contains("回复")) {
                        postReplyRequest(commentPopWindow.getParams());
                    }
                }
                return false;
            }
        });
        commentPopWindow.setButtonClickListener(new CommentPopWindow.ButtonClickListener() {
            @Override
            public void onReply(View v) {
                // Logged-out users are sent to login with LOGINREQUEST, and the popup closes
                // without acting.
                if (StringUtils.isEmpty(user.sid)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, StaticNumber.LOGINREQUEST);
                    commentPopWindow.dismiss();
                } else {
                    // The label was chosen in showPop: 删除 (delete) when the tapped entry is the
                    // user's own, 回复 (reply) otherwise.
                    switch (commentPopWindow.getText()) {
                        case "回复":
                            // Putting the target's name into the hint both prompts the user and
                            // switches onEditorAction into reply mode. The popup params are kept
                            // for postReplyRequest to read.
                            edit_message.setHint("回复"
                                    + commentPopWindow.getParams().get("replyMemberName").toString());
                            if (!edit_message.hasFocus()) {
                                edit_message.requestFocus();
                                // Only toggles the keyboard when the box lacked focus, so a second
                                // reply tap does not hide it again.
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            break;
                        case "删除":
                            // The status records whether a comment or a reply was tapped, and so
                            // whether commentId or replyId names the entry to delete.
                            if (commentPopWindow.getStatus() == CommentPopWindow.Status.COMMENT) {
                                delCommentRequest(commentPopWindow.getParams());
                            } else if (commentPopWindow.getStatus() == CommentPopWindow.Status.REPLY) {
                                delReplyRequest(commentPopWindow.getParams());
                            }
                            break;
                    }
                    commentPopWindow.dismiss();
                }
            }

            @Override
            public void onCopyClick(View v) {
                // Copies the body of the tapped comment or reply, as stored by showPop under
                // "copybody".
                TextUtil.copy(activity, commentPopWindow.getParams().get("copybody"));
                commentPopWindow.dismiss();
            }
        });
        // Initial load of page 1, once everything above is wired.
        getCommentListRequest(true);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.comment_reply:
                resumeInput(v);
                break;
        }
    }

    /**
     * Resets to new-comment mode: the hint goes back to "评论一下" so that send posts a comment, focus
     * is cleared, the keyboard is hidden through v's window token, and the popup closes.
     */
    public void resumeInput(View v) {
        edit_message.setHint("评论一下");
        edit_message.clearFocus();
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (commentPopWindow.isShowing())
            commentPopWindow.dismiss();
    }

    private void getCommentListRequest(final boolean refresh) {
        mParam.clear();
        // Example: after two loads page is 2, so load-more asks for 3. If that request fails,
        // onError lowers page back to 2 and the next load-more asks for 3 again. A refresh always
        // asks for 1.
        page = refresh ? 1 : page + 1;
        String url = Link.NewsCommentList;
        mParam.put("newsId", newsId + "");
        mParam.put("pageIndex", page + "");
        mParam.put("pageSize", "10");
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                if (refresh) {
                    // The old rows are cleared only when new data has arrived, so a failed refresh
                    // leaves the current list on screen.
                    commentList.clear();
                }
                // Appends the parsed page; the empty layout is hidden on any successful response,
                // even one with no comments.
                commentList.addAll(Parser.getCommentResponse(response).data.result);
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (!refresh) page--;
            }

            @Override
            public void onFinish() {
                // Runs whether the request succeeded or failed, so both indicators always stop and
                // the refresh time is stamped in HH:mm form.
                super.onFinish();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(SystemTool.getDateforHHmm());
            }
        }));
    }

    /**
     * Checks run in order: an empty body only shows a toast, a missing sid opens login, and only
     * then is the comment sent with source "1". The new comment is not added to the list; the
     * toast says it was posted and awaits review.
     */
    private void postCommentRequest() {
        mParam.clear();
        String url = Link.PostCommentLink;
        if (StringUtils.isEmpty(edit_message.getText().toString())) {
            toastShow(activity, "请输入评论内容", Toast.LENGTH_SHORT);
        } else if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
        } else {
            mParam.put("body", edit_message.getText().toString());
            mParam.put("sid", user.sid);
            mParam.put("source", "1");
            mParam.put("newsId", newsId + "");
            asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    CommentResult result = Parser.getCommentResult(response);
                    // On code "0" the input is cleared and returned to comment mode. The list is
                    // not reloaded, so notifyDataSetChanged only redraws the rows already loaded.
                    if (result.responseCode.equals("0")) {
                        edit_message.setText("");
                        edit_message.setHint("评论一下");
                        edit_message.clearFocus();
                        adapter.notifyDataSetChanged();
                        toastShow(activity, "评论成功,等待审核", Toast.LENGTH_SHORT);
                        if (result.data != null && result.data.result == 1) {
                        }
                    }
                }
            }));
        }
    }

    /**
     * commentId comes from the params set by showPop. On code "0" the list reloads from page 1;
     * the toast shows 删除成功 (deleted) on success and the server's msg otherwise.
     */
    private void delCommentRequest(Map<String, String> map) {
        String url = Link.DelCommentLink;
        Map<String, String> mParam = new HashMap<String, String>();
        mParam.put("sid", user.sid);
        mParam.put("commentId", map.get("commentId").toString());
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CommentResult result = Parser.getCommentResult(response);
                if (result.responseCode.equals("0")) {
                    getCommentListRequest(true);
                }
                toastShow(activity, result.responseCode.equals("0") ? "删除成功" : result.msg, Toast.LENGTH_SHORT);
            }
        }));
    }

    /**
     * The map comes from the popup. Its replyMemberId and replyMemberName, which belong to the
     * author of the tapped entry, become the tarMember fields, while the current user is sent as
     * the replier. commentId keeps the reply under the parent comment even when a reply was
     * tapped.
     */
    private void postReplyRequest(Map<String, String> map) {
        mParam.clear();
        String url = Link.PostRelyLink;
        if (StringUtils.isEmpty(edit_message.getText().toString())) {
            toastShow(activity, "请输入回复内容", Toast.LENGTH_SHORT);
        } else if (StringUtils.isEmpty(user.sid)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
        } else {

            mParam.put("sid", user.sid);
            mParam.put("commentId", map.get("commentId").toString());
            mParam.put("tarMemberId", map.get("replyMemberId").toString());
            mParam.put("tarMemberName", map.get("replyMemberName").toString());
            // intValue narrows the Long memberId to int before it becomes a string, so ids beyond
            // int range would wrap.
            mParam.put("replyMemberId", user.memberId.intValue() + "");
            mParam.put("replyMemberName", user.loginName);

            mParam.put("body", edit_message.getText().toString());
            mParam.put("source", "1");
            asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    CommentResult result = Parser.getCommentResult(response);
                    if (result.responseCode.equals("0")) {
                        edit_message.setText("");
                        edit_message.setHint("评论一下");
                        edit_message.clearFocus();
                        adapter.notifyDataSetChanged();
                        // Same reset as postCommentRequest; the toast says the post succeeded and
                        // awaits review.
                        toastShow(activity, "发帖成功,等待审核", Toast.LENGTH_SHORT);
                        if (result.data != null && result.data.result == 1) {
                        }
                    }
                }
            }));
        }
    }

    /**
     * replyId comes from the params set by showPop when a reply line was tapped. Success and
     * failure are handled as in delCommentRequest.
     */
    private void delReplyRequest(Map<String, String> map) {
        mParam.clear();
        String url = Link.DelRelyLink;
        mParam.put("sid", user.sid);
        mParam.put("replyId", map.get("replyId").toString());
        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                CommentResult result = Parser.getCommentResult(response);
                if (result.responseCode.equals("0")) {
                    getCommentListRequest(true);
                }
                toastShow(activity, result.responseCode.equals("0") ? "删除成功" : result.msg, Toast.LENGTH_SHORT);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is re-read only when the login screen returns RESULT_OK for LOGINREQUEST, so a
        // cancelled login leaves the logged-out user in place.
        if (requestCode == StaticNumber.LOGINREQUEST && resultCode == Activity.RESULT_OK) {
            user = UserKeeper.readUser(activity);
        }
    }

    /**
     * Turns the tapped entry into string params for the popup. String concatenation turns nulls
     * into the text "null": a comment tap passes a null replyId, so "replyId" holds "null", and
     * the comment delete path reads only commentId. The label is 删除 when memberId equals the
     * current user's memberId and 回复 otherwise.
     */
    private void showPop(View v, CommentPopWindow.Status status, Long commentId, Long replyId, Long memberId, String memberName, String body) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentId + "");
        params.put("replyId", replyId + "");
        params.put("replyMemberId", memberId + "");
        params.put("replyMemberName", memberName);
        params.put("copybody", body);
        commentPopWindow.setParams(params);
        commentPopWindow.setStatus(status);
        commentPopWindow.setText(memberId.equals(user.memberId) ? "删除" : "回复");
        commentPopWindow.show(v, commentPopWindow.getContentView().getMeasuredWidth(), commentPopWindow.getContentView().getMeasuredHeight());
    }

    /**
     * Renders commentList directly, so the list's current contents are exactly what getCount and
     * getView show.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; nothing here uses item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is built and every view looked up again on each call, whether or not
            // convertView was recycled.
            final ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment, null);
            }
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.comment_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.lyt_reply = (LinearLayout) convertView.findViewById(R.id.line_reply);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.comment_head);
            viewHolder.tv_name.setText(commentList.get(position).memberName);
            viewHolder.tv_time.setText(TimeUtil.getDateToString(commentList.get(position).updateTime));
            viewHolder.tv_content.setText(commentList.get(position).body);
            Glide.with(activity.getApplicationContext()).load(commentList.get(position).iconUrl).placeholder(R.mipmap.person_head).transform(new GlideCircleTransform(activity)).into(viewHolder.iv_head);
            final CommentEntity comment = commentList.get(position);
            // The listener is set again on every bind so that it captures the comment at this
            // position, not the one the recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentPopWindow.isShowing())
                        commentPopWindow.dismiss();
                    // A comment tap passes a null replyId and the COMMENT status; memberId is the
                    // comment's author, which decides whether delete is offered.
                    showPop(v, CommentPopWindow.Status.COMMENT, comment.id, null, comment.memberId, comment.memberName, comment.body);
                }
            });
            // A recycled convertView still holds the previous row's reply lines; without clearing
            // them, replies would build up across rows.
            viewHolder.lyt_reply.removeAllViews();
            for (final ReplyEntity reply : comment.replys) {
                TextView tv_reply = new TextView(activity);
                // Reads as "A回复B: body", that is A replied to B, followed by the reply text.
                tv_reply.setText(reply.replyMemberName + "回复" + reply.tarMemberName + ": " + reply.body);
                tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the parent comment's id so that answering a reply posts under the
                        // same comment. The replier's id decides whether delete is offered, so
                        // only the user's own replies can be deleted.
                        showPop(v, CommentPopWindow.Status.REPLY, comment.id, reply.id, reply.replyMemberId, reply.replyMemberName, reply.body);
                    }
                });
                viewHolder.lyt_reply.addView(tv_reply);
            }
            convertView.setTag(viewHolder);
            return convertView;
        }

        class ViewHolder {
            LinearLayout lyt_reply;
            TextView tv_name;
            TextView tv_time;
            TextView tv_content;
            ImageView iv_head;
        }

    }
}
