/*
 * Describes one news or question item that Gson fills from server JSON and xUtils stores in the
 * NewsCell table. NewsColl, NewsFollow, NewsLike and NewsScan reuse every column under their own
 * table names. Apart from the accessors, the only logic reads user_affection to tell whether the
 * user has upvoted or followed the item, and marks an upvote. It also decides from ask_type and
 * style_type whether the cell is a question. The string constants supply the text values that are
 * compared against user_affection and the other flag fields.
 */
package com.dm.asura.qcxdr.model.news;

import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.DaoLiuType;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.UserAffection;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NewsCell")
public class NewsCell implements Serializable
{
    /**
     * Same text as the table name declared on the class.
     */
    public static final String SER_KEY = "NewsCell";

    /**
     * fType_share and bType_share hold the same text, so a check against either constant matches
     * the same value.
     */
    public static final String fType_share = "share";
    public static final String bType_share = "share";
    public static final String bType_unshare = "unshare";

    public static final String fType_delete = "delete";
    /**
     * isRemove_yes is the text to compare with the isRemove column. No method in this class reads
     * it.
     */
    public static final String isRemove_yes = "yes";

    /**
     * aType_ask and fType_ask, and likewise aType_reply and fType_reply, repeat the same strings
     * under separate names.
     */
    public final static String aType_ask = "ask";
    public final static String aType_reply = "reply";

    public final static String fType_ask = "ask";
    public final static String fType_reply = "reply";

    /**
     * The bType_ constants come as a value and its un- prefixed opposite, such as upvote and
     * unupvote. Only bType_upvote and bType_follow count as set in isUpvote and isFollow.
     */
    public final static String bType_follow = "follow";
    public final static String bType_unfollow = "unfollow";

    public final static String fType_upvote = "upvote";
    public final static String bType_upvote = "upvote";
    public final static String bType_unupvote = "unupvote";

    public final static String fType_favorite = "favorite";
    public final static String fType_follow = "follow";
    public final static String bType_favorite = "favorite";
    public final static String bType_unfavorite = "unfavorite";

    public final static String fType_save = "save";

    public NewsCell()
    {

    }

    /**
     * Not the key. NewsLike looks up and deletes rows by this column, while lId identifies the
     * row.
     */
    @Column(name = "pid")
    public String pid;
    @Column(name = "categoryid")
    public String categoryid;
    @Column(name = "user_header")
    public String user_header;
    @Column(name = "cTime")
    public String cTime;
    @Column(name = "localTime")
    public String localTime;
    @Column(name = "desc")
    public String desc;
    @Column(name = "itemsId")
    public String itemsId;
    /**
     * Boxed, so it stays null when the JSON omits it. Primitive fields such as maxImage fall back
     * to 0 instead.
     */
    @Column(name = "cid")
    public Integer cid;
    @Column(name = "maxImage")
    public int maxImage;
    @Column(name = "title")
    public String title;
    public boolean isBBS;
    @Column(name = "daoliu_type")
    public Integer daoliu_type;
    /**
     * isAsk converts this value through StyleType.valueOf.
     */
    @Column(name = "style_type")
    public Integer style_type;
    @Column(name = "isSplit")
    public String isSplit;
    @Column(name = "isRemove")
    public String isRemove;
    @Column(name = "recoid")
    public String recoid;
    /**
     * Primary key for this table and for each subclass table. Two cells with the same pid but
     * different lId values become separate rows.
     */
    @Column(name = "lId", isId = true)
    public String lId;
    @Column(name = "source_pTime")
    public String source_pTime;
    @Column(name = "source_name")
    public String source_name;
    @Column(name = "original_url")
    public String original_url;
    @Column(name = "cpkey")
    public String cpkey;
    /**
     * Stays null until the JSON supplies it or setUpvote creates it. isUpvote and isFollow treat
     * null as not set.
     */
    @Column(name = "user_affection")
    public UserAffection user_affection;
    @Column(name = "summary")
    public String summary;
    // 新闻信息变量
    @Column(name = "article_body")
    public String article_body;
    @Column(name = "url")
    public String url;
    @Column(name = "imgsrc")
    public String imgsrc;
    @Column(name = "producer")
    public String producer;
    /**
     * Stored next to the images list below. Nothing in this class keeps the two in step.
     */
    @Column(name = "imagesStr")
    public String imagesStr;

    @Column(name = "images")
    public List<ItemImage> images;
    /**
     * Not a column, like isBBS. isLike()/setLike touch it, and it is separate from isUpvote, which
     * reads user_affection.
     */
    public boolean isLike;
    @Column(name = "video")
    public VideoSubVideo video;
    // 新闻信息变量

    // 问题
    @Column(name = "ask_type")
    public Integer ask_type;
    @Column(name = "followCount")
    public Integer followCount;

    @Column(name = "comments")
    public List<CommentModel> comments;
    /**
     * Holds nested NewsCell objects of the same type, so Gson builds the nested replies
     * recursively from the JSON.
     */
    @Column(name = "replys")
    public List<NewsCell> replys;
    @Column(name = "viewCount")
    public Integer viewCount;
    @Column(name = "large_image")
    public String large_image;
    @Column(name = "replyCount")
    public Integer replyCount;
    /**
     * Primitive, so a missing value reads as 0. setUpvote does not change this count.
     */
    @Column(name = "upvoteCount")
    public int upvoteCount;

    @Column(name = "item_type")
    public int item_type;
    @Column(name = "sub_title")
    public String sub_title;
    @Column(name = "share_uri")
    public String share_uri;

    @Column(name = "rid")
    public String rid;

    /**
     * NewsProducerModel implements Serializable. Java serialization of this cell requires that
     * whenever the field is non-null.
     */
    @Column(name = "producer_info")
    public NewsProducerModel producer_info;

    @Column(name = "recAnswers")
    public List<AnswerItem> recAnswers;

    public String getlId()
    {
        return lId;
    }

    public void setlId(String lId)
    {
        this.lId = lId;
    }

    public String getCpkey()
    {
        return cpkey;
    }

    public void setCpkey(String cpkey)
    {
        this.cpkey = cpkey;
    }

    public Integer getStyle_type()
    {
        return style_type;
    }

    public void setStyle_type(Integer style_type)
    {
        this.style_type = style_type;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getOriginal_url()
    {
        return original_url;
    }

    public void setOriginal_url(String original_url)
    {
        this.original_url = original_url;
    }

    public String getProducer()
    {
        return producer;
    }

    public void setProducer(String producer)
    {
        this.producer = producer;
    }

    public String getSource_name()
    {
        return source_name;
    }

    public void setSource_name(String source_name)
    {
        this.source_name = source_name;
    }

    public String getPid()
    {
        return pid;
    }

    public void setPid(String pid)
    {
        this.pid = pid;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Integer getCid()
    {
        return cid;
    }

    public void setCid(Integer cid)
    {
        this.cid = cid;
    }

    public String getSub_title()
    {
        return sub_title;
    }

    public void setSub_title(String sub_title)
    {
        this.sub_title = sub_title;
    }

    public String getRecoid()
    {
        return recoid;
    }

    public void setRecoid(String recoid)
    {
        this.recoid = recoid;
    }

    public Integer getDaoliu_type()
    {
        return daoliu_type;
    }

    public void setDaoliu_type(Integer daoliu_type)
    {
        this.daoliu_type = daoliu_type;
    }

    public boolean isBBS()
    {
        return isBBS;
    }

    public void setBBS(boolean isBBS)
    {
        this.isBBS = isBBS;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImgsrc()
    {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc)
    {
        this.imgsrc = imgsrc;
    }

    public Integer getReplyCount()
    {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount)
    {
        this.replyCount = replyCount;
    }

    public String getArticle_body()
    {
        return article_body;
    }

    public void setArticle_body(String article_body)
    {
        this.article_body = article_body;
    }

    public Integer getViewCount()
    {
        return viewCount;
    }

    public void setViewCount(Integer viewCount)
    {
        this.viewCount = viewCount;
    }

    public String getIsSplit()
    {
        return isSplit;
    }

    public void setIsSplit(String isSplit)
    {
        this.isSplit = isSplit;
    }

    public UserAffection getUser_affection()
    {
        return user_affection;
    }

    public void setUser_affection(UserAffection user_affection)
    {
        this.user_affection = user_affection;
    }

    public int getItem_type()
    {
        return item_type;
    }

    public void setItem_type(int item_type)
    {
        this.item_type = item_type;
    }

    public String getLarge_image()
    {
        return large_image;
    }

    public void setLarge_image(String large_image)
    {
        this.large_image = large_image;
    }

    public VideoSubVideo getVideo()
    {
        return video;
    }

    public void setVideo(VideoSubVideo video)
    {
        this.video = video;
    }

    public List<ItemImage> getImages()
    {
        return images;
    }

    public void setImages(List<ItemImage> images)
    {
        this.images = images;
    }

    public int getMaxImage()
    {
        return maxImage;
    }

    public void setMaxImage(int maxImage)
    {
        this.maxImage = maxImage;
    }

    /**
     * Reads the same field as isBBS(), so the two getters always agree.
     */
    public boolean getIsBBBS()
    {
        return this.isBBS;
    }

    public void setIsBbs(boolean isBbs)
    {
        this.isBBS = isBbs;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getcTime()
    {
        return cTime;
    }

    public void setcTime(String cTime)
    {
        this.cTime = cTime;
    }

    public String getUser_header()
    {
        return user_header;
    }

    public void setUser_header(String user_header)
    {
        this.user_header = user_header;
    }

    public List<CommentModel> getComments()
    {
        return comments;
    }

    public void setComments(List<CommentModel> comments)
    {
        this.comments = comments;
    }

    public List<AnswerItem> getRecAnswers()
    {
        return recAnswers;
    }

    public void setRecAnswers(List<AnswerItem> recAnswers)
    {
        this.recAnswers = recAnswers;
    }

    public String getSource_pTime()
    {
        return source_pTime;
    }

    public void setSource_pTime(String source_pTime)
    {
        this.source_pTime = source_pTime;
    }

    public String getIsRemove()
    {
        return isRemove;
    }

    public void setIsRemove(String isRemove)
    {
        this.isRemove = isRemove;
    }

    public String getLocalTime()
    {
        return localTime;
    }

    public void setLocalTime(String localTime)
    {
        this.localTime = localTime;
    }

    public String getRid()
    {
        return rid;
    }

    public void setRid(String rid)
    {
        this.rid = rid;
    }

    public String getImagesStr()
    {
        return imagesStr;
    }

    public void setImagesStr(String imagesStr)
    {
        this.imagesStr = imagesStr;
    }

    public String getCategoryid()
    {
        return categoryid;
    }

    public void setCategoryid(String categoryid)
    {
        this.categoryid = categoryid;
    }

    public String getShare_uri()
    {
        return share_uri;
    }

    public void setShare_uri(String share_uri)
    {
        this.share_uri = share_uri;
    }

    public int getUpvoteCount()
    {
        return upvoteCount;
    }

    public void setUpvoteCount(int upvoteCount)
    {
        this.upvoteCount = upvoteCount;
    }

    public List<NewsCell> getReplys()
    {
        return replys;
    }

    public void setReplys(List<NewsCell> replys)
    {
        this.replys = replys;
    }

    public Integer getFollowCount()
    {
        return followCount;
    }

    public void setFollowCount(Integer followCount)
    {
        this.followCount = followCount;
    }

    public Integer getAsk_type()
    {
        return ask_type;
    }

    public void setAsk_type(Integer ask_type)
    {
        this.ask_type = ask_type;
    }

    public boolean isLike()
    {
        return isLike;
    }

    public void setLike(boolean isLike)
    {
        this.isLike = isLike;
    }

    public String getItemsId()
    {
        return itemsId;
    }

    public void setItemsId(String itemsId)
    {
        this.itemsId = itemsId;
    }

    public NewsProducerModel getProducer_info()
    {
        return producer_info;
    }

    public void setProducer_info(NewsProducerModel producer_info)
    {
        this.producer_info = producer_info;
    }

    /**
     * Creates a new Gson on each call. Fields missing from the JSON keep their defaults: null for
     * objects and boxed numbers, 0 or false for primitives. Gson returns null for null or empty
     * input and throws on malformed JSON.
     */
    public static NewsCell fromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, NewsCell.class);
    }

    /**
     * 这个问题是否被本人赞过
     */
    public boolean isUpvote()
    {
        // Only the exact text in bType_upvote counts. bType_unupvote or any other value gives
        // false, as does a null user_affection or a null upvote.
        return (user_affection != null && user_affection.upvote != null && user_affection.upvote.equals(bType_upvote));
    }

    /**
     * 这个问题是否被本人关注
     */
    public boolean isFollow()
    {
        // Same test as isUpvote, applied to the follow field with bType_follow.
        return (user_affection != null && user_affection.follow != null && user_affection.follow.equals(bType_follow));
    }

    /**
     * 本人赞过这个问题
     */
    public void setUpvote()
    {
        // Creates the holder on first use so the assignment below cannot hit null.
        if (user_affection == null)
            user_affection = new UserAffection();
        // Marks only this local object; upvoteCount keeps its old value.
        user_affection.upvote = bType_upvote;
    }

    /**
     * 这个回复是否为问题
     */
    public boolean isAsk()
    {
        // When style_type is null, type stays null and only ask_type can settle the answer.
        StyleType type = style_type == null ? null : StyleType.valueOf(style_type.intValue());
        // If ask_type equals DaoLiuType.ask_type.code, the result is true whatever style_type
        // holds. If ask_type is null or different, the result depends on style_type mapping to
        // StyleType.NONE_IMAGE.
        return (ask_type != null && ask_type.intValue() == DaoLiuType.ask_type.code) || type == StyleType.NONE_IMAGE;
    }
}
