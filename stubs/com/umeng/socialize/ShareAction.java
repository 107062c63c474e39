/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), not the library's code.
 * share() hands the link on to the system's ACTION_SEND chooser (text/plain: title, description
 * and URL; the thumbnail as the chooser's preview; the chosen platform's name in the extra
 * EXTRA_PLATFORM).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static final String EXTRA_PLATFORM = "com.umeng.socialize.platform";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * Umeng's share opens the chosen platform itself; this stub only records its name in
     * EXTRA_PLATFORM, and the user picks the app in the system chooser.
     */
    public void share() {
        if (activity == null || web == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (platform != null) {
            send.putExtra(EXTRA_PLATFORM, platform.name());
        }
        if (web.getThumb() != null) {
            send.setClipData(ClipData.newRawUri(web.getTitle(), web.getThumb().toUri()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(send, web.getTitle()));
    }
}
