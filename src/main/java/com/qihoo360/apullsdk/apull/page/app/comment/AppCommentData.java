/*
 * Parcelable model of an app comment with a tree of replies. writeToParcel writes nine fields,
 * then a reply count followed by each reply written recursively. CREATOR reads the same order
 * back, so both sides must change together. Setters normalize content and map empty or tagged user
 * names to an anonymous label, and equals and hashCode rest only on commentId.
 */
package com.qihoo360.apullsdk.apull.page.app.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import news.SdkConfig;
import news.Resources2;

/**
 * define the data structure of an app comment
 *
 */
public class AppCommentData implements Parcelable {
    private String content;
    private String time;
    private String source;
    private String userName;
    /**
     * Holds the name exactly as passed to setUserName, while userName may hold the anonymous label
     * instead.
     */
    private String originalUserName;
    private String avatar;
    private String commentId;
    /**
     * location, agreeCount, disagreeCount and parentComment are not in the parcel format, so they
     * come back as defaults after parceling.
     */
    private String location;
    private boolean liked = false;
    private int likeCount;
    private int agreeCount;
    private int disagreeCount;

    /**
     * Null means no replies, and writeToParcel writes a count of 0 for it.
     */
    private List<AppCommentData> subComments = null;
    private AppCommentData parentComment;

    public static final Parcelable.Creator<AppCommentData> CREATOR =
            new Parcelable.Creator<AppCommentData>() {

                @Override
                public AppCommentData createFromParcel(Parcel src) {
                    return readComment(src);
                }

                @Override
                public AppCommentData[] newArray(int size) {
                    return newCommentArray(size);
                }

                // Reads fields in exactly the order writeToParcel writes them. Content goes
                // through setContent and is normalized again, while source and the names are
                // assigned directly, so setUserName's anonymous mapping is not reapplied.
                public AppCommentData readComment(Parcel src) {
                    AppCommentData comment = new AppCommentData();
                    comment.setContent(src.readString());
                    comment.setTime(src.readString());
                    comment.source = src.readString();
                    comment.userName = src.readString();
                    comment.originalUserName = src.readString();
                    comment.setAvatar(src.readString());
                    comment.setCommentId(src.readString());
                    comment.setLiked(src.readByte() == 1);
                    comment.setLikeCount(src.readInt());

                    // A count of 0 or less leaves subComments null rather than an empty list.
                    int subCount = src.readInt();
                    if (subCount > 0) {
                        List<AppCommentData> subComments = new ArrayList<AppCommentData>();
                        // Sub-comments are read with their own content as written; their nested
                        // replies are read recursively so the stream stays aligned.
                        for (int i = 0; i < subCount; ++i) {
                            // Each reply's fields are read inline in the same order, then its own
                            // replies go through readComment, matching writeToParcel's recursion
                            // at every depth.
                            AppCommentData subComment = new AppCommentData();
                            subComment.content = src.readString();
                            subComment.setTime(src.readString());
                            subComment.source = src.readString();
                            subComment.userName = src.readString();
                            subComment.originalUserName = src.readString();
                            subComment.setAvatar(src.readString());
                            subComment.setCommentId(src.readString());
                            subComment.setLiked(src.readByte() == 1);
                            subComment.setLikeCount(src.readInt());
                            int nestedCount = src.readInt(); // sub count
                            if (nestedCount > 0) {
                                List<AppCommentData> nested = new ArrayList<AppCommentData>();
                                for (int j = 0; j < nestedCount; ++j) {
                                    nested.add(readComment(src));
                                }
                                subComment.setSubComments(nested);
                            }
                            subComments.add(subComment);
                        }

                        comment.setSubComments(subComments);
                    }

                    return comment;
                }

                public AppCommentData[] newCommentArray(int size) {
                    return new AppCommentData[size];
                }
            };

    /**
     * Trims the text and collapses runs of two or more newlines into one, so "  a\n\n\nb " becomes
     * "a\nb". Null or empty input is returned unchanged.
     */
    private static String normalizeText(String srcText) {
        if (!TextUtils.isEmpty(srcText)) {
            return srcText.trim().replaceAll("\n{2,}", "\n");
        }

        return srcText;
    }


    public AppCommentData() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(source);
        dest.writeString(userName);
        dest.writeString(originalUserName);
        dest.writeString(avatar);
        dest.writeString(commentId);
        // The boolean is written as a byte, 1 or 0, and read back by comparing it with 1.
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeCount);

        if (subComments != null) {
            dest.writeInt(subComments.size());
            for (AppCommentData subComment : subComments) {
                subComment.writeToParcel(dest, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = normalizeText(content);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // An empty name, or one containing 360U, is shown as the anonymous string from the SDK
        // context; the raw value is still kept in originalUserName.
        if (userName.equals("") || userName.contains("360U")) {
            this.userName =
                    SdkConfig.getContext().getString(Resources2.String.apullsdk_anonymous_user);
        } else {
            this.userName = userName;
        }
        this.originalUserName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setSubComments(List<AppCommentData> subComments) {
        this.subComments = subComments;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getDisagreeCount() {
        return disagreeCount;
    }

    public void setDisagreeCount(int disagreeCount) {
        this.disagreeCount = disagreeCount;
    }

    public AppCommentData getParentComment() {
        return parentComment;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof AppCommentData) {
            AppCommentData item = (AppCommentData) o;
            // Comments without an id never compare equal, not even to themselves. Two comments
            // with the same non-empty id are equal regardless of their other fields.
            if (TextUtils.isEmpty(this.commentId) || TextUtils.isEmpty(item.commentId)) {
                return false;
            }
            return this.commentId.equals(item.commentId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal comments share a commentId.
        return this.commentId == null ? 0 : this.commentId.hashCode();
    }
}
