/*
 * Parcelable value of three ints recording which article was shown and how far it was scrolled.
 * The constructor that reads a Parcel and writeToParcel have to use the same field order.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the article position, scroll position and vertical offset of the current article
 * so they can be restored later.
 */
public class ArticleState implements Parcelable {
    public final int articlePosition;
    public final int scrollPosition;
    public final int verticalOffset;

    /**
     * All zeros means the first article, scrolled to its top.
     */
    public ArticleState() {
        this.articlePosition = 0;
        this.scrollPosition = 0;
        this.verticalOffset = 0;
    }

    public ArticleState(Parcel parcel) {
        // Read order matches writeToParcel: articlePosition, scrollPosition, verticalOffset.
        this.articlePosition = parcel.readInt();
        this.scrollPosition = parcel.readInt();
        this.verticalOffset = parcel.readInt();
    }

    public ArticleState(int articlePosition, int scrollPosition, int verticalOffset) {
        this.articlePosition = articlePosition;
        this.scrollPosition = scrollPosition;
        this.verticalOffset = verticalOffset;
    }

    public int getArticlePosition() {
        return this.articlePosition;
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public int getVerticalOffset() {
        return this.verticalOffset;
    }

    @Override
    public int describeContents() {
        // 0 because the state holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articlePosition);
        dest.writeInt(this.scrollPosition);
        dest.writeInt(this.verticalOffset);
    }

    /**
     * Used by Android to rebuild the state from a Parcel, for example from saved instance state.
     */
    public static final Creator<ArticleState> CREATOR = new Creator<ArticleState>() {
        @Override
        public ArticleState createFromParcel(Parcel in) {
            return new ArticleState(in);
        }

        @Override
        public ArticleState[] newArray(int size) {
            return new ArticleState[size];
        }
    };
}
