/*
 * Fluent builder that starts ThreadMemberActivity. threadMember makes an Intent aimed at that
 * screen, circle_id and fid put the extras the screen reads, and go starts it with the context
 * given at the start.
 */
package net.duohuo.core.build;

import android.content.Context;
import android.content.Intent;

import net.duohuo.magappx.circle.forum.ThreadMemberActivity;

/**
 * Builds the starts of the app's screens.
 */
public class UrlSchemeProxy {
    public static ThreadMember threadMember(Context context) {
        return new ThreadMember(context);
    }

    public static class ThreadMember {
        private final Context context;
        private final Intent intent;

        ThreadMember(Context context) {
            this.context = context;
            intent = new Intent(context, ThreadMemberActivity.class);
        }

        /**
         * Each setter returns the same builder, so calls chain and a repeated call overwrites the
         * earlier extra.
         */
        public ThreadMember circle_id(String circleId) {
            intent.putExtra("circle_id", circleId);
            return this;
        }

        public ThreadMember fid(String fid) {
            intent.putExtra("fid", fid);
            return this;
        }

        /**
         * Nothing checks that the extras were set; an omitted one reaches the screen as null.
         */
        public void go() {
            context.startActivity(intent);
        }
    }
}
