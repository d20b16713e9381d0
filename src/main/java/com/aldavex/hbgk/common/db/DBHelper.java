/*
 * Keeps one lazily created helper that runs inserts, updates, deletes and queries on five greenDAO
 * tables: news, notices, channels, banners and videos. The first getInstance call builds the
 * helper and caches the DAOs from BaseApplication's session. Later calls ignore their argument,
 * and every other method uses those cached DAOs. Home-screen channel order lives in two columns:
 * the On and Off update methods write ShowHome and Impact, and the ShowHome-filtered queries read
 * them back.
 */
package com.aldavex.hbgk.common.db;

import android.content.Context;

import com.aldavex.greendao.BannerNews;
import com.aldavex.greendao.BannerNewsDao;
import com.aldavex.greendao.ChannelItem;
import com.aldavex.greendao.ChannelItemDao;
import com.aldavex.greendao.DaoSession;
import com.aldavex.greendao.News;
import com.aldavex.greendao.NewsDao;
import com.aldavex.greendao.Notice;
import com.aldavex.greendao.NoticeDao;
import com.aldavex.greendao.VideoEntry;
import com.aldavex.greendao.VideoEntryDao;
import com.aldavex.hbgk.base.BaseApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
	private static DBHelper instance = null;
	private static Context mContext;
	private BannerNewsDao bannerDao;
	private ChannelItemDao channelDao;
	private NewsDao newsDao;
	private NoticeDao noticeDao;
	private VideoEntryDao videoDao;

	private DBHelper() {
	}

	/**
	 * Only the first call's context is used, and it is reduced to its application context before
	 * being stored. Every later call returns the same cached instance whatever context it gets.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper();
			if (mContext == null) {
				mContext = context.getApplicationContext();
			}
			DaoSession daoSession = BaseApplication.getDaoSession(mContext);
			instance.newsDao = daoSession.getNewsDao();
			instance.noticeDao = daoSession.getNoticeDao();
			instance.channelDao = daoSession.getChannelItemDao();
			instance.bannerDao = daoSession.getBannerNewsDao();
			instance.videoDao = daoSession.getVideoEntryDao();
		}
		return instance;
	}

	/**
	 * Clears the news, notice, banner and video tables but leaves channel rows in place;
	 * clearChannelItem empties that table.
	 */
	public void drop()
	{
	    newsDao.deleteAll();
	    noticeDao.deleteAll();
	    bannerDao.deleteAll();
	    videoDao.deleteAll();
	}
	
	/**
	 * 添加新闻
	 * 
	 * @param item
	 */
	public void addNews(News item) {
		// Uses insert-or-replace, so a News whose key is already stored overwrites that row
		// instead of adding a second one.
		newsDao.insertOrReplace(item);
	}
	
	/**
	 * 添加视频，无则添加，有则更新
	 * 
	 * @param item
	 */
	public void addVideo(VideoEntry item) {
	    videoDao.insertOrReplace(item);
	}

	/**
	 * 添加通知
	 * 
	 * @param item
	 */
	public void addNotice(Notice item) {
		// Plain insert without replace, unlike updataNoticeList, so a notice whose key is already
		// stored is not overwritten here.
		noticeDao.insert(item);
	}



	/**
	 * 输入栏目列表
	 * 
	 * @param channelItemList
	 */
	public void insertChannelList(List<ChannelItem> channelItemList) {
		// The clear and the batch insert are separate steps, so the table ends up holding exactly
		// the given list; an empty list leaves the table empty.
		channelDao.deleteAll();
		channelDao.insertInTx(channelItemList);
	}

	/**
	 * 输入广告表
	 * 
	 * @param bannerNewsList
	 */
	public void insertBannerNewsList(List<BannerNews> bannerNewsList) {
	    // Banners with matching keys are overwritten and all others are kept, so stale banners
	    // stay until delBannerNews removes them.
	    bannerDao.insertOrReplaceInTx(bannerNewsList);
	}
	
	/**
	 * 更新通知
	 * 
	 * @param item
	 */
	public void updataNotice(Notice item) {
		noticeDao.update(item);
	}
	
	/**
	 * 更新多条新闻
	 * 
	 * @param tempList
	 */
	public void updataNewslList(List<News> tempList) {
		newsDao.updateInTx(tempList);
	}

	public void updateChannelList(List<ChannelItem> channelList) {
		channelDao.updateInTx(channelList);
	}
	
	/**
	 * Marks each channel as shown with "1" and numbers Impact from 1 in list order: for a list of
	 * A, B, C, Impact becomes 1, 2, 3, which getChannelListByImpact later sorts by. Because it
	 * uses plain insert, the rows are expected to be absent beforehand, for example after
	 * clearChannelItem.
	 */
	public void updateChannelListOn(List<ChannelItem> channleList) {
		int i=1;
		for (ChannelItem channelItem : channleList) {
			channelItem.setShowHome("1");
			channelItem.setImpact(i);
			i++;
			channelDao.insert(channelItem);
		}
	}
	
	/**
	 * Sets ShowHome to "0" and leaves Impact untouched, so hidden channels keep whatever order
	 * value they already had.
	 */
	public void updateChannelListOff(List<ChannelItem> channleList) {
		for (ChannelItem channelItem : channleList) {
			channelItem.setShowHome("0");
			channelDao.insert(channelItem);
		}
	}

	public void updataNoticeList(List<Notice> noticeList) {
		noticeDao.insertOrReplaceInTx(noticeList);

	}


	/**
	 * 查询出所有栏目
	 * 
	 * @return
	 */
	public List<ChannelItem> getAllChannelList() {
		QueryBuilder<ChannelItem> qb = channelDao.queryBuilder();
		return qb.list();
	}

	public List<News> getAllNews() {
		QueryBuilder<News> qb = newsDao.queryBuilder();
		return qb.list();
	}



	/**
	 * 获取所有未读通知
	 * 
	 * @return
	 */
	public List<Notice> getUnreadNotice() {
		QueryBuilder<Notice> qb = noticeDao.queryBuilder();
		// A Read value of 0 is what counts as unread here.
		qb.where(NoticeDao.Properties.Read.eq(0));
		return qb.list();
	}

	/**
	 * 获取所有通知
	 * 
	 * @return
	 */
	public List<Notice> getNoticeList() {
		QueryBuilder<Notice> qb = noticeDao.queryBuilder();
		return qb.list();
	}

	/**
	 * 获取新闻
	 * 
	 * @return
	 */
	public List<News> getNewslList(long id,int number,int typeid) {
		QueryBuilder<News> qb = newsDao.queryBuilder();
		// Pages backwards through one class. For id 100 and number 20, it returns the 20 highest
		// ids below 100, newest first. Passing the smallest id of the page just returned fetches
		// the next page.
		qb.orderDesc(NewsDao.Properties.Id);
		qb.where(NewsDao.Properties.Id.lt(id));
		qb.where(NewsDao.Properties.ClassId.eq(typeid));
		qb.limit(number);
		return qb.list();
	}
	
	/**
	 * 获取栏目列表
	 * 
	 * @return
	 */
	public List<ChannelItem> getChannelList(String isshow) {
		QueryBuilder<ChannelItem> qb = channelDao.queryBuilder();
		// ShowHome holds the strings "1" or "0" written by the On and Off update methods, so
		// isshow must use the same strings.
		qb.where(ChannelItemDao.Properties.ShowHome.eq(isshow));
		return qb.list();
	}

	/**
	 * 删除新闻
	 * 
	 * @param news
	 */
	public void delNews(News news) {
		newsDao.delete(news);
	}

	/**
	 * 删除广告
	 * 
	 * @param news
	 */
	public void delBannerNews(List<BannerNews> news) {
	    bannerDao.deleteInTx(news);
	}
	
	/**
	 * 清空栏道
	 */
	public void clearChannelItem() {
		channelDao.deleteAll();
	}

	
	/**
	 * 清空新闻表
	 */
	public void clearNews() {
		newsDao.deleteAll();
	}

	/**
	 * 获取新闻
	 * 
	 * @return
	 */
	public List<News> getNewsListByClassId(int typeid) {
		QueryBuilder<News> qb = newsDao.queryBuilder();
		qb.where(NewsDao.Properties.ClassId.eq(typeid));
		qb.orderDesc(NewsDao.Properties.Id);
		return qb.list();
	}

	/**
	 * 获取新闻
	 * 
	 * @return
	 */
	public List<News> getNewsListById() {
		QueryBuilder<News> qb = newsDao.queryBuilder();
		qb.orderDesc(NewsDao.Properties.Id);
		return qb.list();
	}
	
	/**
	 * 获取新闻
	 * 
	 * @return
	 */
	public List<BannerNews> getBannerNewslById(long newsid) {
		QueryBuilder<BannerNews> qb = bannerDao.queryBuilder();
		qb.where(BannerNewsDao.Properties.NewsId.eq(newsid));
		// Returns every banner tied to one news id, oldest key first.
		qb.orderAsc(BannerNewsDao.Properties.Id);
		return qb.list();
	}

	/**
	 * 获取常用栏目
	 * 
	 * @return
	 */
	public List<ChannelItem> getChannelListByImpact(String isshow) {
		QueryBuilder<ChannelItem> qb = channelDao.queryBuilder();
		qb.where(ChannelItemDao.Properties.ShowHome.eq(isshow));
		// Ascending Impact gives back the order that updateChannelListOn assigned.
		qb.orderAsc(ChannelItemDao.Properties.Impact);
		return qb.list();
	}

	/**
	 * 获取通知
	 * 
	 * @return
	 */
	public List<Notice> getNoticeListById(int type) {
		QueryBuilder<Notice> qb = noticeDao.queryBuilder();
		qb.where(NoticeDao.Properties.Type.eq(type));
		// Returns notices of one type, newest id first.
		qb.orderDesc(NoticeDao.Properties.Id);
		return qb.list();
	}

}
