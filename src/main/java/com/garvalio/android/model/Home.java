/*
 * Plain holder for a home-feed entry: question data as a string, a timestamp, an interacted int
 * and an id, each with a getter and setter.
 */
package com.garvalio.android.model;

public class Home {

    String quesData;
    /**
     * The fields are package-private, so classes in this package can read or set them directly.
     * All of them start at Java defaults (null or 0) until a setter runs.
     */
    long timeStamp=0;
    int interacted;
    String id;

    public String getQuesData() {
        return quesData;
    }

    public void setQuesData(String quesData) {
        this.quesData = quesData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getInteracted() {
        return interacted;
    }

    public void setInteracted(int interacted) {
        this.interacted = interacted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
