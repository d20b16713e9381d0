/*
 * Turns JSON text into typed entity objects, with one static method per target type. Every method
 * follows the same steps. It starts with a freshly constructed default object, asks
 * ApplicationUtil.fromJson to build the target from the JSON using the Type captured by a fastjson
 * TypeReference, and casts the result. Any exception in those steps is caught and logged with a
 * tag and the shared ParserError message, and the default object is returned instead of throwing.
 * The methods share nothing but that constant, so they can be called in any order.
 */
package com.aldavex.hbgk.common.util;

import cn.aldavex.utils.ApplicationUtil;
import cn.aldavex.utils.KJLoger;

import com.alibaba.fastjson.TypeReference;
import com.aldavex.hbgk.module.more.entity.InteractReplyResponse;
import com.aldavex.hbgk.module.more.entity.InteractResult;
import com.aldavex.hbgk.module.more.entity.InteractTopicResponse;
import com.aldavex.hbgk.module.more.entity.SportResponse;
import com.aldavex.hbgk.module.more.entity.SportSignResponse;
import com.aldavex.hbgk.module.more.entity.VoteResponse;
import com.aldavex.hbgk.module.news.entity.BannerResponse;
import com.aldavex.hbgk.module.news.entity.ChannelResponse;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.news.entity.CommentResponse;
import com.aldavex.hbgk.module.news.entity.CommentResult;
import com.aldavex.hbgk.module.news.entity.NewsBannerResponse;
import com.aldavex.hbgk.module.news.entity.NewsDetail;
import com.aldavex.hbgk.module.news.entity.NewsResponse;
import com.aldavex.hbgk.module.news.entity.VersionResponse;
import com.aldavex.hbgk.module.news.entity.WelComeResponse;
import com.aldavex.hbgk.module.notice.entity.NoticeResponse;
import com.aldavex.hbgk.module.paper.entity.PaperDateListResponse;
import com.aldavex.hbgk.module.paper.entity.PaperDateResponse;
import com.aldavex.hbgk.module.paper.entity.PaperSearchResponse;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.UserInfoResponse;
import com.aldavex.hbgk.module.personal.entry.UserResponse;
import com.aldavex.hbgk.module.video.entity.VideoResponse;

import java.util.ArrayList;
import java.util.List;

public class Parser {

    /**
     * Message for every parse failure log line, Chinese for "data parsing error"; each method
     * pairs it with its own tag string.
     */
    private static final String ParserError = "数据解析出错";

    /**
     * Parses JSON into a ChannelResponse; on any failure the caller gets an empty ChannelResponse
     * rather than an exception.
     */
    public static ChannelResponse getChannelResponse(String json) {
        // Fallback value, assigned before the try so it is still returned if fromJson or the cast
        // throws.
        ChannelResponse result = new ChannelResponse();
        try {
            // An anonymous subclass is needed because TypeReference reads its generic argument
            // from the subclass declaration; getType() then hands that Type to fromJson.
            TypeReference<ChannelResponse> typeRef = new TypeReference<ChannelResponse>() {
            };
            // The cast sits inside the try, so a ClassCastException from an unexpected result is
            // caught along with parse errors.
            result = (ChannelResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            // The failure is swallowed here and control falls through to return the default
            // instance.
            KJLoger.log("ChannelResponse", ParserError);
        }
        return result;
    }

    /**
     * Same fallback pattern for PaperDateResponse JSON; a failure yields a new empty
     * PaperDateResponse.
     */
    public static PaperDateResponse getPaperDateResponse(String json){
        PaperDateResponse result= new PaperDateResponse();
        try {
            TypeReference<PaperDateResponse> typeRef = new TypeReference<PaperDateResponse>() {
            };
            result = (PaperDateResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("PaperDateResponse", ParserError);
        }
        return result;
    }

    /**
     * Builds a VersionResponse; failures are logged under the tag "PaperDateResponse", so search
     * for that tag when tracing version parsing.
     */
    public static VersionResponse getVersionResponse(String json){
        VersionResponse result= new VersionResponse();
        try {
            TypeReference<VersionResponse> typeRef = new TypeReference<VersionResponse>() {
            };
            result = (VersionResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("PaperDateResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses a PaperDateListResponse; its failures are also logged with the tag
     * "PaperDateResponse".
     */
    public static PaperDateListResponse getPaperDateListResponse(String json){
        PaperDateListResponse result= new PaperDateListResponse();
        try {
            TypeReference<PaperDateListResponse> typeRef = new TypeReference<PaperDateListResponse>() {
            };
            result = (PaperDateListResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("PaperDateResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses a PaperSearchResponse, returning an empty one if parsing throws.
     */
    public static PaperSearchResponse getPaperSearchResponse(String json){
        PaperSearchResponse result= new PaperSearchResponse();
        try {
            TypeReference<PaperSearchResponse> typeRef = new TypeReference<PaperSearchResponse>() {
            };
            result = (PaperSearchResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("PaperSearchResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses the Result entity from the personal module; an unparseable body yields a default
     * Result.
     */
    public static Result getResult(String json) {
        Result result = new Result();

        try {
            TypeReference<Result> typeRef = new TypeReference<Result>() {
            };
            result = (Result) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("Result", ParserError);
        }
        return result;
    }

    /**
     * SportSignResponse parser; a failure returns a new SportSignResponse.
     */
    public static SportSignResponse getSportSignResponse(String json) {
        SportSignResponse result = new SportSignResponse();
        try {
            TypeReference<SportSignResponse> typeRef = new TypeReference<SportSignResponse>() {
            };
            result = (SportSignResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("SportSignResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses a VideoResponse; its failure log uses the tag "Result", the same tag getResult uses.
     */
    public static VideoResponse getVideoResponse(String json) {
        VideoResponse result = new VideoResponse();

        try {
            TypeReference<VideoResponse> typeRef = new TypeReference<VideoResponse>() {
            };
            result = (VideoResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("Result", ParserError);
        }
        return result;
    }

    /**
     * BannerResponse parser with the usual empty-object fallback.
     */
    public static BannerResponse getBannerResponse(String json) {
        BannerResponse result = new BannerResponse();

        try {
            TypeReference<BannerResponse> typeRef = new TypeReference<BannerResponse>() {
            };
            result = (BannerResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("BannerResponse", ParserError);
        }
        return result;
    }

    /**
     * NoticeResponse parser; errors are logged and swallowed.
     */
    public static NoticeResponse getNoticeResponse(String json) {
        NoticeResponse result = new NoticeResponse();
        try {
            TypeReference<NoticeResponse> typeRef = new TypeReference<NoticeResponse>() {
            };
            result = (NoticeResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("NoticeResponse", ParserError);
        }
        return result;
    }

    /**
     * CommentResponse parser; callers get an empty CommentResponse if the JSON cannot be parsed.
     */
    public static CommentResponse getCommentResponse(String json) {
        CommentResponse result = new CommentResponse();
        try {
            TypeReference<CommentResponse> typeRef = new TypeReference<CommentResponse>() {
            };
            result = (CommentResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("CommentResponse", ParserError);
        }
        return result;
    }

    /**
     * VoteResponse parser following the same try, cast and fallback steps.
     */
    public static VoteResponse getVoteResponse(String json) {
        VoteResponse result = new VoteResponse();
        try {
            TypeReference<VoteResponse> typeRef = new TypeReference<VoteResponse>() {
            };
            result = (VoteResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("VoteResponse", ParserError);
        }
        return result;
    }

    /**
     * SportResponse parser; a failure leaves the freshly built SportResponse as the result.
     */
    public static SportResponse getSportResponse(String json) {
        SportResponse result = new SportResponse();
        try {
            TypeReference<SportResponse> typeRef = new TypeReference<SportResponse>() {
            };
            result = (SportResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("SportResponse", ParserError);
        }
        return result;
    }

    /**
     * Returns the parsed InteractReplyResponse, or an empty one if parsing throws.
     */
    public static InteractReplyResponse getInteractReplyResponseCode(String json) {
        InteractReplyResponse result = new InteractReplyResponse();
        try {
            TypeReference<InteractReplyResponse> typeRef = new TypeReference<InteractReplyResponse>() {
            };
            result = (InteractReplyResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("InteractReplyResponse", ParserError);
        }
        return result;
    }

    /**
     * CollectResponse parser with the standard fallback.
     */
    public static CollectResponse getCollectResponse(String json) {
        CollectResponse result = new CollectResponse();
        try {
            TypeReference<CollectResponse> typeRef = new TypeReference<CollectResponse>() {
            };
            result = (CollectResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("CollectResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses a NewsBannerResponse; failures are logged under the tag "CollectResponse".
     */
    public static NewsBannerResponse getNewsBannerResponse(String json) {
        NewsBannerResponse result = new NewsBannerResponse();
        try {
            TypeReference<NewsBannerResponse> typeRef = new TypeReference<NewsBannerResponse>() {
            };
            result = (NewsBannerResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("CollectResponse", ParserError);
        }
        return result;
    }

    /**
     * CommentResult parser; a failure returns a new CommentResult.
     */
    public static CommentResult getCommentResult(String json) {
        CommentResult result = new CommentResult();
        try {
            TypeReference<CommentResult> typeRef = new TypeReference<CommentResult>() {
            };
            result = (CommentResult) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("CommentResult", ParserError);
        }
        return result;
    }

    /**
     * Parses a JSON array of news details into a list rather than into a wrapper object.
     */
    public static List<NewsDetail> getListContent(String json) {
        // The fallback is an empty ArrayList, so after a parse failure callers can iterate it
        // without a null check.
        List<NewsDetail> result = new ArrayList<NewsDetail>();
        try {
            // The TypeReference carries the element type NewsDetail, which a plain List.class
            // could not express.
            TypeReference<List<NewsDetail>> typeRef = new TypeReference<List<NewsDetail>>() {
            };
            // Unchecked cast: because generics are erased, only the List part is checked at
            // runtime, so the element types depend on fromJson honouring the Type.
            result = (List<NewsDetail>) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("NewsDetail", ParserError);
        }
        return result;
    }

    /**
     * WelComeResponse parser; a failure yields an empty WelComeResponse.
     */
    public static WelComeResponse getWelComeResponse(String json) {
        WelComeResponse result = new WelComeResponse();

        try {
            TypeReference<WelComeResponse> typeRef = new TypeReference<WelComeResponse>() {
            };
            result = (WelComeResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("WelComeResponse", ParserError);
        }
        return result;
    }

    /**
     * Parses an InteractTopicResponse, logging under the tag "InteractTopicResponse" when it
     * fails.
     */
    public static InteractTopicResponse getInteractResponseCode(String json) {
        InteractTopicResponse result = new InteractTopicResponse();
        try {
            TypeReference<InteractTopicResponse> typeRef = new TypeReference<InteractTopicResponse>() {
            };
            result = (InteractTopicResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("InteractTopicResponse", ParserError);
        }
        return result;
    }

    /**
     * NewsResponse parser with the shared fallback behaviour.
     */
    public static NewsResponse getNewsResponse(String json) {
        NewsResponse result = new NewsResponse();

        try {
            TypeReference<NewsResponse> typeRef = new TypeReference<NewsResponse>() {
            };
            result = (NewsResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("NewsResponse", ParserError);
        }
        return result;
    }

    /**
     * InteractResult parser; returns a new InteractResult if parsing throws.
     */
    public static InteractResult getInteractResult(String json) {
        InteractResult result = new InteractResult();
        try {
            TypeReference<InteractResult> typeRef = new TypeReference<InteractResult>() {
            };
            result = (InteractResult) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("InteractResult", ParserError);
        }
        return result;
    }

    /**
     * UserInfoResponse parser; a failure is logged and an empty UserInfoResponse is returned.
     */
    public static UserInfoResponse getUserInfoResponse(String json) {
        UserInfoResponse result = new UserInfoResponse();

        try {
            TypeReference<UserInfoResponse> typeRef = new TypeReference<UserInfoResponse>() {
            };
            result = (UserInfoResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("UserInfoResponse", ParserError);
        }
        return result;
    }

    /**
     * UserResponse parser in the same pattern; failures return a new UserResponse.
     */
    public static UserResponse getUserResponse(String json) {
        UserResponse result = new UserResponse();

        try {
            TypeReference<UserResponse> typeRef = new TypeReference<UserResponse>() {
            };
            result = (UserResponse) ApplicationUtil.fromJson(json, typeRef.getType());
        } catch (Exception e) {
            KJLoger.log("UserResponse", ParserError);
        }
        return result;
    }
}
