/*
 * Record of one lesson entry: user id, lesson id, created date string, score detail id and a sync
 * flag, each behind a getter and setter.
 */
package com.dorvemex.english.pronunciation.p;

public class Transaction {
    private String UserID;
    /**
     * Defaults to 0 until setLessonID is called.
     */
    private int LessonID;
    private String CreatedDate;
    /**
     * Defaults to false. Its getter is isSync and its setter is setIsSync.
     */
    private boolean IsSync;
    private String ScoreDetailID;

    public String getCreatedDate() {
        return CreatedDate;
    }

    public int getLessonID() {
        return LessonID;
    }

    public String getScoreDetailID() {
        return ScoreDetailID;
    }

    public String getUserID() {
        return UserID;
    }

    public boolean isSync() {
        return IsSync;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setIsSync(boolean isSync) {
        IsSync = isSync;
    }

    public void setLessonID(int lessonID) {
        LessonID = lessonID;
    }

    public void setScoreDetailID(String scoreDetailID) {
        ScoreDetailID = scoreDetailID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
