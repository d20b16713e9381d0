/*
 * Builds one database session for five entity types. It copies each DAO config from the shared map
 * and gives each copy its own identity cache of the requested scope type. It then creates the DAOs
 * over those copies and registers them by entity class, so the base session's generic entity calls
 * can find them. clear() empties all five caches, and the getters return the same DAO instances
 * for the whole life of the session.
 */
package com.aldavex.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig channelItemDaoConfig;
    private final DaoConfig bannerNewsDaoConfig;
    private final DaoConfig videoEntryDaoConfig;
    private final NewsDao newsDao;
    private final NoticeDao noticeDao;
    private final ChannelItemDao channelItemDao;
    private final BannerNewsDao bannerNewsDao;
    private final VideoEntryDao videoEntryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            				daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. If the map lacks any of the five DAO classes, get returns null and the
        // constructor fails here.
        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);
        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);
        channelItemDaoConfig = daoConfigMap.get(ChannelItemDao.class).clone();
        channelItemDaoConfig.initIdentityScope(type);
        bannerNewsDaoConfig = daoConfigMap.get(BannerNewsDao.class).clone();
        bannerNewsDaoConfig.initIdentityScope(type);
        videoEntryDaoConfig = daoConfigMap.get(VideoEntryDao.class).clone();
        videoEntryDaoConfig.initIdentityScope(type);
        // Each DAO is built only after its config has an identity scope, because the DAO is
        // constructed over that config.
        newsDao = new NewsDao(newsDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        channelItemDao = new ChannelItemDao(channelItemDaoConfig, this);
        bannerNewsDao = new BannerNewsDao(bannerNewsDaoConfig, this);
        videoEntryDao = new VideoEntryDao(videoEntryDaoConfig, this);
        registerDao(News.class, newsDao);
        registerDao(Notice.class, noticeDao);
        registerDao(ChannelItem.class, channelItemDao);
        registerDao(BannerNews.class, bannerNewsDao);
        registerDao(VideoEntry.class, videoEntryDao);
    }
    
    public void clear() {
        // Drops cached entity objects only; database rows are untouched, so the next load reads
        // them from the database again.
        newsDaoConfig.getIdentityScope().clear();
        noticeDaoConfig.getIdentityScope().clear();
        channelItemDaoConfig.getIdentityScope().clear();
        bannerNewsDaoConfig.getIdentityScope().clear();
        videoEntryDaoConfig.getIdentityScope().clear();
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public ChannelItemDao getChannelItemDao() {
        return channelItemDao;
    }

    public BannerNewsDao getBannerNewsDao() {
        return bannerNewsDao;
    }

    public VideoEntryDao getVideoEntryDao() {
        return videoEntryDao;
    }

}
