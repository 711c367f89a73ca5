/*
 * Loads one tweet through a database connection that loadTweet opens and closes, then looks up the
 * author's UserView by the record's userId. Only the record is exposed, through getData.
 */
package com.mirerel.appapk_new.free.model;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.TweetRecord;
import com.mirerel.b.MessageException;

public class  TweetHolder {

    private TweetRecord data;
    private UserView profile;

    private TweetHolder(TweetRecord row) {
        this.data = row;
    }

    static public TweetHolder loadTweet(String tweetId) {
        AppDatabase db = null;
        TweetHolder holder = null;
        try {

            // A MessageException leaves whatever holder was built so far, so the result may be
            // null.
            db = AppDatabase.open( AppController.getContext());
            holder = new TweetHolder(db.getTweet(tweetId));
            holder.profile = UserView.findByLogin(holder.data.userId);
        }catch (MessageException ex){
        }finally {
            if (db != null){
                db.close();
            }
        }
        return holder;
    }

    public TweetRecord getData() {
        return data;
    }


}
