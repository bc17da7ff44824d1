/*
 * Represents a comment as an xUtils table row keyed by pid, holding author, content, counters and
 * a list of reply comments of the same type. fromJson builds one from JSON, and addSubComment puts
 * a new reply at the front of a parent's list and raises its replyCount.
 */
package com.dm.asura.qcxdr.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 评论
 */

@Table(name = "CommentModel")
public class CommentModel implements Serializable {

    /**
     * pid is the primary key, so a reply saved with an existing pid targets that row.
     */
    @Column(name = "pid", isId = true)
    public String pid;
    @Column(name = "cTime")
    public String cTime;
    @Column(name = "disTime")
    public String disTime;

    @Column(name = "article_id")
    public String article_id;

    @Column(name = "uid")
    public String uid;
    @Column(name = "content")
    public String content;
    /**
     * replyCount is separate from comments.size(); addSubComment raises it by one on each call.
     */
    @Column(name = "replyCount")
    public int    replyCount;
    @Column(name = "upvoteCount")
    public int    upvoteCount;
    @Column(name = "user_header")
    public String user_header;
    // 用户昵称
    @Column(name = "userName")
    public String userName;

    // 当前用户是否点赞该评论
    @Column(name = "isClickLike")
    public String isClickLike;

    // 回复评论
    @Column(name = "comments")
    public List<CommentModel> comments;

    public String getIsClickLike() {
        return isClickLike;
    }

    public void setIsClickLike(String isClickLike) {
        this.isClickLike = isClickLike;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_header() {
        return user_header;
    }

    public void setUser_header(String user_header) {
        this.user_header = user_header;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getDisTime() {
        return disTime;
    }

    public void setDisTime(String disTime) {
        this.disTime = disTime;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(int upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }

    /**
     * Gson builds nested reply arrays into CommentModel lists as well, so the comment tree is read
     * in one call.
     */
    public static CommentModel fromJson(String json) {
        return new Gson().fromJson(json, CommentModel.class);
    }

    /**
     * Mutates and returns the same parent object, and a null parent throws NullPointerException.
     */
    public static CommentModel addSubComment(CommentModel parent, CommentModel subComment) {
        if (parent.comments == null) {
            // When there is no list yet, the reply becomes the only element.
            parent.comments = new ArrayList<>();
            parent.comments.add(subComment);
        } else {
            // The existing list is copied into a new one and the parent's reference is replaced,
            // so any code still holding the old list does not see the new reply. Example: comments
            // [a, b] with replyCount 2, adding c gives a new list [c, a, b] and replyCount 3, so
            // the newest reply comes first.
            List<CommentModel> cs = new ArrayList<>();
            cs.addAll(parent.comments);
            cs.add(0, subComment);
            parent.comments = cs;
        }
        parent.replyCount++;
        return parent;
    }

}
