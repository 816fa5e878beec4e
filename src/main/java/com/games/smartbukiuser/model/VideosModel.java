/*
 * Holds one info video: the title that VideosAdapter lists and the url it passes to the player.
 */
package com.games.smartbukiuser.model;

public class VideosModel {

    private String id,title,url;

    public VideosModel(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
