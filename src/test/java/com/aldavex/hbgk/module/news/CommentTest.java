/*
 * Robolectric tests for comments on story 1: posting from the story's popup, the comments screen's
 * paging, and its popup actions of reply, copy and delete. Results are checked in the test
 * server's comments and replies lists. Member 1 acts as the logged-in user: comment() gives member
 * 1 and member 2 different names, and only comments or replies by member 1 offer delete.
 * comments() opens the screen and waits until the server has seen its findComments request. row
 * maps a data index to the list child that is shown, and count, rows and toast build the Callables
 * that waitFor polls.
 */
package com.aldavex.hbgk.module.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.module.news.acitivity.CommentActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Comments on a story (10), the comments screen (11) and its popup's reply, delete and copy. */
public class CommentTest extends AppTest {

	@Test
	public void commentFromThePopupOfAStory() throws Exception {
		// Posting needs a logged-in user.
		login();
		NewsDetailActivity story = StoryTest.open(NewsDetailActivity.class, "1");
		// The message line opens a popup whose send button posts the typed text.
		tap(story.findViewById(R.id.line_message));
		View pop = popup();
		((EditText) pop.findViewById(R.id.reply_message)).setText("支持");
		pop.findViewById(R.id.reply_send).performClick();
		// One stored comment means the post reached the server; the toast is then awaited
		// separately.
		waitFor(count(1, false));
		assertEquals("支持", server.comments.get(0).getString("body"));
		waitFor(toast("评论成功,等待审核"));
	}

	@Test
	public void commentBarRefusesEmptyTextThenPosts() throws Exception {
		login();
		EditText bar = (EditText) comments().findViewById(R.id.reply_message);
		// Sending an empty bar must only show a toast, and no comment is stored.
		bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		bar.setText("好");
		bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(count(1, false));
	}

	@Test
	public void commentsScreenPagesTheStorysComments() throws Exception {
		// Twelve comments on news 1 by member 2, with ids 1 to 12, fill more than one page of 10.
		for (int i = 1; i <= 12; i++)
			server.comments.add(comment(i, 2, "评论" + i));
		NewsDetailActivity story = StoryTest.open(NewsDetailActivity.class, "1");
		tap(story.findViewById(R.id.line_comment));
		final ListView list = (ListView) next(story, CommentActivity.class).findViewById(R.id.listview);
		// Ten data rows plus the header and footer items.
		waitFor(rows(list, 10));
		// Child 0 is the header, so child 1 is the first row, and it shows comment 12.
		assertEquals("评论12", ((TextView) list.getChildAt(1).findViewById(R.id.comment_content)).getText().toString());
		// Clicking the footer's load-more line fetches the second page, which adds the remaining 2
		// comments.
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(rows(list, 12));
	}

	@Test
	public void replyToAnothersCommentAndCopyIt() throws Exception {
		login();
		// A comment by member 2, so its popup offers reply instead of delete.
		server.comments.add(comment(1, 2, "别人的评论"));
		CommentActivity page = comments();
		row(page, 0).performClick();
		assertEquals("回复", ((TextView) popup().findViewById(R.id.pop_txt_reply)).getText().toString());
		// Copy puts the comment body on the clipboard.
		popup().findViewById(R.id.pop_copy).performClick();
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("别人的评论", clip.getText().toString());
		// The row is tapped again to reopen the popup, this time for reply.
		row(page, 0).performClick();
		popup().findViewById(R.id.pop_reply).performClick();
		EditText bar = (EditText) page.findViewById(R.id.reply_message);
		// Choosing reply puts the author's name into the bar's hint.
		assertEquals("回复李四", bar.getHint().toString());
		bar.setText("同意");
		bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(count(1, true));
		JSONObject reply = server.replies.get(0);
		// The reply points at comment 1 and at that comment's author, member 2.
		assertEquals(1, reply.getIntValue("commentId"));
		assertEquals(2, reply.getIntValue("tarMemberId"));
		assertEquals("李四", reply.getString("tarMemberName"));
	}

	@Test
	public void deleteOwnCommentAndOwnReply() throws Exception {
		login();
		server.comments.add(comment(1, 2, "别人的评论"));
		// A reply by member 1 under another member's comment, so it can be deleted by the
		// logged-in user.
		server.replies.add(JSON.parseObject("{id:5,commentId:1,replyMemberId:1,replyMemberName:'张明',tarMemberId:2,tarMemberName:'李四',body:'我的回复'}"));
		server.comments.add(comment(2, 1, "我的评论"));
		final CommentActivity page = comments();
		// Row 0 shows comment 2 by member 1, so the popup offers delete; deleting it leaves one
		// comment.
		row(page, 0).performClick();
		assertEquals("删除", ((TextView) popup().findViewById(R.id.pop_txt_reply)).getText().toString());
		popup().findViewById(R.id.pop_reply).performClick();
		waitFor(count(1, false));
		// After the delete, row 0 shows comment 1, whose reply area must hold the one reply view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) row(page, 0).findViewById(R.id.line_reply)).getChildCount() == 1;
			}
		});
		TextView reply = (TextView) ((ViewGroup) row(page, 0).findViewById(R.id.line_reply)).getChildAt(0);
		assertEquals("张明回复李四: 我的回复", reply.getText().toString());
		reply.performClick();
		assertEquals("删除", ((TextView) popup().findViewById(R.id.pop_txt_reply)).getText().toString());
		popup().findViewById(R.id.pop_reply).performClick();
		// Deleting the reply leaves the replies list empty.
		waitFor(count(0, true));
		waitFor(toast("删除成功"));
	}

	/** The comments screen of story 1, as its page opens it, once its first page has shown. */
	private static CommentActivity comments() throws Exception {
		// The comments screen reads the story id from the int extra "newsid".
		CommentActivity page = start(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("newsid", 1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The request log shows only that the first page was asked for, so settle then
				// runs main-looper work so the response is shown.
				return server.requests.contains("POST /news-app/newsComments/findComments");
			}
		});
		settle();
		return page;
	}

	private static View row(CommentActivity page, int i) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Converts a data index to an adapter position by adding the header count, then to a child
		// index by subtracting the first visible position; a row that is off screen gives null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The list's "加载更多" line. */
	private static View footer(ListView list) {
		// Builds the view for the adapter's last position and returns its first child, the
		// clickable line.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	private static JSONObject comment(int id, int memberId, String body) {
		// Member 1 gets one name and every other member the other; the news id and update time are
		// fixed.
		return JSON.parseObject("{id:" + id + ",memberId:" + memberId + ",memberName:'" + (memberId == 1 ? "张明" : "李四")
				+ "',newsId:1,updateTime:1717372800000,body:'" + body + "'}");
	}

	private static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The "+ 2" counts the header and footer items around n data rows.
				return list.getAdapter().getCount() == n + 2;
			}
		};
	}

	private static Callable<Boolean> count(final int n, final boolean replies) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The flag picks the server list to count: replies when true, comments when false.
				return (replies ? server.replies : server.comments).size() == n;
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
