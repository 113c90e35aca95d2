/*
 * Parcelable question-and-answer pair, so it can travel in an Intent or Bundle. writeToParcel
 * writes the title and then the content, and the Parcel constructor reads them back in that same
 * order; a new field must be added at the same position in both.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申报解读 question and answer.
 */
public class QuestionVoList implements Parcelable {
    private String questionTitile;
    private String content;

    /**
     * Reads the strings in the order writeToParcel wrote them; swapping the two reads would swap
     * the title and the content.
     */
    protected QuestionVoList(Parcel in) {
        questionTitile = in.readString();
        content = in.readString();
    }

    public static final Creator<QuestionVoList> CREATOR = new Creator<QuestionVoList>() {
        @Override
        public QuestionVoList createFromParcel(Parcel in) {
            return new QuestionVoList(in);
        }

        @Override
        public QuestionVoList[] newArray(int size) {
            return new QuestionVoList[size];
        }
    };

    public String getQuestionTitile() {
        return questionTitile;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionTitile);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
